/*
 * Exposes the records table read-only through a content provider: delete, insert and update change
 * nothing and return 0 or null. onCreate sets the app language from saved settings and opens a
 * readable database through RecordsDB. query serves the whole list or one row by id from that
 * single connection.
 */
package com.lorriza.truefishing.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.lorriza.truefishing.App;
import com.lorriza.truefishing.util.RecordsDB;

/** Поставщик таблицы рекордов, только для чтения. */
public class RecordsProvider extends ContentProvider {
	
	/**
	 * "records" maps to RECORDS, and "records/#" maps to RECORD with a numeric last segment.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase db;
	
	private static final String AUTHORITY = "com.lorriza.truefishing.provider.records";
	private static final int RECORDS = 1;
	private static final int RECORD = 2;

	static {
		uriMatcher.addURI(AUTHORITY, "records", RECORDS);
		uriMatcher.addURI(AUTHORITY, "records/#", RECORD);
	}

	@Override
	public String getType(Uri uri) {
		// Any unmatched URI has no type and returns null.
		switch(uriMatcher.match(uri)) {
		case RECORDS:
			return "vnd.android.cursor.dir/vnd.com.andromeda.truefishing.provider.records.records";		
		case RECORD:
			return "vnd.android.cursor.item/vnd.com.andromeda.truefishing.provider.records.records";
		default:
			return null;
	    }
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public boolean onCreate() {
		// Providers start before App.onCreate, so the language is read here through getContext().
		App.lang = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("lang", "en");
		RecordsDB dbw = new RecordsDB(getContext());
		db = dbw.getReadableDatabase();
		return true;
	}
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The caller's projection is ignored, and id is aliased to _id, the column name that
		// Android cursor adapters require.
		String[] projectionSQL = new String[] {"id _id", "names", "record"};
		String recordID = "";

		switch(uriMatcher.match(uri)) {
		case RECORDS:
			// The list defaults to alphabetical order by names when no sort is given.
			if (TextUtils.isEmpty(sortOrder)) sortOrder = "names ASC";
			break;
		case RECORD:
			// The numeric id is ANDed with any caller selection, so records/5 with "record > 0"
			// becomes "record > 0 AND _id = 5".
			recordID = uri.getLastPathSegment(); 
			if (TextUtils.isEmpty(selection))
				selection = "_id = " + recordID;
			else
				selection += " AND _id = " + recordID;
			break;
		}
	
	    // An unmatched URI still runs the query with the caller's selection unchanged.
	    return db.query("records", projectionSQL, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Closes the shared connection, so later queries on this provider run against a closed
	 * database.
	 */
	public void shutdown() {
		db.close();
	}
}
