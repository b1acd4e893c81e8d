// Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
// lacks: an in-memory SQLite database of contacts and their emails, filled through insert.
package com.android.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, in_visible_group INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		return true;
	}

	// content://com.android.contacts/contacts and content://com.android.contacts/data/emails
	private static String table(Uri uri) {
		// Only the first segment counts, so data/emails reads all data rows, unlike the device
		// provider, which returns only email rows.
		return uri.getPathSegments().get(0);
	}

	@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override public String getType(Uri uri) {
		return null;
	}

	@Override public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
