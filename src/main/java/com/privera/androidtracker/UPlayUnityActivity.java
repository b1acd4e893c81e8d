/*
 * Extends Unity's player activity with calls for the game: a banner laid over the Unity view, an
 * interstitial ad, push registration and a list of hashed contact emails. setupAds builds the
 * overlay layout and the banner, and it must run before showAd, hideAd or disableAds, which do
 * nothing while adView is null. All banner work is posted to the UI thread because views may only
 * be touched there. ads_disabled records whether the banner is detached, so showAd knows to
 * reattach it. startC2DMReceiver stores the registration URL for MyC2DMReceiver and asks the
 * platform service for a registration id.
 */
package com.privera.androidtracker;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

public class UPlayUnityActivity extends UnityPlayerActivity  {
	private AdView adView;
	LinearLayout layout;
	/**
	 * True while disableAds has removed the banner from layout. showAd re-adds the banner and
	 * clears this flag.
	 */
	private boolean ads_disabled = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
    }

    public void onDestroy() {
    	// adView is null when setupAds never ran.
    	if (adView != null) {
    		adView.destroy();
    	}
    	
    	 super.onDestroy();
    }
    
    // Shows an ad
    public void showAd() 
    {
    	runOnUiThread(new Runnable() 
    	{
   			public void run() 
   			{
   				if (adView != null) 
   				{
   					if (ads_disabled) 
   					{
   						ads_disabled = false;
   			    		
   						// The banner is reattached with the same layout params that setupAds used.
   						layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
   					}
   					
   					adView.setVisibility(View.VISIBLE);
   				}
   			}
    	});
    }
    
    // Hides the ad
    public void hideAd() 
    {
    	runOnUiThread(new Runnable() 
    	{
   			public void run() 
   			{
   				if (adView != null) 
   				{
   					// A fresh ad is requested while hiding, so the next showAd can display new
   					// content.
   					adView.loadAd(new AdRequest());
   					adView.setVisibility(View.GONE);
   				}
   			}
    	});
    }
    
    // Removes ad
    public void disableAds() 
    {	
    	runOnUiThread(new Runnable() 
    	{
   			public void run() 
   			{
   				if (layout != null && adView != null) 
   				{
   					ads_disabled = true;
   					
   					// Only the view is detached. The adView object is kept so that showAd can add
   					// it back.
   					layout.removeView(adView);
   				}
   			}
    	});
    }
    
    // Setup ads
    public void setupAds(final String banner, final String pos) 
    {
    	runOnUiThread(new Runnable() 
    	{
   			public void run() 
   			{
		    	// create layout
		    	layout = new LinearLayout(UPlayUnityActivity.this);
		        layout.setOrientation(LinearLayout.HORIZONTAL);  
		        
		        // Establecer posicion del Banner	        		        
		        if(pos.equals("TL")) 
		        {
		        	setAdPositionTL();
		    	}
		        else if(pos.equals("TC")) 
		    	{
		        	setAdPositionTC();
		    	}		        
		        else if(pos.equals("TR")) 
		    	{
		        	setAdPositionTR();
		    	}	
		        else if(pos.equals("ML")) 
		    	{
		        	setAdPositionML();
		    	}
		        else if(pos.equals("MR")) 
		    	{
		        	setAdPositionMR();
		    	}
		        else if(pos.equals("BL")) 
		    	{
		        	setAdPositionBL();
		    	}
		        else if(pos.equals("BC")) 
		    	{
		        	setAdPositionBC();
		    	}
		        else if(pos.equals("BR")) 
		    	{
		        	setAdPositionBR();
		    	}
		        else 
		    	{
		        	layout.setGravity(Gravity.TOP|Gravity.RIGHT);
		    	}
		
			    // The layout fills the screen over the Unity view, and its gravity places the
			    // banner inside it.
			    addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));   
			      
			    // Create in code a banner ad, and add it to the LinearLayout
			    adView = new AdView(UPlayUnityActivity.this, AdSize.BANNER, banner); 
			    
			    layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			    
			    ads_disabled = false;
			    
			    // Listen for the ad events
			    adView.setAdListener(new AdListener() { 
			    public void onReceiveAd(Ad ad) {}
			    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {}
			    public void onPresentScreen(Ad ad) {}
			    public void onDismissScreen(Ad ad) {}
			    public void onLeaveApplication(Ad ad) {}
			   });
			    
			    adView.loadAd(new AdRequest());  
			    // The banner loads hidden and appears only after showAd.
			    adView.setVisibility(View.GONE);
   			}
    	});
    }
    
    // NuevoInterstitial
    InterstitialAd interstitial;
    
    /**
     * Runs on the calling thread, not on the UI thread, and replaces any earlier interstitial.
     */
    public void createInterstitial(String unit_id) 
    {
    	Log.e("TRAIN", "createInterstitial " + unit_id);
    	interstitial = new InterstitialAd(this,unit_id);
    	Log.e("TRAIN", "createInterstitial 1");
 
 		//Start loading the ad in the background
    	Log.e("TRAIN", "createInterstitial 2");
		interstitial.loadAd(new AdRequest());
		
		Log.e("TRAIN", "createInterstitial 3");
	}
    
    public void showInterstitial() 
    {
    	Log.e("TRAIN", "showInterstitial 1");
    	if (interstitial != null) 
    	{
    		Log.e("TRAIN", "showInterstitial 2");
			// When the ad is not ready, a call only starts another load, so the caller must call
			// again later to show it.
			if (interstitial.isReady()) 
			{
				Log.e("TRAIN", "showInterstitial 3");
				interstitial.show();
			}
			else 
			{
	    		Log.e("TRAIN", "showInterstitial 4");
				interstitial.loadAd(new AdRequest());
 			}
    	}
    }
    
    public void setAdPositionTL() 
    {
    	layout.setGravity(Gravity.TOP|Gravity.LEFT);
    }
    
    public void setAdPositionTC() 
    {
    	layout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }
    
    public void setAdPositionTR() 
    {
    	layout.setGravity(Gravity.TOP|Gravity.RIGHT);
    }
    
    public void setAdPositionML() 
    {
    	layout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    }
    
    public void setAdPositionMR() 
    {
    	layout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    }
    
    public void setAdPositionBL() 
    {
    	layout.setGravity(Gravity.BOTTOM|Gravity.LEFT);
    }
    
    public void setAdPositionBC() 
    {
    	layout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
    }
    
    public void setAdPositionBR() 
    {
    	layout.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
    }
    public void startC2DMReceiver(String url_register) {
    	
		Log.e(MyC2DMReceiver.TAG,"startC2DMReceiver");
    	
    	MyC2DMReceiver.url_register_online = url_register;
    	// Also saved in the preferences named by TAG, so handleRegistration can find the URL even
    	// when the static field is unset.
    	getSharedPreferences(MyC2DMReceiver.TAG, MODE_PRIVATE).edit().putString("url_register_online", url_register).commit();

        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.setPackage("com.google.android.gsf");
        // The pending intent identifies this app to the registration service, and its empty Intent
        // carries nothing else.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); // boilerplate
        registrationIntent.putExtra("sender", MyC2DMReceiver.C2DM_SENDER);
        // The id arrives later as a REGISTRATION broadcast, which MyC2DMReceiver passes to
        // handleRegistration.
        startService(registrationIntent);
    }
    public static void URLCall(String url) {
    	MyC2DMReceiver.URLCall(url);
    }    
    /**
     * Returns one hex MD5 per email across all visible contacts, in query order with duplicates
     * kept. It returns an empty array when no contact has an email.
     */
    public String[] getContacts() {
    	
    	String[] mailList = {};
    	
	    Uri uri = Contacts.CONTENT_URI;
	    ContentResolver cr;
	    Cursor cur;
	    cr = getContentResolver();
	    String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'";
	    // managedQuery leaves this cursor to the activity, while the per-contact cursors below are
	    // closed explicitly.
	    cur = managedQuery(uri, null, selection, null, null);
	    
	    ArrayList<String> correos = new ArrayList<String>();
	    
	    if (cur.getCount() > 0) {
	        while (cur.moveToNext()) {
	            String id = cur.getString(cur.getColumnIndex(Contacts._ID));
	
	            // This runs one extra query per contact to fetch that contact's email rows.
	            Cursor pCur = cr.query(CommonDataKinds.Email.CONTENT_URI, null,
	                    CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id },
	                    null);
	            while (pCur.moveToNext()) {
	                String email = pCur
	                        .getString(pCur.getColumnIndex(CommonDataKinds.Email.DATA));
	                if(email != null)
	                {
	                	correos.add(email);
	                }            
	            }
	            pCur.close();
	        }
	    }
	    mailList = new String[correos.size()];
	    int i = 0;
	    MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");

		    Iterator<String> iterator = correos.iterator();
		    while (iterator.hasNext()) {
		    	String val = iterator.next();
		    	// Trimming and lowercasing first make differently cased or padded copies of one
		    	// address hash alike.
		    	digest.update(val.trim().toLowerCase().getBytes());
		    	// digest() also resets the instance, so reusing it for the next email starts
		    	// fresh.
		    	byte[] messageDigest = digest.digest();
		        
		    	StringBuffer hexString = new StringBuffer();
		    	for (int j=0;j<messageDigest.length;j++) {
		    	    // The mask turns each byte into an int from 0 to 255, so every byte gives
		    	    // exactly two hex digits, and 16 bytes make 32 characters.
		    	    hexString.append(String.format("%02x", 0xFF & messageDigest[j]));
		    	}
		    	// If MD5 is unavailable, the catch skips this loop and every entry of mailList
		    	// stays null.
		    	mailList[i] = hexString.toString();
		    	i++;
		    }
		} catch (NoSuchAlgorithmException e) {
		}    	
    	return mailList;
	}    
}
