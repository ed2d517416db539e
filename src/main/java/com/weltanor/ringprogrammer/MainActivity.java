/*
 * Shows the saved rules, lets the user add, edit or delete them, and offers a checkbox that sets
 * Data.PREF_SERVICE_ENABLED. The Rules list is owned here and shared with RulesListAdaptor;
 * GetRules refills it in place from DataHelper and then notifies the adapter. Toggling the
 * checkbox and deleting a rule are each followed by Data.TriggerWork. Every return from a started
 * activity reloads the list through onActivityResult. The screen also hosts a banner ad, a rating
 * prompt when a connection is available, an options menu, and a confirmation before the back key
 * closes it.
 */
package com.weltanor.ringprogrammer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.weltanor.common.ApplicationRater;
import com.weltanor.common.LogoTRI;
import com.weltanor.common.Tools;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	
	List<Rule> Rules;
	TextView tvTitle;
	CheckBox cbEnabled;
	Button btAddRule;
	ListView lvRules;
	private AdView adView;
	RulesListAdaptor myListAdaptor;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The logo screen is shown only on a fresh start, not when the activity is recreated with
    	// saved state. Its result also causes a list reload.
    	if(savedInstanceState == null){
    	    Intent myIntent = new Intent(this, LogoTRI.class);
    	    startActivityForResult(myIntent, 0);
    	}
        // This must run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        Data.context = this;
        Data.LoadPreferences();
        
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        Typeface tf = Typeface.createFromAsset(getAssets(), "f1.ttf");
        tvTitle.setTypeface(tf);
        
        cbEnabled = (CheckBox)findViewById(R.id.cbEnabled);
        // The saved value is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged and save preferences again.
        cbEnabled.setChecked(Data.PREF_SERVICE_ENABLED);
        cbEnabled.setOnCheckedChangeListener(this);
        
        btAddRule = (Button)findViewById(R.id.btAddRule);
        btAddRule.setOnClickListener(this);
        
        lvRules = (ListView)findViewById(R.id.lvRules);
        lvRules.setOnItemClickListener(this);
        
		// Create an ad view.
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.adsLayout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
        
        Rules = new ArrayList<Rule>();
        
        // The adapter holds this same list object, which is why GetRules clears and refills it
        // instead of assigning a new list.
        myListAdaptor = new RulesListAdaptor(this, Rules);
        lvRules.setAdapter(myListAdaptor);
        
        GetRules();
        
        if(Tools.CheckInternetAvailable(this)){
	        ApplicationRater myRater = new ApplicationRater(this, "Volume Scheduler", "com.weltanor.ringprogrammer", 3);
	        myRater.CheckAndDisplay();
        }
        
        // Runs on every creation, including recreation, after the preferences have been loaded.
        Data.TriggerWork();
    }
    
    /**
     * Reloads the rules in time order; notifyDataSetChanged is what makes the ListView redraw with
     * the new contents.
     */
    private void GetRules(){
        DataHelper dh = new DataHelper(getApplicationContext());
        Rules.clear();
        Rules.addAll(dh.getAllEntryes());
        myListAdaptor.notifyDataSetChanged();
    }
    
	public void onClick(View v) {
		if(v == btAddRule){
			Intent AddRuleIntent = new Intent(this, AddRule.class);
			startActivityForResult(AddRuleIntent, 0);	
		}
	}
	
    /**
     * Every activity here is started with request code 0 and the result is ignored, so any return
     * reloads the list from the database.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	GetRules();
    }

	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The clicked position indexes the in-memory Rules list, which is shown in the same order
		// as the ListView. The database id is read from that element when a button is pressed.
		
		AlertDialog.Builder customAD = new AlertDialog.Builder(this);
		customAD.setTitle("Select");
		customAD.setIcon(R.drawable.speaker);
		customAD.setMessage("Choose action:");
		customAD.setNeutralButton("Delete", new 
					DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface dialog, int id) {
			        		DataHelper dh = new DataHelper(getApplicationContext());
			        		// Deletes by database id, then reloads the list and calls TriggerWork
			        		// so scheduling is re-run without the removed rule.
			        		dh.deleteEntry(Rules.get(position).id);
			        		GetRules();
			        		Data.TriggerWork();
						}
		});
		customAD.setPositiveButton("Edit", new 
					DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent AddRuleIntent = new Intent(getApplicationContext(), AddRule.class);
							// AddRule receives the database id under the ruleId extra so it can
							// open that rule.
							AddRuleIntent.putExtra("ruleId", Rules.get(position).id);
							startActivityForResult(AddRuleIntent, 0);
							GetRules();
						}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent prefsIntent = new Intent(this, SettingsActivity.class);
			startActivityForResult(prefsIntent, 0);
			break;
		case R.id.menu_help:
			TextView message = new TextView(this);
			message.setPadding(5, 0, 5, 0);
			final SpannableString s = new SpannableString(getString(R.string.menu_text_help));
	        // Turns email addresses in the help text into links; setting LinkMovementMethod is
	        // what makes those links respond to taps.
	        Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
	        message.setText(s);
	        message.setMovementMethod(LinkMovementMethod.getInstance());
			
			new AlertDialog.Builder(this).setTitle("Help")
			.setIcon(R.drawable.speaker)
			.setView(message)
			.setNeutralButton("Back", null)
			.show();
			break;
		case R.id.menu_about:
			PackageInfo pinfo;
			try {
				pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				// The version name comes from the package manager; a NameNotFoundException only
				// prints a stack trace, so no toast appears in that case.
				Tools.DisplayAboutCustomToast(R.drawable.tri_logo, this, getString(R.string.app_name)+" v"+pinfo.versionName, Toast.LENGTH_LONG);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}			
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		boolean consumed = false;
		// The back key is always consumed, and only the Yes button in the dialog finishes the
		// activity. Other keys keep their default handling.
		if (key == KeyEvent.KEYCODE_BACK){
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.speaker)
			.setTitle("Confirmation")
			.setMessage(R.string.confirm_exit)
			.setPositiveButton("Yes", new 
					DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
			})
			.setNegativeButton("No", null)
			.show();
			
			consumed = true;
		}else{
			consumed = super.onKeyDown(key, event);
		}
		
		return consumed;
	}
	
	@Override
	protected void onDestroy() {
		/** Called before the activity is destroyed. */
	    // Destroy the AdView.
		adView.destroy();
		// Runs after the ad view has been released.
		super.onDestroy();
	}

	/**
	 * Stores and saves the new checkbox state, then calls TriggerWork so scheduling is re-run with
	 * it.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Data.PREF_SERVICE_ENABLED = isChecked;
		Data.SavePreferences();
		Data.TriggerWork();
	}
}
