/*
 * Holds one schedule rule and converts it to and from the semicolon line
 * id;enabled;HH:mm:ss;days;volume;vibrate that DataHelper builds from database rows.
 */
package com.weltanor.ringprogrammer;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Rule {
	int id = -1;
	boolean enabled = false;
	Calendar calendarSchedule;
	/**
	 * Seven dash-separated flags; by default all of them are 1.
	 */
	String days = "1-1-1-1-1-1-1";
	int volume = 0;
	boolean vibrate = false;
	
	public Rule(int id, boolean enabled, Calendar calendar, String days, int volume, boolean vibrate){
		try {
			this.id = id;
			this.enabled = enabled;
			this.calendarSchedule = calendar;
			this.days = days;
			this.volume = volume;
			this.vibrate = vibrate;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Example: 3;1;07:30:00;1-1-1-1-1-0-0;5;0 gives id 3, enabled, 07:30:00, those days, volume 5
	 * and no vibration. Fewer than six fields or non-numeric parts throw.
	 */
	public Rule(String f_line){
		String val[] = f_line.split(";");
		
		id = Integer.valueOf(val[0]);
		// Only the text 1 counts as true; anything else, including the word true, gives false.
		enabled = val[1].equals("1") ? true : false;
		String time[] = val[2].split(":");
		// The date, milliseconds and zone come from the current moment; only the hour, minute and
		// second are overwritten.
		calendarSchedule = Calendar.getInstance();
		calendarSchedule.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
		calendarSchedule.set(Calendar.MINUTE, Integer.parseInt(time[1]));
		calendarSchedule.set(Calendar.SECOND, Integer.parseInt(time[2]));
		days = val[3];
		volume = Integer.valueOf(val[4]);
		vibrate = val[5].equals("1") ? true : false;
	}
	
	/**
	 * Writes the flags as 1 or 0 and the time as HH:mm:ss, the same layout the string constructor
	 * reads back.
	 */
	public String ToString(){
		StringBuilder out = new StringBuilder();
		out.append(id).append(";");
		out.append(enabled ? "1" : "0").append(";");
		
		Format myF = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		out.append(myF.format(calendarSchedule.getTime())).append(";");
		out.append(days).append(";");
		out.append(volume).append(";");
		out.append(vibrate ? "1" : "0");
		
		return out.toString();
	}
	
	public void setVolume(int vol){
		volume = vol;
	}
	
	public void setVibrate(boolean vibr){
		vibrate = vibr;
	}
}; // class Rule
