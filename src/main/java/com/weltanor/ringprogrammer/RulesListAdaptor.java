/*
 * Adapter that draws each rule in the shared list as a row showing an enabled checkbox, the time,
 * an action text built from the volume and the vibrate state. Ticking the checkbox changes the
 * Rule object in place, writes it through DataHelper and calls Data.TriggerWork to reschedule. The
 * superclass holds the same list, so these changes show without reloading.
 */
package com.weltanor.ringprogrammer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RulesListAdaptor extends ArrayAdapter<Rule>{
	
	private Activity context;
	private List<Rule> rules;
		
	public RulesListAdaptor(Activity context,
		List<Rule> rules) {
		
		super(context, R.layout.list_row, rules);
		this.context = context;
		this.rules = rules;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call; convertView is not reused.
		final View rowView= inflater.inflate(R.layout.list_row, null, true);
	    CheckBox cbActive = (CheckBox) rowView.findViewById(R.id.cbActive);
	    TextView tvTime = (TextView) rowView.findViewById(R.id.tvTime);
	    TextView tvAction = (TextView) rowView.findViewById(R.id.tvAction);
	    TextView tvVibration = (TextView) rowView.findViewById(R.id.tvVibration);
	    Button btEdit = (Button) rowView.findViewById(R.id.btEdit);

	    // The checked state is set before the listener is attached, so filling in a row does not
	    // trigger a database write.
	    cbActive.setChecked(rules.get(position).enabled);	 	
	    
	    cbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	    {
	         @Override
	         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	         {               
	              // The position is captured when the row is built, so this lookup assumes the
	              // list has not been reordered since.
	              Rule r = rules.get(position);
	              r.enabled = isChecked;

	              //Update in the db
	              DataHelper dh = new DataHelper(Data.context);
	              dh.updateEntry(r);  
	              
	              //Trigger the background service
	              Data.TriggerWork();
	         }   
	    }); 
	    
        //Disable selection
	    cbActive.setFocusable(false);	    
	    
	    // Formats the rule's time of day on a 24-hour clock, e.g. 07:05.
	    Format myF = new SimpleDateFormat("HH:mm", Locale.getDefault());
	    tvTime.setText(  myF.format(rules.get(position).calendarSchedule.getTime()) );
	    	    
	    // Volume 0 reads as silent; any other volume shows its number.
	    if(rules.get(position).volume == 0)
	    {
	    	tvAction.setText("silent");
	    }
	    else if(rules.get(position).volume < 3)
	    {
	    	tvAction.setText("ringing (volume: "+rules.get(position).volume+")");
	    }
	    else
	    {
	    	tvAction.setText("ringing (volume: "+rules.get(position).volume+")");
	    }
	    
	    if(rules.get(position).vibrate)
	    {
	    	tvVibration.setText("vibrate: on");
	    }
	    else
	    {
	    	tvVibration.setText("vibrate: off");
	    }
	    
	    // Like the checkbox, the edit button gives up focus, and it also ignores clicks, so taps
	    // on it reach the list row.
	    btEdit.setFocusable(false);
	    btEdit.setClickable(false);
	    
	    return rowView;
	};
}
