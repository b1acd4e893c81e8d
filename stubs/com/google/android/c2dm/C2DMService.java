// Stand-in for Google's C2DM push service, which is gone and is not rebuilt. It answers a REGISTER
// request with a REGISTRATION broadcast and pushes messages as RECEIVE broadcasts to the app.
package com.google.android.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class C2DMService {

	public static void register(Context context, Intent request) {
		String app = ((PendingIntent) request.getParcelableExtra("app")).getCreatorPackage();
		// Unlike C2DM, whose servers issued ids, this id is a name-based UUID of package and
		// sender.
		String id = UUID.nameUUIDFromBytes((app + "/" + request.getStringExtra("sender")).getBytes()).toString();
		context.sendBroadcast(toApp(app, "com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", id));
	}

	public static void push(Context context, String message) {
		context.sendBroadcast(toApp(context.getPackageName(), "com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
	}

	private static Intent toApp(String app, String action) {
		return new Intent(action).setPackage(app).addCategory(app);
	}
}
