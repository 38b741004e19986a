package com.garlatro.inc.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DB_Weather_App";
    private static final String TABLE_CITIES = "cities";
    private static final int DATABASE_VERSION = 1;

    private static final String city_name = "city_name";
    private static final String city_id = "city_id";
    private static final String KEY_CURRENT_CITY = "current_city";




    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }



    @Override
    public void onCreate(SQLiteDatabase db) {


        // The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite gives each new row a
        // larger id than any used before and does not reuse the ids of deleted rows.
        String CREATION_TABLE = "CREATE TABLE " + TABLE_CITIES + " ( "
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + city_name + " TEXT, "
                + KEY_CURRENT_CITY + " TEXT" + ")";



        db.execSQL(CREATION_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change drops the table along with every saved city, and onCreate then
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITIES);

        // Create tables again
        onCreate(db);

    }

    /**
     * Returns whether SQLiteDatabase.insert produced a row, since insert reports failure as -1. A
     * new row that gets id 7 returns true, and a failed insert returns false.
     */
    public boolean addCitiesDetials(String name, String current_city) {
        long l = 0;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(city_name, name);
        contentValues.put(KEY_CURRENT_CITY, current_city);
        if(contentValues.size()>0)
        {
            l = db.insert(TABLE_CITIES, null, contentValues);
        }
        db.close();
        return l != -1;
    }

    /**
     * The database is left open so the returned Cursor stays readable, and the caller closes the
     * Cursor, as setAllList does.
     */
    public Cursor all() {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CITIES;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * The name is bound through the ? placeholder, and SQLite's default comparison for TEXT is
     * case-sensitive, so "paris" does not match "Paris".
     */
    public Cursor search(String name) {

        // Select the rows with the given city name
        String selectQuery = "SELECT  * FROM " + TABLE_CITIES + " where city_name  =?";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
        return cursor;
    }


    /**
     * Only city_name and current_city are written. Returns true when at least one row had the
     * given id, and false when no row has that id.
     */
    public boolean CitiesUpdate(int id, String name, String current_city, String password, String comments) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(city_name, name);
        cv.put(KEY_CURRENT_CITY,current_city);

        int m = db.update(TABLE_CITIES, cv, "id" + " ='" + id + "'", null);
        db.close();
        return m > 0;
    }

    /**
     * Returns true only when a row with this id existed and was removed.
     */
    public boolean CityDelete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int m = db.delete(TABLE_CITIES, "id" + " ='" + id + "'", null);
        db.close();
        return m > 0;
    }

}
