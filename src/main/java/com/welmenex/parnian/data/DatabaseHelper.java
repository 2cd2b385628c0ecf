package com.welmenex.parnian.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One row per page that has a favourite mark or a note.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	public DatabaseHelper(Context context)
	{
		// Version 1; raising it calls onUpgrade, which leaves the table as it is.
		super(context, "userdata.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// page is the key, so a page holds at most one favourite flag and one note.
		db.execSQL("CREATE TABLE page_data (page INTEGER PRIMARY KEY, fav INTEGER, note TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
