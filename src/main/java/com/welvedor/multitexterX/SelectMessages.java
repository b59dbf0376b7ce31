/*
 * Hosts a two-page pager for choosing stored messages and contacts, then hands the choices either
 * to a draft screen or to a confirm-then-send flow. onCreate wires the pager, its title indicator,
 * the search box and a two-item quick-action menu; later callbacks read the adapter's selection
 * state and the per-page search flags kept in fields. Colors and drawables follow the "Theme Name"
 * string in the "Theme" preferences, which is read again at each use, and several actions choose a
 * theme-specific activity class from the same string. Done counts SMS parts and starts a confirm
 * screen for a result, and onActivityResult then starts a background send service with the lists
 * Done stored.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.RequestException;

import java.util.ArrayList;

public class SelectMessages extends Activity{
	/**
	 * Phone numbers built by save or Done: numbers of the selected contacts followed by group
	 * numbers, with duplicates kept. onActivityResult reads this field after the confirm screen
	 * returns, so it depends on the list Done built just before.
	 */
	ArrayList<String> contactslist;
	/**
	 * Message texts built by save or Done: the selected stored messages' text followed by the
	 * adapter's selected custom messages. It is sent to the send service together with
	 * contactslist.
	 */
	ArrayList<String> messageslist;
	Context context;
	/**
	 * Owns both pages and all selection and search-mode state; created in onCreate and read by
	 * every button handler below.
	 */
	ViewPagerAdapter adapter;
	ViewPager pager;
	/**
	 * Quick-action entries. The messages entry is added to the menu first, so it arrives as
	 * position 0 in onItemClick and the contacts entry as position 1.
	 */
	ActionItem searchByContacts;
	ActionItem searchByMessages;
	QuickAction quickActionSwitch;
	/**
	 * Per-page memory of whether the search bar was open. When the user swipes back to a page,
	 * onPageSelected shows or hides the bar to match. search sets and searchCancel clears only the
	 * flag of the current page.
	 */
	boolean contactSearching = false;
	boolean messagesSearching = false;
	/**
	 * True while the search bar is hidden. moveSearchIn and moveSearchOut check it so that a
	 * repeated call does not replay an animation or toggle visibility twice.
	 */
	boolean searchIsOut = true;
	/**
	 * Its background shows the current search mode. It opens the quick-action menu only while page
	 * 0 is showing.
	 */
	Button searchSwitch;
	View firstView;
	View secondView;
	String messagesSearchKey = "";
	String contactSearchKey = "";
	/**
	 * Index of the last selected pager page. It starts at 0 and tells search, searchCancel and
	 * selectAll which page to act on; only 0 and 1 are handled.
	 */
	int positionmain = 0;

	/**
	 * Kept in a field so onPageSelected can detach it on page 1 and attach the same instance again
	 * on page 0.
	 */
	public OnClickListener switchModeListener  = new OnClickListener(){
		@Override
		public void onClick(View v) {
			quickActionSwitch.show(v);
		}
	};

	/**
	 * Must run after setContentView, because it looks the banner view up in the layout. The view
	 * is shown only after a load succeeds and hidden when loading fails or no ad is found; clicks
	 * are ignored.
	 */
	public void initMobFox(){
		final MobFoxView mobFoxView = (MobFoxView) findViewById(R.id.mobFoxView);
		mobFoxView.setBannerListener(new BannerListener() {
			@Override
			public void adClicked() {}

			@Override
			public void bannerLoadFailed(RequestException arg0) {
				mobFoxView.setVisibility(View.GONE);
			}

			@Override
			public void bannerLoadSucceeded() {
				mobFoxView.setVisibility(View.VISIBLE);
			}

			@Override
			public void noAdFound() {
				mobFoxView.setVisibility(View.GONE);
			}
		});
	}	

	@Override 
	protected void onResume(){
		super.onResume();
		setTheme();
	}

	/**
	 * Only the six listed names are handled. Any other value leaves the layout's own drawables.
	 * Every branch, Default too, sets titlebarHome, so a theme changed back shows here.
	 */
	public void setTheme(){
		// Mode 0 opens the preferences privately. A missing key reads as "Default", so a fresh
		// install takes the first branch.
		SharedPreferences themeFile = getSharedPreferences("Theme", 0);
		String themename = themeFile.getString("Theme Name", "Default");
		if(themename.equals("Default")){
			LinearLayout searchBar = (LinearLayout)findViewById(R.id.searchBar);
			searchBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.selMessagesBottomBar);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));

			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_search));

			Button titlecreate = (Button)findViewById(R.id.titlebarRefreshButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_refresh));
			
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home));

			Button selectAll = (Button)findViewById(R.id.ButtonSelectAll);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));

			Button delete = (Button)findViewById(R.id.ButtonSave);
			delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));

			Button add = (Button)findViewById(R.id.buttonDone);
			add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));

			// Sets the switch to the messages icon whatever search mode the adapter is in at that
			// moment.
			searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow));

			// Replaces the plain icons given to the action items in onCreate with themed arrow
			// icons.
			searchByMessages.setIcon(getResources().getDrawable(R.drawable.messagesiconwitharrow));
			searchByContacts.setIcon(getResources().getDrawable(R.drawable.contacticonwitharrow));


		}else if(themename.equals("Blue")){
			// Blue: the same views as in Default, with _blue drawables. Each branch below follows
			// the same pattern with its own suffix.
			LinearLayout searchBar = (LinearLayout)findViewById(R.id.searchBar);
			searchBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_blue));
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_blue));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.selMessagesBottomBar);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_blue));

			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_search_blue));

			Button titlecreate = (Button)findViewById(R.id.titlebarRefreshButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_refresh_blue));
			
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_blue));

			Button selectAll = (Button)findViewById(R.id.ButtonSelectAll);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_blue));

			Button delete = (Button)findViewById(R.id.ButtonSave);
			delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_blue));

			Button add = (Button)findViewById(R.id.buttonDone);
			add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_blue));

			searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_blue));

			searchByMessages.setIcon(getResources().getDrawable(R.drawable.messagesiconwitharrow_blue));
			searchByContacts.setIcon(getResources().getDrawable(R.drawable.contacticonwitharrow_blue));

		}else if(themename.equals("Light Blue")){
			LinearLayout searchBar = (LinearLayout)findViewById(R.id.searchBar);
			searchBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.selMessagesBottomBar);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));

			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_search_lightblue));

			Button titlecreate = (Button)findViewById(R.id.titlebarRefreshButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_refresh_lightblue));
			
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_lightblue));

			Button selectAll = (Button)findViewById(R.id.ButtonSelectAll);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_lightblue));

			Button delete = (Button)findViewById(R.id.ButtonSave);
			delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_lightblue));

			Button add = (Button)findViewById(R.id.buttonDone);
			add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_lightblue));

			searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_lightblue));

			searchByMessages.setIcon(getResources().getDrawable(R.drawable.messagesiconwitharrow_lightblue));
			searchByContacts.setIcon(getResources().getDrawable(R.drawable.contacticonwitharrow_lightblue));

		}else if(themename.equals("Green")){
			LinearLayout searchBar = (LinearLayout)findViewById(R.id.searchBar);
			searchBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_green));
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_green));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.selMessagesBottomBar);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_green));

			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_search_green));

			Button titlecreate = (Button)findViewById(R.id.titlebarRefreshButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_refresh_green));
			
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_green));

			Button selectAll = (Button)findViewById(R.id.ButtonSelectAll);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_green));

			Button delete = (Button)findViewById(R.id.ButtonSave);
			delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_green));

			Button add = (Button)findViewById(R.id.buttonDone);
			add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_green));

			searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_green));

			searchByMessages.setIcon(getResources().getDrawable(R.drawable.messagesiconwitharrow_green));
			searchByContacts.setIcon(getResources().getDrawable(R.drawable.contacticonwitharrow_green));

		}else if(themename.equals("Silver")){
			LinearLayout searchBar = (LinearLayout)findViewById(R.id.searchBar);
			searchBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_silver));
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_silver));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.selMessagesBottomBar);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_silver));

			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_search_silver));

			Button titlecreate = (Button)findViewById(R.id.titlebarRefreshButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_refresh_silver));
			
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_silver));

			Button selectAll = (Button)findViewById(R.id.ButtonSelectAll);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_silver));

			Button delete = (Button)findViewById(R.id.ButtonSave);
			delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_silver));

			Button add = (Button)findViewById(R.id.buttonDone);
			add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_silver));

			searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_silver));

			searchByMessages.setIcon(getResources().getDrawable(R.drawable.messagesiconwitharrow_silver));
			searchByContacts.setIcon(getResources().getDrawable(R.drawable.contacticonwitharrow_silver));

		}else if(themename.equals("Purple")){
			LinearLayout searchBar = (LinearLayout)findViewById(R.id.searchBar);
			searchBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_purple));
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_purple));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.selMessagesBottomBar);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_purple));

			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_search_purple));

			Button titlecreate = (Button)findViewById(R.id.titlebarRefreshButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_refresh_purple));
			
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_purple));

			Button selectAll = (Button)findViewById(R.id.ButtonSelectAll);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_purple));

			Button delete = (Button)findViewById(R.id.ButtonSave);
			delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_purple));

			Button add = (Button)findViewById(R.id.buttonDone);
			add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_purple));

			searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_purple));

			searchByMessages.setIcon(getResources().getDrawable(R.drawable.messagesiconwitharrow_purple));
			searchByContacts.setIcon(getResources().getDrawable(R.drawable.contacticonwitharrow_purple));

		}
	}

	/**
	 * Returns a hex color string for Color.parseColor. Default and any unlisted name keep the
	 * initial value; for example, "Green" returns "#17911d".
	 */
	public String setIndicatorTheme(){
		String themecolor = "#C20606";
		SharedPreferences themeFile = getSharedPreferences("Theme", 0);
		String themename = themeFile.getString("Theme Name", "Default");
		if(themename.equals("Blue")){
			themecolor = "#0912c6";
		}else if(themename.equals("Light Blue")){
			themecolor = "#327aff";
		}else if(themename.equals("Green")){
			themecolor = "#17911d";
		}else if(themename.equals("Silver")){
			themecolor = "#ADADAD";
		}else if(themename.equals("Purple")){
			themecolor = "#b025ae";
		}
		return themecolor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initMobFox and every findViewById below look up
		// views in it.
		setContentView(R.layout.create_message);

		initMobFox();
		searchSwitch = (Button)findViewById(R.id.searchSwitch);
		EditText searchBox = (EditText)findViewById(R.id.searchBox);
		// The adapter takes this activity and is attached to the pager before the indicator is
		// bound to that pager.
		adapter = new ViewPagerAdapter(this);
		pager = (ViewPager)findViewById(R.id.viewpager);
        TitlePageIndicator indicator = ((TitlePageIndicator)findViewById(R.id.viewflowindic));
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // The theme color is read twice, once for the selected title and once for the footer line.
        indicator.setSelectedColor(Color.parseColor(setIndicatorTheme()));
        indicator.setFooterColor(Color.parseColor(setIndicatorTheme()));
        // Only onPageSelected does any work; scroll state and scroll offsets are ignored.
        indicator.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			
			@Override
			public void onPageSelected(int pos) {
				// Stores the page for the button handlers, then relabels the select-all button
				// from the adapter's flag for that page: page 0 uses AllMessagesSelected and page
				// 1 uses AllContactsSelected.
				positionmain = pos;
				if(positionmain == 0){
					if(adapter.AllMessagesSelected){
						((Button)findViewById(R.id.ButtonSelectAll)).setText("Deselect All");
					}else{
						((Button)findViewById(R.id.ButtonSelectAll)).setText("Select All");
					}
	        	}
	        	if(positionmain == 1){
	        		if(adapter.AllContactsSelected){
						((Button)findViewById(R.id.ButtonSelectAll)).setText("Deselect All");
					}else{
						((Button)findViewById(R.id.ButtonSelectAll)).setText("Select All");
					}
	        	}
				// Page 0 turns the switch on and sends typed text to adapter.searchTextWatcher
				// instead of adapter.watcher. Because the watchers are swapped, text typed in the
				// shared box filters only the page in view.
				if(pos == 0){
					
					// Resets the Contacts title that page 1 pads on API level 10.
					adapter.setTitle(1, "Contacts");
					searchSwitch.setOnClickListener(switchModeListener);
					searchBox.removeTextChangedListener(adapter.watcher);
					searchBox.addTextChangedListener(adapter.searchTextWatcher);
					if(adapter.getSearchBool()){
						// When getSearchBool is true, the switch shows the contacts-mode icon in
						// the current theme; when false, the messages-mode icon. An unlisted theme
						// name leaves the icon unchanged.
						SharedPreferences themeFile = getSharedPreferences("Theme", 0);
						String themename = themeFile.getString("Theme Name", "Default");

						if(themename.equals("Default")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow));
						}else if(themename.equals("Blue")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_blue));
						}else if(themename.equals("Light Blue")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_lightblue));
						}else if(themename.equals("Green")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_green));
						}else if(themename.equals("Silver")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_silver));
						}else if(themename.equals("Purple")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_purple));
						}
					}else{
						SharedPreferences themeFile = getSharedPreferences("Theme", 0);
						String themename = themeFile.getString("Theme Name", "Default");

						if(themename.equals("Default")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow));
						}else if(themename.equals("Blue")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_blue));
						}else if(themename.equals("Light Blue")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_lightblue));
						}else if(themename.equals("Green")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_green));
						}else if(themename.equals("Silver")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_silver));
						}else if(themename.equals("Purple")){
							searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_purple));
						}
					}
					// Restores the search bar to the state this page had when it was last left.
					if(messagesSearching){
						moveSearchIn();
					}else{
						moveSearchOut();
					}
				}else{
					// Only on API level 10 is the Contacts title padded with spaces. Other levels
					// keep the title that page 0 last set.
					if(Build.VERSION.SDK_INT == 10){
						adapter.setTitle(1, "Contacts     ");
					}
					// On page 1 the switch does nothing: its listener is removed and a disabled
					// icon matching the current mode is shown instead.
					searchSwitch.setOnClickListener(null);
					// Text now goes to adapter.watcher instead of the page-0 watcher.
					searchBox.removeTextChangedListener(adapter.searchTextWatcher);
					searchBox.addTextChangedListener(adapter.watcher);
					if(adapter.getSearchBool()){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticondisabled));
					}else{
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesicondisabled));
					}
					// Page 1 restores the bar from its own flag, which is independent of the
					// messages page.
					if(contactSearching){
						moveSearchIn();
					}else{
						moveSearchOut();
					}
				}
			}
        	
        });
		// The first page shown starts with the page-0 watcher, the same one onPageSelected
		// attaches when page 0 is selected.
		searchBox.addTextChangedListener(adapter.searchTextWatcher);
		 
    	// These plain icons are replaced with themed arrow icons when onResume calls setTheme.
    	searchByContacts = new ActionItem();
    	searchByContacts.setTitle("Contacts");
    	searchByContacts.setIcon(getResources().getDrawable(R.drawable.contacticon));
    	
    	searchByMessages = new ActionItem();
    	searchByMessages.setTitle("Messages");
    	searchByMessages.setIcon(getResources().getDrawable(R.drawable.messageicon));

    	quickActionSwitch = new QuickAction(this);
    	quickActionSwitch.addActionItem(searchByMessages);
    	quickActionSwitch.addActionItem(searchByContacts);
    	
    	// Choosing an entry shows that mode's arrow icon in the current theme and sets
    	// adapter.byContact: position 0 (Messages) sets it to false and position 1 (Contacts) to
    	// true. An unlisted theme name still changes byContact but leaves the icon alone.
    	quickActionSwitch.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener(){

			@Override
			public void onItemClick(View anchoredView, int pos) {
				if(pos == 0){
					 
					SharedPreferences themeFile = getSharedPreferences("Theme", 0);
					String themename = themeFile.getString("Theme Name", "Default");

					if(themename.equals("Default")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow));
					}else if(themename.equals("Blue")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_blue));
					}else if(themename.equals("Light Blue")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_lightblue));
					}else if(themename.equals("Green")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_green));
					}else if(themename.equals("Silver")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_silver));
					}else if(themename.equals("Purple")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.messagesiconwitharrow_purple));
					}
					adapter.byContact = false;
				}else if(pos == 1){
					SharedPreferences themeFile = getSharedPreferences("Theme", 0);
					String themename = themeFile.getString("Theme Name", "Default");

					if(themename.equals("Default")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow));
					}else if(themename.equals("Blue")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_blue));
					}else if(themename.equals("Light Blue")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_lightblue));
					}else if(themename.equals("Green")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_green));
					}else if(themename.equals("Silver")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_silver));
					}else if(themename.equals("Purple")){
						searchSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.contacticonwitharrow_purple));
					}
					adapter.byContact = true;
				}
			}
    	});
	    // Attached last, after quickActionSwitch exists, because the listener shows that menu.
	    searchSwitch.setOnClickListener(switchModeListener);
	}
	
	
	/**
	 * Slides the search bar in and the title bar out, and does nothing when the bar is already in.
	 * Fill-after keeps the title bar drawn at the animation's end state, since the title bar's own
	 * visibility is never changed.
	 */
	public void moveSearchIn(){
		if(searchIsOut){
			Animation searchin = AnimationUtils.loadAnimation(this, R.animator.search_in);
			Animation titlebarout = AnimationUtils.loadAnimation(this, R.animator.titlebar_out);
			titlebarout.setFillAfter(true);
			titlebarout.setFillEnabled(true);

			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.startAnimation(titlebarout);
			
			LinearLayout search = (LinearLayout)findViewById(R.id.searchBar);
			search.setVisibility(View.VISIBLE);
			search.startAnimation(searchin);
			searchIsOut = false;
		}
	}
	
	/**
	 * Reverse of moveSearchIn: the title bar animates back in, and the search bar is set GONE and
	 * given its out animation. Does nothing when the bar is already hidden.
	 */
	public void moveSearchOut(){
		if(!searchIsOut){
			Animation searchout = AnimationUtils.loadAnimation(this, R.animator.search_out);
			Animation titlebarin = AnimationUtils.loadAnimation(this, R.animator.titlebar_in);

			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.startAnimation(titlebarin);
			
			LinearLayout search = (LinearLayout)findViewById(R.id.searchBar);
			search.setVisibility(View.GONE);
			search.startAnimation(searchout);
			searchIsOut = true;
		}
	}
	
	/**
	 * Hides the search bar and clears only the current page's flag, so the other page keeps its
	 * own search state for when it is selected.
	 */
	public void searchCancel(View v){
		moveSearchOut();
		if(positionmain == 0){
			messagesSearching = false;
		}else if(positionmain == 1){
			contactSearching = false;
		}
	}
	
	/**
	 * Opposite of searchCancel: shows the bar and sets the flag of the current page.
	 */
	public void search(View v){
		moveSearchIn();
		if(positionmain == 0){
			messagesSearching = true;
		}else if(positionmain == 1){
			contactSearching = true;
		}
	}
	public void refresh(View v){
		adapter.refresh();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.newmenu, menu);
        return true;
    }

    /**
     * Menu actions: edit one selected message, or delete the adapter's selected messages. Any
     * other item goes to the default handling, whose return value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       boolean consumed = false;
        switch (item.getItemId()) {
        case R.id.itemAddEditMessage:
        	addAndEdit();
        	consumed = true;
        	break;
        case R.id.deleteSelectedMessageMenuItem:
        	adapter.deleteSelectedMessages();
        	consumed = true;
        	break;
        default:
            consumed = super.onOptionsItemSelected(item);
            break;
        }
        return consumed;
    }

    /**
     * Starts the group-adding screen that matches the theme. All six use one request code, so
     * onActivityResult reloads groups on RESULT_OK. A theme name outside the six starts nothing.
     */
    private void addGroup(){
    	SharedPreferences themeFile = getSharedPreferences("Theme", 0);
		String themename = themeFile.getString("Theme Name", "Default");
		if(themename.equals("Default")){
			Intent addGroupActivity = new Intent(this, AddGroup.class);
    		startActivityForResult(addGroupActivity, 55566688);
		}else if(themename.equals("Blue")){
			Intent addGroupActivity = new Intent(this, AddGroupBlue.class);
    		startActivityForResult(addGroupActivity, 55566688);
		}else if(themename.equals("Light Blue")){
			Intent addGroupActivity = new Intent(this, AddGroupLightBlue.class);
    		startActivityForResult(addGroupActivity, 55566688);
		}else if(themename.equals("Green")){
			Intent addGroupActivity = new Intent(this, AddGroupGreen.class);
    		startActivityForResult(addGroupActivity, 55566688);
		}else if(themename.equals("Purple")){
			Intent addGroupActivity = new Intent(this, AddGroupPurple.class);
    		startActivityForResult(addGroupActivity, 55566688);
		}else if(themename.equals("Silver")){
			Intent addGroupActivity = new Intent(this, AddGroupSilver.class);
    		startActivityForResult(addGroupActivity, 55566688);
		}
    	
    }

    /**
     * Needs exactly one selected stored message. Its text goes to CustomMessage as the "Message"
     * extra, under the request code that makes onActivityResult reload custom messages. The drawer
     * is then opened and the selection cleared. Zero or several selections only show a toast.
     * Unlike addMessage, this always uses the unthemed CustomMessage class.
     */
    private void addAndEdit(){
    	ArrayList<Messages> selectedMessages = new ArrayList<Messages>();
		selectedMessages = adapter.getSelectedMessages();
		if(selectedMessages.size() == 1){
			Intent customMessage = new Intent(this, CustomMessage.class);
			customMessage.putExtra("Message", selectedMessages.get(0).getMessage());
			startActivityForResult(customMessage, 19998);
			MultiDirectionSlidingDrawer slidingDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
			slidingDrawer.animateOpen();
			adapter.deselectAll();
		}else{
			Toast toast  = Toast.makeText(getApplicationContext(), "Please select a single message to edit and add.", Toast.LENGTH_SHORT);
			toast.show();
		}
    }
	/**
	 * Each request code is checked separately, and only RESULT_OK acts; a cancelled screen changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK&&requestCode == 55566688){
			adapter.initGroups();
			 
		}
		// Shared by addMessage and addAndEdit, whose screens both return under this code.
		if(resultCode == Activity.RESULT_OK && requestCode == 19998){
			adapter.initCMessages();
			
		}
		// The confirm screen was accepted. The service receives the message and number lists that
		// Done stored in the fields before it started that screen.
		if(resultCode == Activity.RESULT_OK && requestCode == 889977664){
			
			Intent intent = new Intent(this, SendSMSBackgroundService.class);
			intent.putStringArrayListExtra("Messages", messageslist);
			intent.putStringArrayListExtra("Numbers", contactslist);
			startService(intent);
		}
	}

	/**
	 * View overload for layout clicks; it forwards to the no-argument addMessage.
	 */
	public void addMessage(View v){
	   
		addMessage();
	}
	/**
	 * Opens the theme's custom-message screen. The unthemed intent built first stays in use when
	 * the theme name is unlisted, so this always starts an activity.
	 */
	public void addMessage(){
	 
		Intent customMessage = new Intent(this, CustomMessage.class);
		SharedPreferences themeFile = getSharedPreferences("Theme", 0);
		String themename = themeFile.getString("Theme Name", "Default");
		if(themename.equals("Default")){
			customMessage = new Intent(this, CustomMessage.class);
		}else if(themename.equals("Blue")){
			customMessage = new Intent(this, CustomMessageBlue.class);
		}else if(themename.equals("Light Blue")){
			customMessage = new Intent(this, CustomMessageLightBlue.class);
		}else if(themename.equals("Green")){
			customMessage = new Intent(this, CustomMessageGreen.class);
		}else if(themename.equals("Purple")){
			customMessage = new Intent(this, CustomMessagePurple.class);
		}else if(themename.equals("Silver")){
			customMessage = new Intent(this, CustomMessageSilver.class);
		}
		startActivityForResult(customMessage, 19998);
	}
	/**
	 * Builds the same two lists as Done and opens the theme's draft screen with them as the
	 * "Contacts" and "Messages" extras; no result is awaited. Messages are checked before
	 * contacts, so when both are empty only the message toast shows.
	 */
	public void save(View v){
		ArrayList<Messages> selectedMessages = new ArrayList<Messages>();
		selectedMessages = adapter.getSelectedMessages();
		ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
		selectedContacts = adapter.getSelectedContacts();
		ArrayList<String> GroupNumbers = new ArrayList<String>();
		GroupNumbers = adapter.getGroupNumbers();
		ArrayList<String> customMessages = new ArrayList<String>();
		customMessages = adapter.selectedCMessages;
	
		messageslist = new ArrayList<String>();
		for(Messages e:selectedMessages){
			messageslist.add(e.getMessage());
		}
		for(String n:customMessages){
			messageslist.add(n);
		}
		 
		contactslist = new ArrayList<String>();
		for (ContactsMember e:selectedContacts) {
			contactslist.add(e.getContactNumber());
		} 
		for(String n:GroupNumbers){
			contactslist.add(n);
		}
		countSMS(contactslist, messageslist);
		 
		if(messageslist.size() == 0){
			Toast toast = Toast.makeText(getApplicationContext(), "You haven't selected a message.", Toast.LENGTH_SHORT);
			toast.show();
		}else if(contactslist.size() == 0){
			Toast toast = Toast.makeText(getApplicationContext(), "You haven't selected a contact.", Toast.LENGTH_SHORT);
			toast.show();
		}else{
			// Kept when the theme name is unlisted, so a draft screen always opens once both lists
			// are non-empty.
			Intent saveInt = new Intent(getApplicationContext(), SaveAsDraft.class);

			SharedPreferences themeFile = getSharedPreferences("Theme", 0);
			String themename = themeFile.getString("Theme Name", "Default");
			if(themename.equals("Default")){
				saveInt = new Intent(this, SaveAsDraft.class);
			}else if(themename.equals("Blue")){
				saveInt = new Intent(this, SaveAsDraftBlue.class);
			}else if(themename.equals("Light Blue")){
				saveInt = new Intent(this, SaveAsDraftLightBlue.class);
			}else if(themename.equals("Green")){
				saveInt = new Intent(this, SaveAsDraftGreen.class);
			}else if(themename.equals("Purple")){
				saveInt = new Intent(this, SaveAsDraftPurple.class);
			}else if(themename.equals("Silver")){
				saveInt = new Intent(this, SaveAsDraftSilver.class);
			}
			saveInt.putStringArrayListExtra("Contacts", contactslist);
			saveInt.putStringArrayListExtra("Messages", messageslist);
			startActivity(saveInt);
		} 
	
	}
	public void addGroup(View v){
		addGroup();
	}

	/**
	 * Goes back to the home screen with FLAG_ACTIVITY_CLEAR_TOP, so activities above it in the
	 * task are closed instead of another screen being stacked on top.
	 */
	public void gohome(View v){
		Home(this);
	}
	private void Home(Context context) {
		Intent intent = new Intent(context, NewMultiTexter.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Joins selected stored and custom messages into messageslist, and contact and group numbers
	 * into contactslist, keeping both in fields for onActivityResult. If neither list is empty, it
	 * starts the theme's confirm screen with three counts. Example: 2 messages to 3 numbers pass 2
	 * messages, count[0] parts summed over all 6 pairs, and 3 contacts.
	 */
	public void Done(View view){
		ArrayList<Messages> selectedMessages = new ArrayList<Messages>();
		selectedMessages = adapter.getSelectedMessages();
		ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
		selectedContacts = adapter.getSelectedContacts();
		ArrayList<String> GroupNumbers = new ArrayList<String>();
		GroupNumbers = adapter.getGroupNumbers();
		ArrayList<String> customMessages = new ArrayList<String>();
		customMessages = adapter.selectedCMessages;
		
		messageslist = new ArrayList<String>();
		for(Messages e:selectedMessages){
			messageslist.add(e.getMessage());
		}
		for(String n:customMessages){
			messageslist.add(n);
		}
		 
		contactslist = new ArrayList<String>();
		for (ContactsMember e:selectedContacts) {
			contactslist.add(e.getContactNumber());
		} 
		for(String n:GroupNumbers){
			contactslist.add(n);
		}
		Integer[] count = countSMS(contactslist, messageslist);
		
		if(messageslist.size() == 0){
			Toast toast = Toast.makeText(getApplicationContext(), "You haven't selected a message.", Toast.LENGTH_SHORT);
			toast.show();
		}else if(contactslist.size() == 0){
			Toast toast = Toast.makeText(getApplicationContext(), "You haven't selected a contact.", Toast.LENGTH_SHORT);
			toast.show();
		}else{
			// The unthemed confirm screen is kept when the theme name is unlisted.
			Intent confirmIntent = new Intent(this, ConfirmSending.class);
			
			SharedPreferences themeFile = getSharedPreferences("Theme", 0);
			String themename = themeFile.getString("Theme Name", "Default");
			if(themename.equals("Default")){
				confirmIntent = new Intent(this, ConfirmSending.class);
			}else if(themename.equals("Blue")){
				confirmIntent = new Intent(this, ConfirmSendingBlue.class);
			}else if(themename.equals("Light Blue")){
				confirmIntent = new Intent(this, ConfirmSendingLightBlue.class);
			}else if(themename.equals("Green")){
				confirmIntent = new Intent(this, ConfirmSendingGreen.class);
			}else if(themename.equals("Purple")){
				confirmIntent = new Intent(this, ConfirmSendingPurple.class);
			}else if(themename.equals("Silver")){
				confirmIntent = new Intent(this, ConfirmSendingSilver.class);
			}
			confirmIntent.putExtra("Number of Messages undivided", messageslist.size());
			confirmIntent.putExtra("Number of Messages count", count[0]);
			confirmIntent.putExtra("Number of Contacts", contactslist.size());
			// Awaited under the request code that onActivityResult answers by starting the send
			// service.
			startActivityForResult(confirmIntent, 889977664);
		}
	}
	
	/**
	 * Returns {parts, pairs}. For every message and every number, undivided goes up by one and
	 * count by the number of parts SmsManager.divideMessage splits that text into. Example:
	 * message A (1 part) and message B (2 parts) to 3 numbers give undivided 6 and count 3 + 6 =
	 * 9. Either list empty gives {0, 0}.
	 */
	private Integer[] countSMS(ArrayList<String> numbers, ArrayList<String> messages){
		Integer[] numberOfSMS = new Integer[2];
		int count = 0;
		int undivided = 0;
		
		SmsManager smsManage = SmsManager.getDefault();
		for(String message:messages){
			for(String number:numbers){
				ArrayList<String> parts = smsManage.divideMessage(message);
				undivided++;
				for(String part:parts){
					count++;
				}
			}
		}
		
		numberOfSMS[0] = count;
		numberOfSMS[1] = undivided;
		return numberOfSMS;
	}
	/**
	 * Lets the adapter toggle selection on the current page, then relabels the button from that
	 * page's flag, using the same labels as onPageSelected.
	 */
	public void selectAll(View v){
		adapter.selectAll(positionmain);
		if(positionmain == 0){
			if(adapter.AllMessagesSelected){
				((Button)findViewById(R.id.ButtonSelectAll)).setText("Deselect All");
			}else{
				((Button)findViewById(R.id.ButtonSelectAll)).setText("Select All");
			}
    	}
    	if(positionmain == 1){
    		if(adapter.AllContactsSelected){
				((Button)findViewById(R.id.ButtonSelectAll)).setText("Deselect All");
			}else{
				((Button)findViewById(R.id.ButtonSelectAll)).setText("Select All");
			}
    	}
	}

}
