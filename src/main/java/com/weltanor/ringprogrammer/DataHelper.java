/*
 * Stores schedule rules in one SQLite table and turns rows back into Rule objects. Every public
 * method builds a fresh OpenHelper, opens a writable database, does one insert, update, query or
 * delete, and closes the helper before returning. No connection outlives a call, and the db field
 * only holds the last one opened. Rows are read by joining the six columns with semicolons in the
 * order id, enabled, time, days, volume, vibrate, which is the text layout the Rule string
 * constructor splits. Write failures come back as -1 or false rather than as exceptions.
 */
package com.weltanor.ringprogrammer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DataHelper {

	private static final String DB_NAME = "RulesDatabase";
	/**
	 * Raising this version runs onUpgrade, which drops the table, so every saved rule is lost on a
	 * version change.
	 */
	private static final int DB_VER = 5;
	private static final String TBL_NAME = "rules";
	
	private static final String C_ID = "_id";
	private static final String C_ENABLED = "enabled";
	private static final String C_TIME = "time";
	private static final String C_DAYS = "days";
	private static final String C_VOLUME = "volume";
	private static final String C_VIBRATE = "vibrate";
	
	private Context context;
    private SQLiteDatabase db;
	
	public DataHelper(Context ct) {
		context = ct;
	}
	
	private class OpenHelper extends SQLiteOpenHelper{

		OpenHelper(Context ct){
			super(ct, DB_NAME, null, DB_VER);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every column except the id is text, so the flags and the volume are stored as
			// strings and parsed later by Rule. The time column is unique, so two rules cannot
			// share the same HH:mm:ss value.
			db.execSQL("CREATE TABLE " + TBL_NAME + " (" +
					C_ID + " integer primary key autoincrement, " +
					C_ENABLED + " text not null, " +
					C_TIME + " text unique, " +
					C_DAYS + " text not null, " +
					C_VOLUME + " text not null, " +
					C_VIBRATE + " text not null);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// There is no migration here: the old table and all its rows are discarded and an
			// empty table is created in their place.
			db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
			onCreate(db);
		}
		
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails, for example when another rule already
	 * holds the same time.
	 */
	public long insertEntry(String en, String time, String days, String vol, String vib){
		OpenHelper oh = new OpenHelper(context);
		db = oh.getWritableDatabase();
		
		ContentValues insertData = new ContentValues();
		insertData.put(C_ENABLED,en);
		insertData.put(C_TIME,time);
		insertData.put(C_DAYS,days);
		insertData.put(C_VOLUME,vol);
		insertData.put(C_VIBRATE,vib);
		
		try{
			return db.insert(TBL_NAME, null, insertData);
		}catch (Exception e){
			return -1;
		}finally{
			oh.close();
		}
	}
	
	/**
	 * Returns the number of rows changed: 1 for an existing id, 0 when no row has that id, and -1
	 * on a failure such as a time already used by another rule.
	 */
	public int updateEntry(int id, String en, String time, String days, String vol, String vib){
		OpenHelper oh = new OpenHelper(context);
		db = oh.getWritableDatabase();
		
		String whereFilter = C_ID + "=" + id;
		ContentValues newData = new ContentValues();
		newData.put(C_ENABLED,en);
		newData.put(C_TIME,time);
		newData.put(C_DAYS,days);
		newData.put(C_VOLUME,vol);
		newData.put(C_VIBRATE,vib);
		
		try{
			return db.update(TBL_NAME, newData, whereFilter, null);
		}catch (Exception e){
			return -1;
		}finally{
			oh.close();
		}
	}
	
	public int updateEntry(Rule r) {
		OpenHelper oh = new OpenHelper(context);
		db = oh.getWritableDatabase();

		String whereFilter = C_ID + "=" + r.id;
		ContentValues newData = new ContentValues();
		
		newData.put(C_ENABLED,r.enabled);
		
		// Only the time of day is stored and the calendar's date is dropped, so 07:30 on any date
		// is written as 07:30:00.
		Format myF = new SimpleDateFormat("HH:mm:ss");
		newData.put(C_TIME,myF.format(r.calendarSchedule.getTime()));
		
		newData.put(C_DAYS,r.days);
		newData.put(C_VOLUME,r.volume);
		newData.put(C_VIBRATE,r.vibrate);
		
		try {
			return db.update(TBL_NAME, newData, whereFilter, null);
		}catch (Exception e){
			return -1;
		}finally {
			oh.close();
		}
	}
	
	public List<Rule> getAllEntryes(){
		OpenHelper oh = new OpenHelper(context);
		db = oh.getWritableDatabase();
		
		String select[] = {C_ID, C_ENABLED, C_TIME, C_DAYS, C_VOLUME, C_VIBRATE};
		// Sorts by hour and then minute as text: 07:30:00 becomes 0730 and 18:05:00 becomes 1805,
		// so 0730 comes first and seconds are ignored. Zero-padded HH:mm keeps text order equal to
		// time order.
		String sort = "substr("+C_TIME+",1,2)||substr("+C_TIME+",4,2) asc";
		Cursor returnedData = db.query(TBL_NAME, select, null, null, null, null, sort);
		
		List<Rule> dbRules = new ArrayList<Rule>();
		if(returnedData.moveToFirst()){
			do{
				Log.d("TRI",returnedData.getString(0)+";"+returnedData.getString(1)+";"+returnedData.getString(2)+";"+
						returnedData.getString(3)+";"+returnedData.getString(4)+";"+returnedData.getString(5));
				// Rebuilds the semicolon line that Rule parses, for example
				// 3;1;07:30:00;1-1-1-1-1-0-0;5;0.
				dbRules.add(new Rule(returnedData.getString(0)+";"+returnedData.getString(1)+";"+returnedData.getString(2)+";"+
						returnedData.getString(3)+";"+returnedData.getString(4)+";"+returnedData.getString(5)));
			}while(returnedData.moveToNext());
		}
		
		returnedData.close();
		oh.close();
		
		return dbRules;
	}
	
	public Rule getRule(int ruleId){
		Rule rule;
		
		OpenHelper oh = new OpenHelper(context);
		db = oh.getWritableDatabase();
		
		String select[] = {C_ID, C_ENABLED, C_TIME, C_DAYS, C_VOLUME, C_VIBRATE};
		
		String where = C_ID + "=" + ruleId;
		
		Cursor returnedData = db.query(TBL_NAME, select, where, null, null, null, null);
		
		if(returnedData.moveToFirst()){
			String s1 = returnedData.getString(0)+";";
			String s2 = returnedData.getString(1)+";";
			String s3 = returnedData.getString(2)+";";
			String s4 = returnedData.getString(3)+";";
			String s5 = returnedData.getString(4)+";";
			String s6 = returnedData.getString(5);
			
			// The cursor and helper are closed before parsing, since the row values are already
			// copied into the strings above.
			returnedData.close();
			oh.close();

			rule = new Rule(s1+s2+s3+s4+s5+s6);
		}else{
			returnedData.close();
			oh.close();
			
			// An unknown id yields null, so callers must check the result before using it.
			rule = null;
		}
		
		return rule;
	}
	
	public boolean deleteEntry(int id){
		boolean deleted = false;
		
		OpenHelper oh = new OpenHelper(context);
		db = oh.getWritableDatabase();
		
		String where = C_ID + "=" + String.valueOf(id);
		
		int result;
		try{
			result = db.delete(TBL_NAME, where, null);
		}catch (Exception e){
			return deleted;
		}finally{
			oh.close();
		}
		
		// True only when at least one row was removed; an unknown id gives false, and so does a
		// delete that threw.
		deleted = result > 0 ? true : false;
		
		return deleted;
	}
	
}
