/*
 * Applies the ringer rule carried by an incoming broadcast, if it carries one, and then
 * reschedules. Rescheduling cancels the pending alarm and, when the service preference is on,
 * loads all rules from the DataHelper. It then works out the minutes from now until each enabled
 * rule next fires and sets one RTC_WAKEUP alarm for the nearest rule. That alarm's APPLY_RULE
 * intent carries the rule's string form under the same extra key that onReceive reads. Every
 * helper uses the shared Data.context, so onReceive must set it before anything else runs.
 */
package com.weltanor.ringprogrammer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.weltanor.common.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class RuleTriggerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ct, Intent intent) {
		
		List<Rule> listRules=new ArrayList<Rule>();
		// Data.context has to be set first because the preferences, the DataHelper and every
		// system service lookup below go through it.
		Data.context = ct;
		Data.LoadPreferences();
		
		
		//In case it was the AlarmManager that triggered us
		String ruleData = intent.getStringExtra("com.weltanor.ringprogrammer.ruledata");
		// Broadcasts without this extra apply nothing and only lead to rescheduling.
		if(ruleData != null && ruleData.length() > 0) {
			ApplyRule(ruleData);
		}
		

		//Cancel any previous set alarms in the AlarmManager
		CancelAllAlarmManagerEntries();
		// The cancel runs before this check, so turning the service off leaves no alarm pending.
		if(Data.PREF_SERVICE_ENABLED) {        		
			ReadRules(listRules);			
        	if(listRules.size() > 0) {
	    		CalculateAndSetNextRule(listRules);
	    	}
		}
	}

	
	//Read the rules through the DataHelper
	public void ReadRules(List<Rule> listRules) {
		
		if(listRules == null) {
			listRules = new ArrayList<Rule>();
		}
		
		DataHelper dh = new DataHelper(Data.context);
		// The list is cleared first so that repeated calls replace its contents rather than append
		// to them.
		listRules.clear();
		listRules.addAll(dh.getAllEntryes());
	}
	
	
	
	//Calculate the closest rule to the current day and time and set it in the AlarmManager
	private void CalculateAndSetNextRule(List<Rule> listRules) {
		
		// Maps a rule id to the minutes from now until that rule next fires; CalculatePeriods adds
		// entries only for enabled rules.
		Hashtable<Integer, Integer> dictionaryRulesPeriods = new Hashtable<Integer, Integer>();
	
		//Calculate periods based on "now"
		CalculatePeriods(dictionaryRulesPeriods, listRules);
		
		//Select the rule with least period
		int minPeriod = 1000000000;
		Rule kingRule = null;
		// The strict comparison means that when two rules tie, the one earlier in the list wins.
		for(int i=0;i<listRules.size();i++) {
			if(listRules.get(i).enabled == true) {				
				// A missing id would unbox null and throw; the catch skips that rule instead of
				// aborting the whole search.
				try {
					int period = dictionaryRulesPeriods.get(listRules.get(i).id);
					if(period < minPeriod) {
						minPeriod = period;
						kingRule = listRules.get(i);
					}
				} 
				catch(Exception e) {
				}
			}
		}
				
		//Calculate a calendar date based on the king rule period
		if(kingRule != null) {
			
			Calendar calendarTime = Calendar.getInstance();		
			// Adds the period to now and then zeroes the seconds, so the alarm fires at the start
			// of the target minute: 08:15:40 plus 105 minutes gives 10:00:00.
			calendarTime.add(Calendar.MINUTE, dictionaryRulesPeriods.get(kingRule.id).intValue());
			calendarTime.set(Calendar.SECOND, 0);
			calendarTime.set(Calendar.MILLISECOND, 0);
		
			//Set this in the AlarmManager
			Intent intent;
			PendingIntent pendingIntent;		
			intent = new Intent("com.weltanor.ringprogrammer.APPLY_RULE");
			intent.putExtra("com.weltanor.ringprogrammer.ruledata", kingRule.ToString());		
			// The same action and request code 0 make this match the PendingIntent cancelled
			// earlier, and FLAG_CANCEL_CURRENT drops any old one so that the new extra is used.
			pendingIntent = PendingIntent.getBroadcast(Data.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);		
			AlarmManager alarmManager = (AlarmManager)Data.context.getSystemService(Context.ALARM_SERVICE);

			// The alarm is one-shot, so the next rule is only scheduled when onReceive runs again.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendarTime.getTimeInMillis(), pendingIntent);					
		}
	}
	
	
	//Remove any previously set alarms from the AlarmManager in order to
	//subsequently set only one at a time
	private void CancelAllAlarmManagerEntries() {
		
		AlarmManager alarmManager = (AlarmManager)Data.context.getSystemService(Context.ALARM_SERVICE); 
		Intent myIntent = new Intent("com.weltanor.ringprogrammer.APPLY_RULE"); 
		// PendingIntent matching ignores extras, so this cancels the scheduled alarm whichever
		// rule it carries.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Data.context, 0, myIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
	}
	
	
	//Apply the selected rule - set the requested audio ringer mode or volume
	private void ApplyRule(String ruleData) {
		
		
		//Retrieve the rule data
		Rule targetRule = new Rule(ruleData);
								
		//Notification
		if(Data.PREF_NOTIFICATION_ENABLED == true) {				
			String message;
			if(targetRule.volume>0) {
				message = "Set to ringing (Volume: "+targetRule.volume+")"; 
			}
			else {
				message = "Set to silent";
			}
			Tools.ShowNotification(Data.context, Data.context.getString(R.string.app_name), message,
					R.drawable.speaker_notif, 1);
		}
		
		//Apply the rule to the phone
		AudioManager currentAudioManager = (AudioManager)Data.context.getSystemService(Context.AUDIO_SERVICE);
		// Volume 0 means no ringing, and the vibrate flag then picks vibrate or silent mode.
		// Otherwise normal mode is set before the ring volume, with flags 0 so no volume UI
		// appears.
		if(targetRule.volume == 0) {
            if(targetRule.vibrate == true) {
                currentAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);   
            }
            else {
                currentAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);   
            }
		}
		else {
			currentAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);   
	        currentAudioManager.setStreamVolume(AudioManager.STREAM_RING, targetRule.volume, 0);
		}
	}
	

	

	private void CalculatePeriods(Hashtable<Integer, Integer> dictionaryRulesPeriods, List<Rule> rules) {
		
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setFirstDayOfWeek(Calendar.SUNDAY);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7 whatever the first day of the week is, so
		// this gives 0 for Sunday up to 6, used as positions in the rule's day flags.
		int todayDayIndex = calendarNow.get(Calendar.DAY_OF_WEEK)-1;
		
		int period;
		
		dictionaryRulesPeriods.clear();
		for(int i=0;i<rules.size();i++) {
			if(rules.get(i).enabled == true) {
				period = MinutesPeriodCalculator(calendarNow, todayDayIndex, rules.get(i));
				dictionaryRulesPeriods.put(rules.get(i).id, period);
			}
		}
	}

	private int Min(int x, int y) {
		return x>=y ? y : x;
	}
	
	private int MinutesPeriodCalculator(Calendar calendarNow, int todayDayIndex, Rule r) {
		
		int nowH = calendarNow.get(Calendar.HOUR_OF_DAY);
		int nowM = calendarNow.get(Calendar.MINUTE);
		// Minutes since midnight.
		int nowMinutes = 60*nowH+nowM;
		
		int ruleH = r.calendarSchedule.get(Calendar.HOUR_OF_DAY);
		int ruleM = r.calendarSchedule.get(Calendar.MINUTE);
		int ruleMinutes = 60*ruleH + ruleM;
		
		// This is negative when the rule's time of day has already passed today; the day offset
		// below makes up for it.
		int minutesPeriod = ruleMinutes - nowMinutes;
		
		// 50 days is a sentinel larger than any real offset (0 to 7). A rule with no day flagged
		// keeps it and so loses to any scheduled rule.
		int daysPeriod = 50;
		int res = 0;
		
		// With the dashes removed, each character is one day flag.
		String ruleDaysString = r.days.replace("-", "");
		
		int i;
		for(i=0;i<ruleDaysString.length();i++) {
			if(ruleDaysString.charAt(i) == '1') {
				// An earlier weekday wraps to next week: today Wednesday (3) and a rule on Monday
				// (1) gives 1+7-3 = 5 days.
				if(i < todayDayIndex) {
					daysPeriod = Min(daysPeriod, (i+7-todayDayIndex));
				}
				else if(i > todayDayIndex) {
					daysPeriod = Min(daysPeriod, (i-todayDayIndex));
				}
				else if(i == todayDayIndex) {
					// Today counts only if the rule time is still ahead; an exact match or a
					// passed time moves the rule to the same day next week, 7 days on.
					if(minutesPeriod > 0) {
						daysPeriod = 0;
					}
					else {
						daysPeriod = Min(daysPeriod, (i+7-todayDayIndex));
					}
				}
			}
		}
		
		// Example: on Wednesday at 22:00, a rule for Thursday at 07:00 gives minutesPeriod
		// 420-1320 = -900 and daysPeriod 1, so 1440-900 = 540 minutes.
		res = daysPeriod*24*60 + minutesPeriod;
		return res;
	}

	
	
}
