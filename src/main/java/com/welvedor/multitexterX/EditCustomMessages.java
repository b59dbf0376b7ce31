/*
 * Shows the saved custom messages as a multiple-choice list and lets the user add, edit, delete
 * and select all of them. Each control is styled by the theme name kept in the Theme preferences.
 * Messages live in the CMessages preferences as a count plus one string per index. initCMessages
 * rebuilds allCMessages from them in index order, so a list position equals a key index. Selection
 * is tracked by message text in selectedCMessages, filled by row clicks and the Select All button
 * and emptied on every reload. Add and edit open themed screens for a result, and onActivityResult
 * reloads the list when they return; deletion rewrites the preferences and then reloads.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.RequestException;

import java.util.ArrayList;

public class EditCustomMessages extends Activity {
	/**
	 * Bound in initCMessages. setTheme also uses it, so it must be set before the first onResume,
	 * which onCreate does.
	 */
	ListView listViewCustomMessages;
	/**
	 * Message texts in preference index order, so element x came from key CMessage x. The adapter
	 * shows this same list, so row positions index into it directly.
	 */
	ArrayList<String> allCMessages = new ArrayList<String>(); 
	/**
	 * Texts of the checked rows, held by value rather than position. editMessage needs exactly
	 * one, and deleteMessages removes every stored entry equal to any of them.
	 */
	ArrayList<String> selectedCMessages = new ArrayList<String>();
	/**
	 * True while the button reads Deselect All; initCMessages sets it back to false together with
	 * the label.
	 */
	boolean allSelected = false;

	/**
	 * Takes a View so it matches a click-handler signature; it only forwards to Home.
	 */
	public void gohome(View v){
		Home(this);
	}

	public void create(View v){
		Intent selectMessagesIntent = new Intent();
		// Always opens SelectMessages whatever the theme, unlike the add, edit and about screens,
		// which have themed variants.
		selectMessagesIntent.setClass(getApplicationContext(),SelectMessages.class);
		startActivity(selectMessagesIntent);
	}
	private void Home(Context context) {
		Intent intent = new Intent(context, NewMultiTexter.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if NewMultiTexter is already in the task, the activities
		// above it are finished, so the user returns to that instance instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public void About(){
		SharedPreferences Theme = getSharedPreferences("Theme", 0);
		// The name falls back to Default when none was saved; a name outside the six handled here
		// starts no activity at all.
		String themename = Theme.getString("Theme Name", "Default");
		if(themename.equals("Default"))
			startActivity(new Intent(this, About.class));
		else if(themename.equals("Blue"))
			startActivity(new Intent(this, AboutBlue.class));
		else if(themename.equals("Light Blue"))
			startActivity(new Intent(this, AboutLightBlue.class));
		else if(themename.equals("Green"))
			startActivity(new Intent(this, AboutGreen.class));
		else if(themename.equals("Purple"))
			startActivity(new Intent(this, AboutPurple.class));
		else if(themename.equals("Silver"))
			startActivity(new Intent(this, AboutSilver.class));
	}

	public void initMobFox(){
		// Declared final so the anonymous listener below can reach it to change its visibility.
		final MobFoxView mobFoxView = (MobFoxView) findViewById(R.id.mobFoxView);
		// The banner is hidden when no ad is found or loading fails and shown once one loads, so
		// an empty ad slot takes no space; clicks do nothing.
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
			public void adClicked() {

			}

			@Override
			public void bannerLoadFailed(RequestException arg0) {
				mobFoxView.setVisibility(View.GONE);

			}

		});
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Reapplied on every resume, so a theme chosen on another screen shows when the user comes
		// back here.
		setTheme();
	}
	public void setTheme(){
		SharedPreferences Theme = getSharedPreferences("Theme", 0);
		// Each branch styles the same title bar, bottom bar, five buttons and list divider,
		// differing only in the drawable suffix; an unrecognised name leaves the layout's own
		// backgrounds untouched.
		String themename = Theme.getString("Theme Name", "Default");
		if(themename.equals("Default")){
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient));
			// The info button uses the titlebarSearch id; onCreate wires this same view to About.
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info));
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit));
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_home));
			// Dereferences the field bound in initCMessages, so setTheme must not run before that
			// call.
			listViewCustomMessages.setDivider(this.getResources().getDrawable(R.drawable.divider_red));
			// Divider height is in pixels and is the same 2 in every theme.
			listViewCustomMessages.setDividerHeight(2);
			Button selectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			selectAll.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background));
			Button delete = (Button)findViewById(R.id.buttonGroupsDelete);
			delete.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background));	
			Button add = (Button)findViewById(R.id.buttonGroupsAdd);
			add.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background));	
		}
		else if(themename.equals("Blue")){
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_blue));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_blue));
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_blue));
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_blue));
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_home_blue));
			listViewCustomMessages.setDivider(this.getResources().getDrawable(R.drawable.divider_blue));
			listViewCustomMessages.setDividerHeight(2);
			Button selectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			selectAll.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_blue));
			Button delete = (Button)findViewById(R.id.buttonGroupsDelete);
			delete.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_blue));	
			Button add = (Button)findViewById(R.id.buttonGroupsAdd);
			add.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_blue));	
		}
		else if(themename.equals("Light Blue")){
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_lightblue));
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_lightblue));
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_home_lightblue));
			listViewCustomMessages.setDivider(this.getResources().getDrawable(R.drawable.divider_lightblue));
			listViewCustomMessages.setDividerHeight(2);
			Button selectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			selectAll.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_lightblue));
			Button delete = (Button)findViewById(R.id.buttonGroupsDelete);
			delete.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_lightblue));	
			Button add = (Button)findViewById(R.id.buttonGroupsAdd);
			add.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_lightblue));	
		}
		else if(themename.equals("Green")){
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_green));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_green));
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_green));
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_green));
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_home_green));
			listViewCustomMessages.setDivider(this.getResources().getDrawable(R.drawable.divider_green));
			listViewCustomMessages.setDividerHeight(2);
			Button selectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			selectAll.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_green));
			Button delete = (Button)findViewById(R.id.buttonGroupsDelete);
			delete.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_green));	
			Button add = (Button)findViewById(R.id.buttonGroupsAdd);
			add.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_green));	
		}
		else if(themename.equals("Silver")){
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_silver));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_silver));
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_silver));
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_silver));
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_home_silver));
			listViewCustomMessages.setDivider(this.getResources().getDrawable(R.drawable.divider_silver));
			listViewCustomMessages.setDividerHeight(2);
			Button selectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			selectAll.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_silver));
			Button delete = (Button)findViewById(R.id.buttonGroupsDelete);
			delete.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_silver));	
			Button add = (Button)findViewById(R.id.buttonGroupsAdd);
			add.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_silver));	
		}
		else if(themename.equals("Purple")){
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_purple));
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bar_gradient_purple));
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_info_purple));
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_edit_purple));
			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_home_purple));
			listViewCustomMessages.setDivider(this.getResources().getDrawable(R.drawable.divider_purple));
			listViewCustomMessages.setDividerHeight(2);
			Button selectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			selectAll.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_purple));
			Button delete = (Button)findViewById(R.id.buttonGroupsDelete);
			delete.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_purple));	
			Button add = (Button)findViewById(R.id.buttonGroupsAdd);
			add.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_background_purple));	
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and its ids carry group names. The texts set below give the title and empty
		// view their message wording.
		setContentView(R.layout.groups);
		initMobFox();
		Button infoButton = (Button) findViewById(R.id.titlebarSearch);
		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				About();

			}
		});
		// initCMessages makes this TextView the list's empty view, shown while no messages are
		// stored.
		TextView empty = (TextView)findViewById(R.id.textViewNoGroups);
		empty.setText("You have no custom messages.");

		TextView title = (TextView)findViewById(R.id.titlebarTitle);
		title.setText("Custom Messages");
		// Loads the list before the Select All listener is attached; the call also resets that
		// button's label to Select All.
		initCMessages();

		Button addButton = (Button)findViewById(R.id.buttonGroupsAdd);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addMessage();
			}
		});

		// Final so the click listener can change its own label.
		final Button selectAllGroups = (Button)findViewById(R.id.buttonGroupsSelectAll);
		selectAllGroups.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select All holds each message once, so Deselect All, which removes one equal entry
				// per message, leaves none.
				if(!allSelected){
					allSelected = true;
					selectAllGroups.setText("Deselect All");
					// getCount matches allCMessages.size because the adapter wraps that list, so
					// row x and allCMessages.get(x) are the same message.
					for(int x = 0; x < listViewCustomMessages.getCount(); x++){
						listViewCustomMessages.setItemChecked(x, true);
						// Removing before adding means a row already checked by hand is not listed
						// a second time.
						selectedCMessages.remove(allCMessages.get(x));
						selectedCMessages.add(allCMessages.get(x));
					}
				} else {
					allSelected = false;
					selectAllGroups.setText("Select All");
					for(int x = 0; x < listViewCustomMessages.getCount(); x++){
						listViewCustomMessages.setItemChecked(x, false);
						selectedCMessages.remove(allCMessages.get(x));
					}
				}
			}
		});
	}
	public void addMessage(){
		// Plain CustomMessage is the starting choice and stays in place when the theme name
		// matches none of the six branches.
		Intent customMessageIntent = new Intent(this, CustomMessage.class);
		SharedPreferences Theme = getSharedPreferences("Theme", 0);
		String themename = Theme.getString("Theme Name", "Default");
		if(themename.equals("Default"))
			customMessageIntent = new Intent(this, CustomMessage.class);
		else if(themename.equals("Blue"))
			customMessageIntent = new Intent(this, CustomMessageBlue.class);
		else if(themename.equals("Light Blue"))
			customMessageIntent = new Intent(this, CustomMessageLightBlue.class);
		else if(themename.equals("Green"))
			customMessageIntent = new Intent(this, CustomMessageGreen.class);
		else if(themename.equals("Purple"))
			customMessageIntent = new Intent(this, CustomMessagePurple.class);
		else if(themename.equals("Silver"))
			customMessageIntent = new Intent(this, CustomMessageSilver.class);
		// Under request code 19998, onActivityResult reloads only when the add screen returns
		// RESULT_OK.
		startActivityForResult(customMessageIntent,19998);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add leaves the list and the current selection as they are.
		if (resultCode == RESULT_OK && requestCode == 19998) {
			initCMessages();
		}
		// The edit screen's code triggers a reload on any result, cancelled ones included, and a
		// reload clears the selection.
		if(requestCode == 929161959){
			initCMessages();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.groupsmenu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the three message actions; any other item gets whatever the superclass returns.
		boolean handled;
		switch (item.getItemId()) {
		case R.id.itemAddGroup:
			handled = true;
			addMessage();
			break;
		case R.id.itemEditGroup:
			handled = true;
			editMessage();
			break;
		case R.id.itemDeleteGroup:
			handled = true;
			deleteMessages();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	public void editMessage(){
		// Exactly one selected message is required; none or several show a toast and start
		// nothing.
		if(selectedCMessages.size() == 1){

			Intent editCMessageIntent = new Intent(this, EditCMessage.class);
			SharedPreferences Theme = getSharedPreferences("Theme", 0);
			String themename = Theme.getString("Theme Name", "Default");
			if(themename.equals("Default"))
				editCMessageIntent = new Intent(this, EditCMessage.class);
			else if(themename.equals("Blue"))
				editCMessageIntent = new Intent(this, EditCMessageBlue.class);
			else if(themename.equals("Light Blue"))
				editCMessageIntent = new Intent(this, EditCMessageLightBlue.class);
			else if(themename.equals("Green"))
				editCMessageIntent = new Intent(this, EditCMessageGreen.class);
			else if(themename.equals("Purple"))
				editCMessageIntent = new Intent(this, EditCMessagePurple.class);
			else if(themename.equals("Silver"))
				editCMessageIntent = new Intent(this, EditCMessageSilver.class);

			editCMessageIntent.putExtra("messagetoedit", selectedCMessages.get(0));
			// indexOf gives the first position whose text equals the selection. Because
			// initCMessages loads in key order, this is also the index of its CMessage key;
			// duplicate texts resolve to the first.
			Integer pos = allCMessages.indexOf(selectedCMessages.get(0));
			editCMessageIntent.putExtra("position", pos);
			// Under request code 929161959, onActivityResult reloads the list when the edit screen
			// returns.
			startActivityForResult(editCMessageIntent,929161959);
		} else {
			Toast.makeText(getApplicationContext(), "Please select a single message to edit.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Takes a View so it matches a click-handler signature; it does the same as the menu's delete
	 * item.
	 */
	public void delete(View v){
		deleteMessages();
	}
	private void deleteMessages(){
		SharedPreferences settings = getSharedPreferences("CMessages",0);
		// Read once, then lowered in step with each commit, so the inner loop bound and the stored
		// count stay equal.
		Integer numberOfMessages = settings.getInt("numberofCMessages", 0);

		// For each selected text, every stored key is compared against it, and each equal entry is
		// deleted.
		for(int x = 0; x < selectedCMessages.size(); x++){

			if(numberOfMessages != 0){
				for(Integer y = 0; y < numberOfMessages; y++){
					// Couldntget is only returned for a key that is absent, which the indexes
					// below the count are not expected to be.
					if(selectedCMessages.get(x).equals(settings.getString("CMessage" + Integer.toString(y), "Couldntget"))){
						if(y == numberOfMessages - 1){ //if it is the last item in the shared prefs, just delete it
							SharedPreferences.Editor editor = settings.edit();
							editor.remove("CMessage" + Integer.toString(y));
							// Only the count and the last key change here; no other keys need to
							// move.
							numberOfMessages--;
							editor.putInt("numberofCMessages", numberOfMessages);
							editor.commit();
						} else { // if it is NOT the last item in the shared prefs, delete it and loop through
							// all following items and move up their keys
							SharedPreferences.Editor editor = settings.edit();
							// Shifts every later message down by one key. With CMessage0 a, 1 b, 2
							// c and a deleted at y 0, n 0 writes b into key 0 and n 1 writes c
							// into key 1.
							for(Integer n = y; n < numberOfMessages - 1; n++){
								// Reads come from the committed settings, not the pending editor,
								// so key n+1 still holds its old value when it is copied.
								editor.putString("CMessage" + n.toString(), settings.getString("CMessage" + Integer.toString(n + 1), "Error"));
							}
							numberOfMessages--;
							// After the decrement, numberOfMessages names the old last key. After
							// the shift, its text is already copied one key lower, so it is
							// dropped. In the example, the count becomes 2 and CMessage2 is
							// removed.
							editor.remove("CMessage" + numberOfMessages);
							editor.putInt("numberofCMessages", numberOfMessages);
							// Committed before the scan goes on, so later reads from settings see
							// the compacted keys and the new count.
							editor.commit();
						}
					}
				}
			}
		}
		// Rebuilds allCMessages from the rewritten preferences and clears the selection, whose
		// texts no longer all exist.
		initCMessages();
	}

	public void initCMessages(){
		// Rebinds the field each time; setTheme and the Select All listener read it.
		listViewCustomMessages = (ListView)findViewById(R.id.listViewGroups);
		listViewCustomMessages.setEmptyView(findViewById(R.id.textViewNoGroups));
		allCMessages.clear();
		// Selection, the Select All flag and its label are all discarded, so after a reload
		// nothing counts as chosen.
		selectedCMessages.clear();
		allSelected = false;
		((Button)findViewById(R.id.buttonGroupsSelectAll)).setText("Select All");
		SharedPreferences settings1 = getSharedPreferences("CMessages", 0);
		// A count of 0, including none ever saved, leaves allCMessages empty, and the empty view
		// shows.
		Integer numberOfMessages = settings1.getInt("numberofCMessages", 0);

		if(numberOfMessages != 0){
			for(Integer y = 0; y < numberOfMessages; y++){

				// Error is the fallback only for a key missing below the stored count.
				allCMessages.add(settings1.getString("CMessage" + Integer.toString(y), "Error"));
			}
		} 
		listViewCustomMessages.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// A new adapter over allCMessages on every reload. The multiple-choice row layout is what
		// makes each row the CheckedTextView cast below.
		listViewCustomMessages.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, allCMessages));
		// Set again on every reload, replacing the previous listener.
		listViewCustomMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The cast relies on the simple_list_item_multiple_choice rows set by the adapter
				// above.
				CheckedTextView checkbox = (CheckedTextView) view;
				// the checked state is read at a different moment before Jelly Bean, so the meaning flips
				if(checkbox.isChecked()){
					final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
						// position indexes allCMessages, because the adapter shows that list in
						// the same order, so the clicked row's text is what gets tracked.
						selectedCMessages.add(allCMessages.get(position));
					} else{
						selectedCMessages.remove(allCMessages.get(position));
					}
				} else {
					final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
						selectedCMessages.remove(allCMessages.get(position));
					} else{
						selectedCMessages.add(allCMessages.get(position));
					}
				}

			}
		});
	} 
}
