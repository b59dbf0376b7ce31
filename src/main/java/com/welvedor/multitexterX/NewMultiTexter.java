/*
 * Runs the home screen: it inflates the main layout, paints its bars and buttons in the colour set
 * named by the "Theme Name" preference, and shows a count of sent messages read from the "Messages
 * Sent" preferences. The same theme name also picks which variant of the About and Update screens
 * to start, so setTheme, About and Update must agree on the six names "Default", "Blue", "Light
 * Blue", "Green", "Purple" and "Silver"; any other name makes each of them do nothing. Flags in
 * the "Help" and "MarketRate" preference files decide whether the one-time dialogs and the update
 * screen appear. The remaining public methods each start another screen.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NewMultiTexter extends Activity 
{
	/**
	 * The theme is applied again on every resume, so a theme name changed while this screen was
	 * hidden shows as soon as it comes back. onCreate has already set the content view by now, so
	 * the views that setTheme looks up exist.
	 */
	public void onResume()
	{
		super.onResume();
		setTheme();
	}
	
	/**
	 * Refreshes the counter each time the window regains focus, for example after a dialog closes
	 * or another screen returns, so the label follows the stored count without waiting for a new
	 * onCreate.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Losing focus (hasFocus false) leaves the label as it is.
		if(hasFocus)
		{
			// Any exception here is swallowed and the label keeps its previous text. One example
			// is the ClassCastException that getInt throws if "Sent" was stored with another type.
			try
			{
				SharedPreferences sPrefs = getSharedPreferences("Messages Sent", MODE_PRIVATE);
				// A missing key reads as 0, so a fresh install shows "Messages Sent: 0".
				Integer Sent = sPrefs.getInt("Sent",0);
				TextView counterView = (TextView)findViewById(R.id.textViewCounter);
				counterView.setText("Messages Sent: "+Sent.toString());
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * Starts the About screen variant that matches the saved theme; the title bar's info button
	 * calls this. The preference is read at click time, so a theme change takes effect without
	 * recreating this activity.
	 */
	public void About()
	{
		SharedPreferences settings = getSharedPreferences("Theme",MODE_PRIVATE);
		// "Default" is both the fallback for a missing key and the first branch, so a user who
		// never chose a theme gets the plain About screen.
		String themename = settings.getString("Theme Name", "Default");
		
		if(themename.equals("Default"))
		{
			Intent i = new Intent(NewMultiTexter.this,About.class);
			startActivity(i);
		}
		else if(themename.equals("Blue"))
		{
			Intent i = new Intent(NewMultiTexter.this,AboutBlue.class);
			startActivity(i);
		}
		else if(themename.equals("Light Blue"))
		{
			Intent i = new Intent(NewMultiTexter.this,AboutLightBlue.class);
			startActivity(i);
		}
		else if(themename.equals("Green"))
		{
			Intent i = new Intent(NewMultiTexter.this,AboutGreen.class);
			startActivity(i);
		}
		else if(themename.equals("Purple"))
		{
			Intent i = new Intent(NewMultiTexter.this,AboutPurple.class);
			startActivity(i);
		}
		else if(themename.equals("Silver"))
		{
			Intent i = new Intent(NewMultiTexter.this,AboutSilver.class);
			startActivity(i);
		}
	}
	
	/**
	 * Starts the themed update screen only while the boolean in the "Help" file is still false.
	 * This class only reads that flag, so the screen is started on each onCreate until true is
	 * stored under the same key.
	 */
	public void Update()
	{
		SharedPreferences settings = getSharedPreferences("Theme",MODE_PRIVATE);
		String themename = settings.getString("Theme Name", "Default");
		SharedPreferences settings2 = getSharedPreferences("Help",MODE_PRIVATE);
		// Changing this key string makes every user see the screen again, because a value stored
		// under the old key is no longer read.
		boolean updateshown = settings2.getBoolean("UpdateShow2.2.6",false);

		// The theme checks run only when the flag is false; an unknown theme name then starts
		// nothing.
		if(!updateshown)
		{
			if(themename.equals("Default"))
			{
				Intent i = new Intent(NewMultiTexter.this,Update.class);
				startActivity(i);
			}
			else if(themename.equals("Blue"))
			{
				Intent i = new Intent(NewMultiTexter.this,UpdateBlue.class);
				startActivity(i);
			}
			else if(themename.equals("Light Blue"))
			{
				Intent i = new Intent(NewMultiTexter.this,UpdateLightBlue.class);
				startActivity(i);
			}
			else if(themename.equals("Green"))
			{
				Intent i = new Intent(NewMultiTexter.this,UpdateGreen.class);
				startActivity(i);
			}
			else if(themename.equals("Purple"))
			{
				Intent i = new Intent(NewMultiTexter.this,UpdatePurple.class);
				startActivity(i);
			}
			else if(themename.equals("Silver"))
			{
				Intent i = new Intent(NewMultiTexter.this,UpdateSilver.class);
				startActivity(i);
			}

		}
	}

	/**
	 * Shows the main help dialog with the R.string.mainHelp text until the user presses Ok. The
	 * ctx argument only builds the dialog; the preferences and resources come from this activity.
	 */
	public void showHelp(final Context ctx)
	{
		final SharedPreferences preferences = getSharedPreferences("Help",MODE_PRIVATE);
		boolean doNotShowAgain = preferences.getBoolean("doNotShowAgainMain", false);

		// Closing the dialog any way other than Ok, such as with Back, writes nothing, so the help
		// appears again on the next onCreate.
		if(!doNotShowAgain)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// once acknowledged, don't show the help again
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("doNotShowAgainMain", true);
					// commit writes the preference file before returning, so the flag is already
					// stored when the dialog closes.
					editor.commit();
				}
			});

			builder.setTitle("Important-Help/Guide");
			builder.setMessage(getResources().getString(R.string.mainHelp));

			builder.show();

		}
	}
	
	/**
	 * Follows the same pattern as showHelp but is keyed on "UpdateShow" with the R.string.updates
	 * text. That key is separate from the one Update reads, so this dialog and the update screen
	 * are tracked independently.
	 */
	public void showUpdates(final Context ctx)
	{
		final SharedPreferences preferences = getSharedPreferences("Help",MODE_PRIVATE);
		boolean doNotShowAgain = preferences.getBoolean("UpdateShow", false);

		if(!doNotShowAgain)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// once acknowledged, don't show the updates again
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("UpdateShow", true);
					editor.commit();
				}
			});

			builder.setTitle("Updates");
			builder.setMessage(getResources().getString(R.string.updates));

			builder.show();

		}
	}

	/**
	 * Asks for a store rating until the user taps "Go Rate". "Later" only closes the dialog and
	 * stores nothing, so the prompt comes back on the next call.
	 */
	public void showMarketRate(final Context ctx)
	{
		final SharedPreferences preferences = getSharedPreferences("MarketRate",MODE_PRIVATE);
		// Uses the same key name as showHelp but in the "MarketRate" file. Acknowledging the help
		// does not silence this prompt, and acknowledging this prompt does not silence the help.
		boolean doNotShowAgain = preferences.getBoolean("doNotShowAgainMain", false);

		if(!doNotShowAgain)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

			builder.setNegativeButton("Later", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					//Do nothing.
				}
			});

			builder.setPositiveButton("Go Rate", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// don't ask again, then open the market page
					SharedPreferences.Editor editor = preferences.edit();
					// The flag is stored before the store page opens, so the prompt stays gone
					// even if the user leaves the store without rating.
					editor.putBoolean("doNotShowAgainMain", true);
					editor.commit();
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The market: scheme is handed to whichever installed app handles ACTION_VIEW
					// for that URI.
					intent.setData(Uri.parse("market://details?id=com.welvedor.multitexter"));
					startActivity(intent);
				}
			});

			builder.setTitle("Ratings");
			builder.setMessage("If you've found my application helpful and useful, please give me good ratings on the Android Market.");

			builder.show();

		}
	}


	/**
	 * Paints the title bar, the bottom bar and eight buttons with the saved theme's drawables.
	 * Each branch sets the same ten views and only the drawable suffix differs; "Green", for
	 * example, selects the _green set. Call this only after setContentView, or findViewById
	 * returns null and the first setBackgroundDrawable throws a NullPointerException. An
	 * unrecognized name leaves the layout's own backgrounds in place.
	 */
	public void setTheme()
	{
		SharedPreferences settings = getSharedPreferences("Theme",MODE_PRIVATE);
		String themename = settings.getString("Theme Name", "Default");

		// The Default branch uses the unsuffixed drawables. Adding a theme means adding a branch
		// here and in About and Update with the same name string.
		if(themename.equals("Default"))
		{
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient));
			
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.mainBottomBar);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient));

			Button create = (Button)findViewById(R.id.buttonCreate);
			create.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_create));

			Button drafts = (Button)findViewById(R.id.buttonInProgress);
			drafts.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_drafts));

			Button completed = (Button)findViewById(R.id.buttonDrafts);
			completed.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_completed));

			Button cmessages = (Button)findViewById(R.id.buttonCompleted);
			cmessages.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_cmessages));

			Button groups = (Button)findViewById(R.id.buttonGroups);
			groups.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_groups));

			Button settings1 = (Button)findViewById(R.id.buttonSettings);
			settings1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_settings));

			// The info button is found by the titlebarSearch id; onCreate looks up the same id to
			// attach the About click handler.
			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info));
			
			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit));

		}
		else if(themename.equals("Blue"))
		{
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_blue));
	
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.mainBottomBar);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_blue));

			Button create = (Button)findViewById(R.id.buttonCreate);
			create.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_create_blue));

			Button drafts = (Button)findViewById(R.id.buttonInProgress);
			drafts.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_drafts_blue));

			Button completed = (Button)findViewById(R.id.buttonDrafts);
			completed.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_completed_blue));

			Button cmessages = (Button)findViewById(R.id.buttonCompleted);
			cmessages.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_cmessages_blue));

			Button groups = (Button)findViewById(R.id.buttonGroups);
			groups.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_groups_blue));

			Button settings1 = (Button)findViewById(R.id.buttonSettings);
			settings1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_settings_blue));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_blue));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_blue));

		}
		else if(themename.equals("Light Blue"))
		{
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));

			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.mainBottomBar);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));

			Button create = (Button)findViewById(R.id.buttonCreate);
			create.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_create_lightblue));

			Button drafts = (Button)findViewById(R.id.buttonInProgress);
			drafts.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_drafts_lightblue));

			Button completed = (Button)findViewById(R.id.buttonDrafts);
			completed.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_completed_lightblue));

			Button cmessages = (Button)findViewById(R.id.buttonCompleted);
			cmessages.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_cmessages_lightblue));

			Button groups = (Button)findViewById(R.id.buttonGroups);
			groups.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_groups_lightblue));

			Button settings1 = (Button)findViewById(R.id.buttonSettings);
			settings1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_settings_lightblue));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_lightblue));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_lightblue));

		}
		else if(themename.equals("Green"))
		{
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_green));
			
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.mainBottomBar);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_green));

			Button create = (Button)findViewById(R.id.buttonCreate);
			create.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_create_green));

			Button drafts = (Button)findViewById(R.id.buttonInProgress);
			drafts.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_drafts_green));

			Button completed = (Button)findViewById(R.id.buttonDrafts);
			completed.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_completed_green));

			Button cmessages = (Button)findViewById(R.id.buttonCompleted);
			cmessages.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_cmessages_green));

			Button groups = (Button)findViewById(R.id.buttonGroups);
			groups.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_groups_green));

			Button settings1 = (Button)findViewById(R.id.buttonSettings);
			settings1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_settings_green));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_green));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_green));

		}
		else if(themename.equals("Silver"))
		{
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_silver));
		
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.mainBottomBar);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_silver));

			Button create = (Button)findViewById(R.id.buttonCreate);
			create.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_create_silver));

			Button drafts = (Button)findViewById(R.id.buttonInProgress);
			drafts.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_drafts_silver));

			Button completed = (Button)findViewById(R.id.buttonDrafts);
			completed.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_completed_silver));

			Button cmessages = (Button)findViewById(R.id.buttonCompleted);
			cmessages.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_cmessages_silver));

			Button groups = (Button)findViewById(R.id.buttonGroups);
			groups.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_groups_silver));

			Button settings1 = (Button)findViewById(R.id.buttonSettings);
			settings1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_settings_silver));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_silver));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_silver));

		}
		else if(themename.equals("Purple"))
		{
			// Purple is tested after Silver here but before it in About and Update. The order does
			// not matter because the names are distinct.
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_purple));
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.mainBottomBar);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_purple));

			Button create = (Button)findViewById(R.id.buttonCreate);
			create.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_create_purple));

			Button drafts = (Button)findViewById(R.id.buttonInProgress);
			drafts.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_drafts_purple));

			Button completed = (Button)findViewById(R.id.buttonDrafts);
			completed.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_completed_purple));

			Button cmessages = (Button)findViewById(R.id.buttonCompleted);
			cmessages.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_cmessages_purple));

			Button groups = (Button)findViewById(R.id.buttonGroups);
			groups.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_groups_purple));

			Button settings1 = (Button)findViewById(R.id.buttonSettings);
			settings1.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.home_settings_purple));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_purple));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_purple));
		}
	}
	
	/**
	 * Order matters here: the content view must exist before setTheme and the view lookups.
	 * showHelp attaches its dialog to this activity before Update may start another screen on top
	 * of it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmain);
		
		// onResume follows onCreate and applies the theme again, so the first start paints twice
		// with the same result.
		setTheme();

		showHelp(this);
		
		Update();

		// Clicks are read through the About method, which picks the themed About screen each time.
		Button infoButton = (Button) findViewById(R.id.titlebarSearch);
		infoButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				About();
			}
		});

		// Performs the same read as in onWindowFocusChanged; doing it here fills the label before
		// the window first gains focus.
		try
		{
			SharedPreferences sPrefs = getSharedPreferences("Messages Sent", MODE_PRIVATE);
			Integer Sent = sPrefs.getInt("Sent",0);
			TextView counterView = (TextView)findViewById(R.id.textViewCounter);
			counterView.setText("Messages Sent: "+Sent.toString());
		}
		catch(Exception e)
		{
		}

	}

	/**
	 * Each of these handlers takes a View, the signature a layout's android:onClick attribute
	 * needs. Each starts one screen and leaves this one on the back stack.
	 */
	public void groups(View v)
	{
		Intent j = new Intent(NewMultiTexter.this, Groups.class);
		startActivity(j);
	}
	
	public void settings(View v)
	{
		Intent j = new Intent(NewMultiTexter.this, Settings.class);
		startActivity(j);
	}
	
	/**
	 * The application context only supplies the package for the component name; startActivity is
	 * still called on this activity, so no new-task flag is needed.
	 */
	public void create(View v)
	{
		Intent j = new Intent();
		j.setClass(getApplicationContext(), SelectMessages.class);
  		startActivity(j);
	}
	
	public void cmessages(View v)
	{
		Intent j = new Intent();
		j.setClass(getApplicationContext(), EditCustomMessages.class);
		startActivity(j);
	}
	
	/**
	 * completed opens History and drafts opens Drafts, in the same way as create.
	 */
	public void completed(View v)
	{
		Intent j = new Intent();
		j.setClass(getApplicationContext(), History.class);
		startActivity(j);
	}
	
	public void drafts(View v)
	{
		Intent j = new Intent();
		j.setClass(getApplicationContext(), Drafts.class);
		startActivity(j);
	}


}
