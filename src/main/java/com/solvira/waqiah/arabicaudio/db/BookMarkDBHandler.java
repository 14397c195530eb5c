/*
 * Owns the bookmarks SQLite database at version 1, with one table of an autoincrement id and text
 * name and ayah_number columns. Add_BookMark writes one row per call, and readers query the table
 * through the public column-name constants.
 */
package com.solvira.waqiah.arabicaudio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookMarkDBHandler extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "bookmarks.db";
	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_AYAH_NUMBER = "ayah_number";

	public BookMarkDBHandler(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, so the table exists before the first
		// insert.
		db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_NAME + " TEXT, " + KEY_AYAH_NUMBER + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Nothing is unique besides id, so bookmarking the same ayah twice stores two rows.
	 */
	public void Add_BookMark(BookMark bookMark) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, bookMark.getName());
		values.put(KEY_AYAH_NUMBER, bookMark.getAyahNumber());
		// A fresh writable handle is opened for each insert and closed right after it.
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_BOOKMARKS, null, values);
		db.close();
	}
}
