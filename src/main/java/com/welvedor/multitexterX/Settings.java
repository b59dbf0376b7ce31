/*
 * Settings screen that shows a sent-message count and a menu of actions, and colours its title bar
 * by the saved theme. onCreate sets the layout, wires the ad banner, applies the theme, then fills
 * a ListView whose row positions map to actions in one click listener. The theme name stored under
 * "Theme Name" in the "Theme" preferences drives three things: setTheme picks title-bar drawables,
 * and Update and About pick which themed activity to start. ThemeSelector writes that name and
 * calls setTheme at once, and onResume calls setTheme again each time the screen returns.
 * BoxSelecter and the counter-reset row write the "Which Box" and "Messages Sent" preferences.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.RequestException;

import java.util.ArrayList;

public class Settings extends Activity {

	 /**
	  * The View-only signature lets this serve as a click handler; it simply delegates to Home.
	  */
	 public void gohome(View v){
		 Home(this);
 	}

	 /**
	  * Starts SelectMessages from the application context; the View argument is not used.
	  */
	 public void create(View v){
		 Intent i2 = new Intent();
		 i2.setClass(getApplicationContext(), SelectMessages.class);
		 startActivity(i2);
	 }
	    private void Home(Context context){

			Intent intent = new Intent(context, NewMultiTexter.class);

			// CLEAR_TOP means that if NewMultiTexter is already in the task, the activities above
			// it, this one included, are finished instead of a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(intent);

		}
	    /**
	     * The Context passed in only builds the dialog; the message text still comes from this
	     * activity's resources.
	     */
	    public void showHelpLater(Context activity){
	    	AlertDialog.Builder helpDialog = new AlertDialog.Builder(activity);
	    	helpDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				// Empty on purpose: a builder's positive button dismisses the dialog by itself, so
				// nothing else has to run.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					
					
				}
			});
	    	helpDialog.setTitle("Important-Help/Guide");
	    	helpDialog.setMessage(getResources().getString(R.string.mainHelp));
	    	helpDialog.show();
	    }
	    public void initMobFox() {
		    // The banner is hidden when no ad is found or a load fails, and shown once one loads,
		    // so an empty banner takes no layout space; clicks are ignored.
		    final MobFoxView mobFoxView = (MobFoxView) findViewById(R.id.mobFoxView);
		    mobFoxView.setBannerListener(new BannerListener() {
		      @Override
		      public void noAdFound() {
		        	mobFoxView.setVisibility(View.GONE);

		      }

		      @Override
		      public void bannerLoadSucceeded() {
		    		mobFoxView.setVisibility(View.VISIBLE);

		      }

		      @Override
		      public void bannerLoadFailed(RequestException e) {
		    	  mobFoxView.setVisibility(View.GONE);
		      }

		      @Override
		      public void adClicked() {

		      }
		    });

		  }
		  @Override
		  protected void onResume() {
		    super.onResume();
		    // Re-applying here means a theme saved while this screen was in the background shows
		    // when it comes back, without recreating the activity.
		    setTheme();
		  }
		  
		  /**
		   * Each branch looks the four title-bar views up again by id, so this must run after
		   * setContentView. A stored name that matches none of the six branches leaves the current
		   * drawables as they are.
		   */
		  public void setTheme(){
		    	String themename;
		    	// Mode 0 is Context.MODE_PRIVATE; the file "Theme" and key "Theme Name" must match
		    	// what ThemeSelector writes.
		    	SharedPreferences themes = getSharedPreferences("Theme", 0);
				themename = themes.getString("Theme Name","Default");
				
				if(themename.equals("Default")){
					RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
					titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
					// The titlebarSearch button serves as the info button here; onCreate makes it
					// open About.
					Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
					titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info));
					Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
					titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit));

					Button titleHome = (Button) findViewById(R.id.titlebarHome);
					titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home));
				}else if(themename.equals("Blue")){
					RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
					titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_blue));
					Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
					titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_blue));
					Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
					titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_blue));
				
					Button titleHome = (Button) findViewById(R.id.titlebarHome);
					titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_blue));

					
					
				} else if(themename.equals("Light Blue")){
					RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
					titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));
					Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
					titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_lightblue));
					Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
					titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_lightblue));
					
					Button titleHome = (Button) findViewById(R.id.titlebarHome);
					titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_lightblue));
				
					
				}else if(themename.equals("Green")){
					RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
					titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_green));
					Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
					titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_green));
					Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
					titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_green));
					
					Button titleHome = (Button) findViewById(R.id.titlebarHome);
					titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_green));
					
				}else if(themename.equals("Silver")){
					RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
					titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_silver));
					Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
					titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_silver));
					Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
					titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_silver));
					
					Button titleHome = (Button) findViewById(R.id.titlebarHome);
					titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_silver));
				

					
				}else if(themename.equals("Purple")){
					RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
					titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_purple));
					Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
					titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_purple));
					Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
					titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_purple));
					
					Button titleHome = (Button) findViewById(R.id.titlebarHome);
					titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_purple));
					
				}
		  }
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout must be set first: initMobFox and setTheme find their views by id in it
			// and would get null before this call.
			setContentView(R.layout.settings);
			 initMobFox();
			setTheme();
			 // The title bar's info button opens the same themed About screen as the last list
			 // row.
			 Button infoButton = (Button) findViewById(R.id.titlebarSearch);
			 infoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					About();

				}
			});
			    ListView theList = (ListView) findViewById(R.id.settingsList);


		        // The order of these adds is the contract for the switch below: 0 counter label, 1
		        // reset, 2 box, 3 theme, 4 update, 5 help, 6 about; inserting a row means
		        // renumbering the cases.
		        ArrayList<String> menuItems = new ArrayList<String>();
	
			    SharedPreferences sentCount = getSharedPreferences("Messages Sent", 0);
		        // Read once when the screen is built, so the label reflects the stored count at
		        // that moment; with 12 stored, row 0 reads "Messages Sent: 12", and with nothing
		        // stored the default gives "Messages Sent: 0".
		        Integer sent = sentCount.getInt("Sent", 0);
		        SharedPreferences whichbox = getSharedPreferences("Which Box", 0);
		        String boxSaver;
		        boxSaver = whichbox.getString("whichBox","Inbox");

		        menuItems.add("Messages Sent: "+sent.toString());
		        menuItems.add("Clear Messages Counter");
		        menuItems.add("Select Box");
		        menuItems.add("Select Theme");
		        menuItems.add("Update");
		        menuItems.add("Help");
		        menuItems.add("About");

		        

		        
		        // Each string is shown with the platform's single-line list item layout.
		        theList.setAdapter(new ArrayAdapter(this,
		                android.R.layout.simple_list_item_1, menuItems));
		        // Kept as a Context because inside the anonymous listener "this" refers to the
		        // listener, not the activity.
		        final  Context settings = this; 
		        theList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						switch(position){
						
						// Row 0 is only the counter label, so tapping it does nothing.
						case 0:
							break;
						case 1:
							 // Same file and key the count was read from above, so the stored
							 // count drops to 0.
							 SharedPreferences messageCounter = getSharedPreferences("Messages Sent", 0);

						    	
						    	SharedPreferences.Editor edit = messageCounter.edit();
						    	edit.putInt("Sent", 0);
						    	// commit writes synchronously, so the zero is stored before the
						    	// handler returns.
						    	edit.commit();
							break;
						case 2:
							BoxSelecter();
							break;
							
						case 3:
							ThemeSelector();
							break;
							
						case 4:
							Update();
							break;
						case 5:
							showHelpLater(settings);
							break;
						case 6:
							About();
							break;
						}
					
					}
		        	
		        });
		        }
	/**
	 * The tapped entry's text, not its index, is saved under "whichBox"; tapping "Sent Box" (index
	 * 1) stores the string "Sent Box". When nothing is saved, readers here fall back to "Inbox".
	 */
	public void BoxSelecter(){
		AlertDialog.Builder whichBox = new AlertDialog.Builder(this);;
		final CharSequence[] boxes = {"Inbox","Sent Box","All"};
		whichBox.setItems(boxes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences whichbox = getSharedPreferences("Which Box", 0);

		    	
		    	SharedPreferences.Editor edit = whichbox.edit();
		    	edit.putString("whichBox", boxes[which].toString());
		    	edit.commit();
		    	
			}
		});
		whichBox.setTitle("Select Box");
		whichBox.show();
	}
	/**
	 * Starts the update-notes activity styled for the saved theme; its six names must stay in step
	 * with ThemeSelector's list and setTheme's branches.
	 */
	public void Update(){
    	String themename;
    	SharedPreferences themes = getSharedPreferences("Theme", 0);
		themename = themes.getString("Theme Name","Default");
		
		if(themename.equals("Default")){
	        Intent i = new Intent(this, Update.class);
	        startActivity(i);
		
		}else if(themename.equals("Blue")){
	        Intent i = new Intent(this, UpdateBlue.class);
	        startActivity(i);
			
		}else if(themename.equals("Light Blue")){
	        Intent i = new Intent(this, UpdateLightBlue.class);
	        startActivity(i);
			
		}else if(themename.equals("Green")){
	        Intent i = new Intent(this, UpdateGreen.class);
	        startActivity(i);
			
		}else if(themename.equals("Purple")){
	        Intent i = new Intent(this, UpdatePurple.class);
	        startActivity(i);
			
		}else if(themename.equals("Silver")){
	        Intent i = new Intent(this, UpdateSilver.class);
	        startActivity(i);
			
		}
	}


	/**
	 * The chosen name is saved and setTheme runs right away, so the title bar changes without
	 * leaving the screen; tapping index 2 saves and applies "Blue".
	 */
	public void ThemeSelector(){
		AlertDialog.Builder themes = new AlertDialog.Builder(this);;
		// List order sets display order only; the stored value is the string, so setTheme, Update
		// and About all match by exact name.
		final CharSequence[] themeList = {"Default","Light Blue","Blue","Green","Silver","Purple"};
		themes.setItems(themeList, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences theme = getSharedPreferences("Theme", 0);

		    	
		    	SharedPreferences.Editor edit = theme.edit();
		    	edit.putString("Theme Name", themeList[which].toString());
		    	edit.commit();
		    	setTheme();

		    	
			}
		});
		themes.setTitle("Select Theme");
		themes.show();
	}
	 
/**
 * Same theme-to-activity dispatch as Update, but for the About screens; reached from the info
 * button and from the last list row.
 */
public void About(){
	String themename;
	SharedPreferences themes = getSharedPreferences("Theme", 0);
	themename = themes.getString("Theme Name","Default");
	
	if(themename.equals("Default")){
    Intent i2 = new Intent(this, About.class);
    startActivity(i2);
	
	}else if(themename.equals("Blue")){
    Intent i2 = new Intent(this, AboutBlue.class);
    startActivity(i2);
		
	}else if(themename.equals("Light Blue")){
    Intent i2 = new Intent(this, AboutLightBlue.class);
    startActivity(i2);
		
	}else if(themename.equals("Green")){
    Intent i2 = new Intent(this, AboutGreen.class);
    startActivity(i2);
		
	}else if(themename.equals("Purple")){
    Intent i2 = new Intent(this, AboutPurple.class);
    startActivity(i2);
		
	}else if(themename.equals("Silver")){
    Intent i2 = new Intent(this, AboutSilver.class);
    startActivity(i2);
		
	}
}
	
}
