/*
 * Stores per-page favorites and notes in a page_data SQLite table reached through DatabaseHelper,
 * plus a static read of the last page number from default shared preferences. Every instance
 * method opens a database, runs one query or one update-then-insert, closes it and returns, so no
 * connection stays open between calls. Writes update the row for the page first and insert only
 * when no row changed, keeping one row per page as long as only these methods write.
 */
package com.welmenex.parnian.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

public class UserDataStore
{
	/**
	 * Reassigned at the start of every method and closed before it returns, so it holds a live
	 * handle only during one call.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	
	public UserDataStore(Context context)
	{
		dbHelper = new DatabaseHelper(context);
	}
	
    /**
     * Returns 1 when LastPageNumber has never been stored; nothing in this class writes that key.
     */
    public static int getLastPageNumber(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("LastPageNumber", 1);
    }

    public boolean isFavorite(int pageNumber)
    {
    	boolean isFav = false;
    	
    	database = dbHelper.getReadableDatabase();
    	
    	Cursor cursor = database.query("page_data", new String[] { "fav" }, "page=" + pageNumber, null, null, null, null, null);
		// With no row for the page, isFav stays false, so an unknown page reads as not favorite.
		if (cursor != null && cursor.moveToFirst())
		{
			int index = cursor.getColumnIndex("fav");
			int res = cursor.getInt(index);
			isFav = res == 1;
		}
		if (cursor != null)
			cursor.close();
    	
		database.close();
		
		return isFav;
    }
    
    public boolean saveNote(int pageNumber, String noteText)
    {
    	boolean saved = true;
    	
    	database = dbHelper.getWritableDatabase();
    	
        ContentValues values = new ContentValues();
         
        values.put("note", noteText);
         
        // update returns the count of changed rows; zero means the page has no row yet, so the
        // page column is added and a new row inserted. insert returns -1 on failure, which turns
        // saved false.
        if (database.update("page_data", values, "page=" + pageNumber, null) < 1)
        {
        	values.put("page", pageNumber);
            saved = (database.insert("page_data", null, values) > -1);
        }

        database.close();
        
    	return saved;
    }
    
    public boolean setFavorite(int pageNumber, boolean isFav)
    {
    	boolean saved = true;
    	
    	database = dbHelper.getWritableDatabase();
    	
        ContentValues values = new ContentValues();
         
        // The boolean is stored as 1 or 0, which is why isFavorite and getFavoritePages compare
        // fav with 1.
        values.put("fav", isFav);
         
        if (database.update("page_data", values, "page=" + pageNumber, null) < 1)
        {
        	values.put("page", pageNumber);
            saved = (database.insert("page_data", null, values) > -1);
        }

        database.close();
        
    	return saved;
    }
    
    public int[] getFavoritePages()
    {
    	// An empty array when no page is marked favorite.
    	int[] pages = new int[0];
    	
    	database = dbHelper.getReadableDatabase();
    	
    	Cursor cursor = database.query("page_data", new String[] { "page" }, "fav=1", null, null, null, "page ASC");
		if (cursor != null && cursor.moveToFirst())
		{
			// Sized from getCount, e.g. three favorite rows give an array of three; the loop reads
			// one row per step and moves the cursor on after each, in ascending page order.
			pages = new int[cursor.getCount()];
			int index = cursor.getColumnIndex("page");
			
			for (int i=0; i<cursor.getCount(); i++)
			{
				pages[i] = cursor.getInt(index);
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
    	
		database.close();
		
		return pages;
    }
    
    public String getNote(int pageNumber)
    {
    	String note = "";
    	
    	database = dbHelper.getReadableDatabase();
    	
    	Cursor cursor = database.query("page_data", new String[] { "note" }, "page=" + pageNumber, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			int index = cursor.getColumnIndex("note");
			note = cursor.getString(index);
		}
		if (cursor != null)
			cursor.close();
    	
		database.close();
		
		// A NULL note column comes back as null and is turned into an empty string, so callers
		// never receive null.
		return (note == null) ? "" : note;
    }
}
