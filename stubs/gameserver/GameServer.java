// Stand-in for the game's own HTTP server, which can't be had: it listens on 127.0.0.1 on a free
// port, answers every GET with 200 and records the path and query of each request.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameServer {
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final HttpServer server;

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			received.add(exchange.getRequestURI().toString());
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	// The next request that arrived within the given time, or null.
	public String next(long millis) throws InterruptedException {
		return received.poll(millis, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		server.stop(0);
	}
}
