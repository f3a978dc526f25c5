/*
 * Owns the app's SQLite database "vts_db" as one shared instance and wraps insert, query, delete
 * and update calls. onCreate builds the notification table, plus LocationDetails with a trigger
 * that keeps each device's history short. Callers get a handle from getWriteHandle or
 * getReadHandle, which share one db field and swap it between writable and read-only. They pass
 * that handle into the helper methods and release cursors with closeCursor.
 */
package com.dratara.etsgroup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratara.etsgroup.utills.Constants;

public class PersistenceManager extends SQLiteOpenHelper{	
	private SQLiteDatabase db = null;
	/**
	 * One instance holds the Context from the first getInstance call, which is why callers pass
	 * the application context.
	 */
	private static PersistenceManager instance = null;
	private Context context = null;
	private PersistenceManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}
	
	/**
	 * The method is already synchronized, so the inner check under the class lock repeats the same
	 * test; the first call's context is used and later contexts are ignored.
	 */
	public synchronized static PersistenceManager getInstance(Context context)
	{
		if(instance ==null)
		{
			synchronized (PersistenceManager.class) {
				if(instance==null)
					instance= new PersistenceManager(context, "vts_db", null, 1);
			}
		}
		
		return instance;
	}

	public void onCreate(SQLiteDatabase cdb) {

		String TABLE_LOCATION_DETAIL= "CREATE TABLE LocationDetails(DeviceId VARCHAR(20),  DisplayName VARCHAR(20), DeviceType VARCHAR(20),DateTime VARCHAR(50),Latitude VARCHAR(20),Longitude VARCHAR(20),Heading VARCHAR(50),SpeedKPH VARCHAR(50),ACStatus VARCHAR(20),TotalDistance VARCHAR(20),Ignition VARCHAR(20),Status VARCHAR(20),Address VARCHAR(32),Vehicle_Type VARCHAR(20), Acstatus1 VARCHAR(20), temperature VARCHAR(20), PRIMARY KEY (DeviceId,DateTime)) ";
		// After each insert the trigger deletes that device's rows outside its 10 greatest
		// DateTime values, so an 11th insert removes the lowest; DateTime is text, so this follows
		// string order.
		String TABLE_TRIGGER= "CREATE TRIGGER t1 after insert on LocationDetails " +
				"begin " +
				"DELETE FROM LocationDetails WHERE DeviceId=NEW.DeviceId AND DateTime NOT IN " +
				"(SELECT DateTime FROM LocationDetails WHERE DeviceId=NEW.DeviceId ORDER BY DateTime DESC LIMIT "+10+"); " +
				"end;";

		// IF NOT EXISTS covers only this table; the other two statements would fail if their
		// objects already existed.
		cdb.execSQL("CREATE TABLE IF NOT EXISTS "+Constants.GCMDetails_Table 
				+ "(" 
				+ Constants.Clm_msgtouser + " TEXT,"
				+ Constants.Clm_contentToUser + " TEXT,"
				+ Constants.Clm_currenttime + " TEXT,"
				+ Constants.Clm_alertToUser + " TEXT,"
				+ Constants.Clm_deviceId + " TEXT"
				+ ")");
		cdb.execSQL(TABLE_LOCATION_DETAIL);
		cdb.execSQL(TABLE_TRIGGER);

	
}

	/**
	 * The version is 1 and this method is empty, so raising the version alone changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	public long insertValues(SQLiteDatabase db, String tableName,
			String nullColumnHack, ContentValues contentValues) {
		
		long id = db.insert(tableName, nullColumnHack, contentValues);
		return id;
	}

	public Cursor readValues(SQLiteDatabase db, String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy, 
			String having, String orderBy) { 

		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, 
				having, orderBy);
		return cursor;
	}
	
	

	/**
	 * Unlike the other readValues, this one moves the cursor to the first row before returning it.
	 */
	public Cursor readValues(SQLiteDatabase db, String sqlQuery, String[] whereArgs) {
		Cursor cursor = db.rawQuery(sqlQuery,whereArgs);
		cursor.moveToFirst();
		return cursor;
	}
	
	public int deleteValues(SQLiteDatabase db, String tableName, String whereClause, String[] whereArgs) {
	
		int id = db.delete(tableName,whereClause , whereArgs);
		return id;
	}
	/**
	 * tableName is ignored; the update always goes to the location table, matching on DateTime
	 * and DeviceId.
	 */
	public int updateValues(SQLiteDatabase db, String tableName,String address,String DeviceId,String dateTime) {
		// Only Address changes; the row is found by its DateTime and DeviceId primary key pair.
		String where = "DateTime=? AND DeviceId=?";
		ContentValues cv = new ContentValues();
		cv.put(Constants.Address_Column, address);
		String[] args = {dateTime,DeviceId};
		int id = db.update(Constants.LocationDetails_Table, cv, where,args);
		return id;
	}

	public SQLiteDatabase getWriteHandle()
	{
		try {
			// An open writable handle is reused; a read-only one is closed and replaced with a
			// writable one.
			if(db!=null && db.isOpen())
			{
				if(db.isReadOnly())
				{
					closeDBHandle();
					db=getWritableDatabase();
				}

			}
			else
			{
				db=getWritableDatabase();
			}

		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		return db;
	}
	
	public SQLiteDatabase getReadHandle()
	{
		try {
			if(db!=null && db.isOpen())
			{
				// An open handle that isn't read-only is closed before getReadableDatabase is
				// called.
				if(!db.isReadOnly())
				{
					closeDBHandle();
					db=getReadableDatabase();

				}

			}
			else
			{
				db=getReadableDatabase();
			}

		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		return db;
	}
	
	public void closeDBHandle() {
		try {
			if(db != null && db.isOpen())
			{
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null and already closed cursors are skipped, so finally blocks can call this every time.
	 */
	public void closeCursor(Cursor cursor) {
		try {
			if (cursor != null && ! cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
