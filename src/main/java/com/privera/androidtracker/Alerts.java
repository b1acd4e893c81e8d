/*
 * Shows two kinds of dialog for an activity and forwards analytics page views. The constructor
 * starts the analytics tracker and bumps a run counter kept in SharedPreferences. initialize
 * compares the installed versionCode with the stored one and then either offers the rating prompt
 * or shows a changelog. Both dialogs are built in run on the UI thread, and the type field tells
 * run which one to build. trackStop ends tracking, after which trackPageView does nothing.
 */
package com.privera.androidtracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Alerts implements Runnable{

	/**
	 * Selects what run builds: 1 is the rating prompt, 2 is the changelog, and 0 builds nothing.
	 */
	int type = 0;
	String title;
	String message;
	String rate;
	String later;
	String url;
	String title_changelog;
	String message_changelog;
	
	public String PREFS_NAME = "";
	
	Activity act;	
	SharedPreferences settings;
	
	GoogleAnalyticsTracker tracker;

	public Alerts(Activity activity, String prefs_name, String id_analytics){

		PREFS_NAME = prefs_name;

		act = activity;

		// The run counter, the rated flag and the last seen version all live in this private
		// preferences file. They survive restarts and are shared by every Alerts built with the
		// same name.
		settings = act.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);

		tracker = GoogleAnalyticsTracker.getInstance();
		
		// The 20 is the tracker's automatic dispatch interval. trackStop dispatches once more
		// before stopping.
		tracker.start(id_analytics, 20, act);
		
		// Cargar de las preferencias la cantidad de ejecuciones de este juego
		int execs = settings.getInt("GameExecutions", 0);

		// Aumentar ejecuciones para considerar la actual
		execs++;

		// Poner la cantidad de ejecuciones en la memoria
		SharedPreferences.Editor editor = settings.edit();
		// Every construction counts as one run, and showRateGameGo later tests this count.
		editor.putInt("GameExecutions", execs);
		editor.commit();
	}

	public void initialize(String title, String message, String rate, String later, String url, String title_changelog, String message_changelog){

		this.title = title;
		this.message = message;
		this.rate = rate;
		this.later = later;
		this.url = url;
		this.title_changelog = title_changelog;
		this.message_changelog = message_changelog;

		// Controlar la primera ejecucion del juego, para el changelog
		try {
			// Any failure in this block, such as a missing package, is swallowed by the catch
			// below, so neither dialog appears.
			PackageInfo pi = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES);
			int versionCode = pi.versionCode;
			// This is 0 when nothing is stored yet, so a first install is treated like an update
			// and shows the changelog.
			int prevVersionCode = settings.getInt("ApplicationVersion", 0);		// Contiene la version nueva recordada

			// A lower installed version than the stored one matches neither branch and shows
			// nothing.
			if (prevVersionCode == versionCode){
				// No ha habido actualizaciones, será la misma version de siempre
				showRateGame();	// Tiene sentido valorar el Game
			}
			else if (versionCode > prevVersionCode){
				// Ha habido una actualizacion, y es esta primera ejecucion
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("ApplicationVersion", versionCode);		// Recordar nueva version
				editor.commit();

				// Notificar la nueva version
				this.title_changelog = title_changelog + " " + pi.versionCode;
				if(!message_changelog.equals("")){
					showAlertChangeLog();
				}

			}
		} 
		catch (Exception e) {

		}
	}
	
	public void trackPageView(String page){
		if(tracker != null){
			tracker.trackPageView(page);
		}		
	}
	
	public void trackStop(){
		if(tracker != null){
			tracker.dispatch();
			tracker.stop();
			// Nulling the tracker turns later trackPageView calls and any second trackStop into
			// no-ops.
			tracker = null;
		}
	}

	public void showAlertChangeLog(){
		type = 2;
		// runOnUiThread runs this at once when already on the UI thread and otherwise posts it.
		act.runOnUiThread(this);
	}

	public void showAlertGo(String title, String message){
		AlertDialog.Builder bldr = new AlertDialog.Builder(act).setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
		AlertDialog dialog = bldr.create();
		dialog.show();
	}

	/**
	 * Mostrar encuesta para valorar Game
	 */
	public void showRateGame(){
		type = 1;
		act.runOnUiThread(this);
	}

	public void showRateGameGo(String titulo, String msg, String rate, String later, final String url){
		// mirar si el usuario hizo rated_survey_OK
		boolean rated_survey_OK = settings.getBoolean("GameRated", false);

		if(!rated_survey_OK){
			// Game no ha sido valorado, mirar numero de ejecuciones
			int execs = settings.getInt("GameExecutions", 0);

			// The constructor already counted the current run, so the prompt appears on runs 4, 8,
			// 12 and so on, and never again once GameRated is set.
			if(execs % 4 == 0){
				// Alerta para encuesta
				AlertDialog.Builder bldr = new AlertDialog.Builder(act).setTitle(titulo)
					.setMessage(msg)
					.setPositiveButton(rate,
										new DialogInterface.OnClickListener() {
											/**
											 * Aceptar, iniciar activity para "rated_survey_url"
											 */
											public void onClick(DialogInterface dialog,
													int whichButton) {
												// Marcar en la memoria que ya se hizo rated_survey_OK
												SharedPreferences.Editor editor = settings.edit();
												// The flag is committed before the view intent
												// starts, so it stays set even if launching the url
												// fails.
												editor.putBoolean("GameRated", true);
												editor.commit();

												dialog.dismiss();										
												Intent my_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
												act.startActivity(my_intent);							
											}
										})
					.setNegativeButton(later, 
										new DialogInterface.OnClickListener() {
											/**
											 * Cancel
											 */
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
				AlertDialog dialog = bldr.create();
				dialog.show();
			}
		}
	}

	/**
	 * This reads the fields stored by initialize, so initialize must have been called first.
	 */
	public void run() {

		if(type == 1){
			showRateGameGo(title, message, rate, later, url);
		}
		else if(type == 2){
			showAlertGo(title_changelog, message_changelog);
		}
	}
}
