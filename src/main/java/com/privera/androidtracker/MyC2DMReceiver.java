/*
 * Handles cloud-to-device push broadcasts: registration results and game event messages. A new
 * registration id is reported by appending it to a stored URL and issuing a GET on a background
 * thread. Each message is parsed into a status-bar notification that opens UPlayUnityActivity. The
 * URL comes from the preferences file named by TAG, which UPlayUnityActivity.startC2DMReceiver
 * writes. The static url_register_online is the fallback.
 */
package com.privera.androidtracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyC2DMReceiver extends BroadcastReceiver {   

    public static final String TAG = "Numbrabble";
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String C2DM_MESSAGE_EXTRA = "message";
    public static final String C2DM_SENDER = "sender@push.example";
    public static final String AUTHORITY = "com.privera.numbrabble";
    /**
     * Set only in the process that called startC2DMReceiver. The preferences copy keeps the value
     * when the receiver runs in a later process.
     */
    public static String url_register_online;

    /**
     * Every message uses this one id, so a new notification replaces the previous one instead of
     * stacking.
     */
    public static final int NUMBRABBLE_NOTIFY = 123;
    
    public void onReceive(Context context, Intent intent) { 
    	   	
    	Log.e(TAG,"onReceive");
    	
    	// Broadcasts with any other action are ignored.
    	if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) { 
            handleRegistration(context, intent);         
           
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) { 
            handleMessage(context, intent);         
        } 
    } 
    private void handleMessage(Context context, Intent intent) { 
    	
    	Log.e(TAG,"message recieved");
    	
        // extract the message
        String message = intent.getExtras().getString(C2DM_MESSAGE_EXTRA);
        // The payload has the form kind#user#score. For example, "your_turn#player1#42" yields
        // "player1 already played and scored 42 points.", a missing user becomes "rival" and a
        // missing score becomes "-".
        String[] cachos = message.split("#");
        // split always returns at least one element, so this test always passes.
        if(cachos.length >= 1) {        
        
	        int icon = android.R.drawable.ic_input_add;
	        CharSequence tickerText = "It's your turn";
	        long when = System.currentTimeMillis();
	        
		    CharSequence contentTitle = "Numbrabble";
		    CharSequence contentText = "It's your turn";
		    
		    // An unrecognised kind keeps the default texts set above.
		    if(cachos[0].equals("your_turn")) {
		    	String userfrom = "rival";
		    	if(cachos.length >= 2) {
		    		userfrom = cachos[1];
		    	}
		    	String score = "-";
		    	if(cachos.length >= 3) {
		    		score = cachos[2];
		    	}
		    	tickerText = "It's your turn";
		    	contentTitle = "It's your turn";
		    	contentText = userfrom+" already played and scored "+score+" points.";
		    } else if(cachos[0].equals("challenged")) {
		    	String userfrom = "rival";
		    	if(cachos.length >= 2) {
		    		userfrom = cachos[1];
		    	}
		    	tickerText = "New challenge";
		    	contentTitle = "Numbrabble";
		    	contentText = userfrom+" has challenged you.";
		    } else if(cachos[0].equals("accepted")) {
		    	String userfrom = "rival";
		    	if(cachos.length >= 2) {
		    		userfrom = cachos[1];
		    	}
		    	tickerText = "Challenge accepted";
		    	contentTitle = "Numbrabble";
		    	contentText = userfrom+" has accepted your challenge.";
		    } else if(cachos[0].equals("rejected")) {
		    	String userfrom = "rival";
		    	if(cachos.length >= 2) {
		    		userfrom = cachos[1];
		    	}
		    	tickerText = "Challenge rejected";
		    	contentTitle = "Numbrabble";
		    	contentText = userfrom+" has rejected your challenge.";
		    } else if(cachos[0].equals("chat")) {
		    	String userfrom = "rival";
		    	if(cachos.length >= 2) {
		    		userfrom = cachos[1];
		    	}
		    	tickerText = "New message from "+userfrom;	
		    	contentTitle = "Numbrabble";
		    	contentText = userfrom+" sent you a new message.";
		    }
		        
	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
	        Notification notification = new Notification(icon, tickerText, when);
	        notification.defaults |= Notification.DEFAULT_SOUND;
	        notification.defaults |= Notification.DEFAULT_VIBRATE;
	        // This is an opaque ARGB colour, and the LED blinks 300 ms on and 1000 ms off.
	        notification.ledARGB = 0xff3fb8db;
	        notification.ledOnMS = 300;
	        notification.ledOffMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	        // Auto-cancel removes the notification once the user taps it.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
	        Intent notificationIntent = new Intent(context, UPlayUnityActivity.class);
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	
	        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	
	        mNotificationManager.notify(NUMBRABBLE_NOTIFY, notification);
        }
    } 
    private void handleRegistration(Context context, Intent intent) { 
        
    	Log.e(TAG,"message registration");
    	
    	String registrationId = intent.getStringExtra("registration_id");   
    	
        // An error or an unregistration is only logged, and nothing retries.
        if (intent.getStringExtra("error") != null) { 
        	Log.e(TAG,"message registration error");
        	// registration failed, should try again later 
        	
        } else if (intent.getStringExtra("unregistered") != null) { 
        	Log.e(TAG,"message unregistered");
        	
        } else if (registrationId != null) {
        	Log.e(TAG,"registration="+registrationId);
        	// The stored URL wins over the static field. The id is appended as-is, with no
        	// separator or encoding added.
        	URLCall(context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("url_register_online", url_register_online) + registrationId);
        }
    }
    public static void URLCall(final String url) {
    	 
 	   // The request runs on its own thread because onReceive runs on the main thread.
 	   Runnable thread = new Runnable() {
 		   public void run() {
 			   try {
 				   HttpClient client = new DefaultHttpClient();
 			   
 				   HttpGet request = new HttpGet();
 				   request.setURI(new URI(url));
				   // The response is ignored, and any failure is printed and dropped, so the
				   // caller never learns the outcome.
				   client.execute(request);
				   client.getConnectionManager().shutdown();
 			   } catch (Exception e) {
 				   e.printStackTrace();
 			   }
 		   }
       };
	   new Thread(thread).start();  
    }
}
