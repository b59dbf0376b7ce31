/*
 * Lists saved drafts and lets the user tick some or all of them. The ticked drafts can then be
 * deleted, or each one's numbers and messages are handed to SendSMSBackgroundService and the draft
 * is deleted. Draft names live in the "DraftNames" preferences as slots DraftName0 to
 * DraftName(N-1), with the count N stored in NumberOfDrafts, while each draft's recipients and
 * message texts sit in two database tables looked up by the draft name. onCreate wires the buttons
 * and calls initDrafts, which rebuilds allDrafts from the preferences and clears the selection;
 * onResume then restyles the screen from the "Theme" preference. selectedDrafts holds the ticked
 * names that the send and delete paths act on, and both paths finish by reloading the list through
 * initDrafts.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.RequestException;

import java.util.ArrayList;

public class Drafts extends Activity {
	
	/**
	 * Bound in onCreate; setTheme and initDrafts both use it, so neither may run before that
	 * assignment.
	 */
	ListView listViewAllDrafts;
	/**
	 * Draft names in list order; index x here is row x of the list, because initDrafts builds the
	 * adapter straight from this list.
	 */
	ArrayList<String> allDrafts = new ArrayList<String>();
	/**
	 * Names of ticked drafts, read by the send and delete paths; Select All removes each name
	 * before adding it, so that path leaves a single copy.
	 */
	ArrayList<String> selectedDrafts = new ArrayList<String>();
	/**
	 * Toggle state of the Select All button; true means the next press deselects every row.
	 */
	boolean allSelected = false;
	
	/**
	 * Takes a View so it can serve as a click handler; goes back to the home screen.
	 */
	public void gohome(View view) { Home(this);};
	
	/**
	 * Takes a View like the other handlers and opens SelectMessages to start a new message.
	 */
	public void create(View view){
		Intent makegroup = new Intent();
		makegroup.setClass(getApplicationContext(), SelectMessages.class);
		startActivity(makegroup);
	}
	
	private void Home(Context ctx) {
		// With FLAG_ACTIVITY_CLEAR_TOP, if NewMultiTexter is already in the task, the activities
		// above it are finished and it comes to the front instead of a new copy being stacked.
		Intent intent = new Intent(ctx, NewMultiTexter.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    ctx.startActivity(intent);
	}
	
	public void About(){
		// Picks the About screen matching the "Theme Name" preference, which defaults to
		// "Default"; a name outside the six handled starts nothing.
		SharedPreferences settings2 = getSharedPreferences("Theme", MODE_PRIVATE);
    	String themename = settings2.getString("Theme Name", "Default");
    	if (themename.equals("Default")){
    		Intent intent = new Intent(this, About.class);
  	    	startActivity(intent);
    	} else if (themename.equals("Blue")){
    		Intent intent = new Intent(this, AboutBlue.class);
  	    	startActivity(intent);
    	} else if (themename.equals("Light Blue")){
    		Intent intent = new Intent(this, AboutLightBlue.class);
  	    	startActivity(intent);
    	}else if (themename.equals("Green")){
    		Intent intent = new Intent(this, AboutGreen.class);
  	    	startActivity(intent);
    	}else if (themename.equals("Purple")){
    		Intent intent = new Intent(this, AboutPurple.class);
  	    	startActivity(intent);
    	}else if (themename.equals("Silver")){
    		Intent intent = new Intent(this, AboutSilver.class);
  	    	startActivity(intent);
    	}
    	
  	}
	
	public void initMobFox(){
		// The listener shows the banner only after a successful load and hides it when no ad is
		// found or the request fails; ad clicks are ignored.
		MobFoxView mobFoxView = (MobFoxView) findViewById(R.id.mobFoxView);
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
			public void bannerLoadFailed(RequestException arg0) {
				mobFoxView.setVisibility(View.GONE);
			}
			@Override
			public void adClicked(){
			}
		});
	}

	@Override
	protected void onResume() {
		// setTheme runs on every resume, after onCreate has bound listViewAllDrafts, so a theme
		// chosen on another screen shows when the user comes back here.
		super.onResume();

		setTheme();
	}
	
	/**
	 * Restyles the shared layout for the stored theme. An unknown name leaves the layout's own
	 * drawables.
	 */
	public void setTheme(){
		// Every branch restyles the same views (title bar, bottom bar, three title bar buttons,
		// list divider and three bottom buttons) and differs only in the drawable suffix; the
		// divider height is 2 pixels in each theme.
		SharedPreferences settings = getSharedPreferences("Theme", MODE_PRIVATE);
    	String themename = settings.getString("Theme Name", "Default");
		if (themename.equals("Default")){
			RelativeLayout topBar = (RelativeLayout) findViewById(R.id.titleBar);
    		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
    		LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
    		mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
    		Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
	        titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info));
	        Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
	        titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit));
	        Button titleHome = (Button) findViewById(R.id.titlebarHome);
	        titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home));
	        listViewAllDrafts.setDivider(getResources().getDrawable(R.drawable.divider_red));
	        listViewAllDrafts.setDividerHeight(2);
	        Button selectAll = (Button) findViewById(R.id.buttonGroupsSelectAll);
	        selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
	        Button delete = (Button) findViewById(R.id.buttonGroupsDelete);
	        delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
	        Button add = (Button) findViewById(R.id.buttonGroupsAdd);
	        add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
		} else if (themename.equals("Blue")){
        	RelativeLayout topBar = (RelativeLayout) findViewById(R.id.titleBar);
    		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_blue));
    		LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
    		mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_blue));
    	 	Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
	        titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_blue));
	        Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
	        titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_blue));
	        Button titleHome = (Button) findViewById(R.id.titlebarHome);
	        titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_blue));
	        listViewAllDrafts.setDivider(getResources().getDrawable(R.drawable.divider_blue));
	        listViewAllDrafts.setDividerHeight(2);
	        Button selectAll = (Button) findViewById(R.id.buttonGroupsSelectAll);
	        selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_blue));
	        Button delete = (Button) findViewById(R.id.buttonGroupsDelete);
	        delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_blue));
	        Button add = (Button) findViewById(R.id.buttonGroupsAdd);
	        add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_blue));
    	} else if (themename.equals("Light Blue")){
        	RelativeLayout topBar = (RelativeLayout) findViewById(R.id.titleBar);
    		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));
    		LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
    		mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));
    	 	Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
	        titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_lightblue));
	        Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
	        titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_lightblue));
	        Button titleHome = (Button) findViewById(R.id.titlebarHome);
	        titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_lightblue));
	        listViewAllDrafts.setDivider(getResources().getDrawable(R.drawable.divider_lightblue));
	        listViewAllDrafts.setDividerHeight(2);
	        Button selectAll = (Button) findViewById(R.id.buttonGroupsSelectAll);
	        selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_lightblue));
	        Button delete = (Button) findViewById(R.id.buttonGroupsDelete);
	        delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_lightblue));
	        Button add = (Button) findViewById(R.id.buttonGroupsAdd);
	        add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_lightblue));
    	}  else if (themename.equals("Green")){
        	RelativeLayout topBar = (RelativeLayout) findViewById(R.id.titleBar);
    		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_green));
    		LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
    		mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_green));
    	 	Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
	        titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_green));
	        Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
	        titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_green));
	        Button titleHome = (Button) findViewById(R.id.titlebarHome);
	        titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_green));
	        listViewAllDrafts.setDivider(getResources().getDrawable(R.drawable.divider_green));
	        listViewAllDrafts.setDividerHeight(2);
	        Button selectAll = (Button) findViewById(R.id.buttonGroupsSelectAll);
	        selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_green));
	        Button delete = (Button) findViewById(R.id.buttonGroupsDelete);
	        delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_green));
	        Button add = (Button) findViewById(R.id.buttonGroupsAdd);
	        add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_green));
    	}  else if (themename.equals("Silver")){
        	RelativeLayout topBar = (RelativeLayout) findViewById(R.id.titleBar);
    		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_silver));
    		LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
    		mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_silver));
    	 	Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
	        titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_silver));
	        Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
	        titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_silver));
	        Button titleHome = (Button) findViewById(R.id.titlebarHome);
	        titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_silver));
	        listViewAllDrafts.setDivider(getResources().getDrawable(R.drawable.divider_silver));
	        listViewAllDrafts.setDividerHeight(2);
	        Button selectAll = (Button) findViewById(R.id.buttonGroupsSelectAll);
	        selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_silver));
	        Button delete = (Button) findViewById(R.id.buttonGroupsDelete);
	        delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_silver));
	        Button add = (Button) findViewById(R.id.buttonGroupsAdd);
	        add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_silver));
    	}  else if (themename.equals("Purple")){
        	RelativeLayout topBar = (RelativeLayout) findViewById(R.id.titleBar);
    		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_purple));
    		LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
    		mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_purple));
    	 	Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
	        titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_purple));
	        Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
	        titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_purple));
	        Button titleHome = (Button) findViewById(R.id.titlebarHome);
	        titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_purple));
	        listViewAllDrafts.setDivider(getResources().getDrawable(R.drawable.divider_purple));
	        listViewAllDrafts.setDividerHeight(2);
	        Button selectAll = (Button) findViewById(R.id.buttonGroupsSelectAll);
	        selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_purple));
	        Button delete = (Button) findViewById(R.id.buttonGroupsDelete);
	        delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_purple));
	        Button add = (Button) findViewById(R.id.buttonGroupsAdd);
	        add.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_purple));
    	} 
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Reuses the groups layout; the lines below relabel its title, empty text and Add button
		// for drafts, so the group ids stand for draft widgets here.
		setContentView(R.layout.groups);
		
		initMobFox();
		
		Button infoButton = (Button) findViewById(R.id.titlebarSearch);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About();
			}
		});
		
		listViewAllDrafts = (ListView) findViewById(R.id.listViewGroups);
		// The empty view shows in place of the list whenever the adapter has no rows, which is the
		// case when NumberOfDrafts is 0.
		TextView empty = (TextView) findViewById(R.id.textViewNoGroups);
	    listViewAllDrafts.setEmptyView(empty);
	    
	    TextView title = (TextView) findViewById(R.id.titlebarTitle);
	    title.setText("Drafts");
	    
	    TextView textViewNoGroups = (TextView) findViewById(R.id.textViewNoGroups);
	    textViewNoGroups.setText("You haven't saved any drafts.");
	    
	    Button sendButton = (Button) findViewById(R.id.buttonGroupsAdd);
	    // The layout's Add button becomes the Send button.
	    sendButton.setText("Send");
	    
	    sendButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// For each ticked name: read its recipients and messages, delete its rows from
				// both tables, then start the service once with both lists; a draft with no rows
				// still starts the service, with empty lists.
				DBAdapterOfDrafts db = new DBAdapterOfDrafts(getApplicationContext());
				db.open();
				for(String name : selectedDrafts){
					ArrayList<String> contacts = new ArrayList<String>();
					ArrayList<String> messages = new ArrayList<String>();
					// Column 0 of each row is one recipient number, collected in cursor order.
					Cursor c = db.getDataFromDraftName(name);
					if(c.moveToFirst()){
						c.moveToFirst();
						while (!c.isAfterLast()) {
							contacts.add(c.getString(0));
					    	c.moveToNext();
						}
					}
					c.close();
					// The messages table is opened and closed once per draft, while db stays open
					// for the whole loop and is closed after it.
					DBAdapterOfDraftsMessages dbMSG = new DBAdapterOfDraftsMessages(getApplicationContext());
					dbMSG.open();
					Cursor d = dbMSG.getDataFromDraftName(name);
					if(d.moveToFirst()){
						d.moveToFirst();
						while (!d.isAfterLast()) {
							messages.add(d.getString(0));
					    	d.moveToNext();
						}
					}
					d.close();
					// Rows are deleted from both tables only after both lists have been read out
					// of the cursors.
					db.deleteDraft(name);
					dbMSG.deleteDraft(name);
					dbMSG.close();
					
					
					// One startService call per draft; the service receives the lists under the
					// "Messages" and "Numbers" extras.
					Intent i = new Intent(getApplicationContext(), SendSMSBackgroundService.class);
					i.putStringArrayListExtra("Messages", messages);
					i.putStringArrayListExtra("Numbers", contacts);
					startService(i);
				}
				db.close();
				// deleting clears selectedDrafts, so it runs once the loop is done
				deleteSelectedDrafts();
			}
	    });
	    final Button selectAllGroups = (Button) findViewById(R.id.buttonGroupsSelectAll);
	    selectAllGroups.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Toggles between checking every row and unchecking every row, keeping
				// selectedDrafts in step with the check marks.
				if(!allSelected){
					allSelected = true;
					selectAllGroups.setText("Deselect All");
					// Same list view as listViewAllDrafts, looked up again by its id.
					ListView listViewGroups = (ListView) findViewById(R.id.listViewGroups);
					for(int x=0; x < listViewGroups.getCount(); x++){
						listViewGroups.setItemChecked(x, true);
						// Removing before adding keeps one copy: if A was already ticked, [A]
						// stays [A] instead of becoming [A, A].
						selectedDrafts.remove(allDrafts.get(x));
						selectedDrafts.add(allDrafts.get(x));
					}
				}else{
					allSelected = false;
					selectAllGroups.setText("Select All");
					for(int x=0; x < listViewAllDrafts.getCount(); x++){
						listViewAllDrafts.setItemChecked(x, false);
						// remove drops only the first match, which is enough while each name is
						// held once.
						selectedDrafts.remove(allDrafts.get(x));
					}
				}
			}
	    });
	    
	    // Fills the list last, after all labels and listeners are set.
	    initDrafts();
	}
	
	/**
	 * Takes a View so it can serve as the click handler of the delete button.
	 */
	public void delete(View view){
		deleteSelectedDrafts();
	}
	
	/**
	 * Removes each selected draft from both tables and from the DraftNames slots, keeping the
	 * names packed in slots 0 to N-1, then reloads the list. Each selected name is compared with
	 * every slot; a match in the last slot just drops that slot, and a match anywhere else shifts
	 * the later names down by one.
	 */
	public void deleteSelectedDrafts(){
		SharedPreferences settings = getSharedPreferences("DraftNames", Context.MODE_PRIVATE);
		// N is the number of slots in use; 0 means there are no drafts and the check below skips
		// the search.
		Integer numberOfDrafts = settings.getInt("NumberOfDrafts", 0);
		DBAdapterOfDrafts db = new DBAdapterOfDrafts(this);
		DBAdapterOfDraftsMessages dbMSG = new DBAdapterOfDraftsMessages(this);
		for(int x=0; x<selectedDrafts.size(); x++){
			if(numberOfDrafts!=0){
			for(Integer y=0; y<numberOfDrafts; y++){
				if(selectedDrafts.get(x).equals(settings.getString("DraftName" + Integer.toString(y), "Couldntget"))){
					// Last slot: nothing follows it, so removing its key and lowering the count is
					// enough.
					if(y == numberOfDrafts-1){
						SharedPreferences.Editor editor = settings.edit();
						db.open();
						db.deleteDraft(settings.getString("DraftName" + y.toString(), "Mistake"));
						db.close();
						dbMSG.open();
						dbMSG.deleteDraft(settings.getString("DraftName" + y.toString(), "Mistake"));
						dbMSG.close();
						editor.remove("DraftName" + Integer.toString(y));
						numberOfDrafts -=1;
						editor.putInt("NumberOfDrafts", numberOfDrafts);
						editor.commit();
					}else { //lets move evertyhing up
						// The draft's rows are deleted first, while slot y still holds its name,
						// and the loop below then overwrites that slot.
						db.open();
						db.deleteDraft(settings.getString("DraftName" + y.toString(), "Mistake"));
						db.close();
						dbMSG.open();
						dbMSG.deleteDraft(settings.getString("DraftName" + y.toString(), "Mistake"));
						dbMSG.close();
						// Example with A, B, C in slots 0 to 2 and B matched at y=1: n=1 copies C
						// into slot 1; n=2 reads slot 3, which is absent, writes "Error" into slot
						// 2, lowers N to 2 and removes slot 2; the loop then stops, leaving A, C
						// and a count of 2.
						for(Integer n=y; n<numberOfDrafts; n++){
							String t = n.toString();
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("DraftName" + t,settings.getString("DraftName" + Integer.toString(n+1), "Error"));
							// Lowering N on the last pass also ends the loop, because after n++ n
							// is past the new N.
							if(n == numberOfDrafts-1) numberOfDrafts -=1;
							// On the last pass this drops the old last slot, just written above.
							editor.remove("DraftName" + numberOfDrafts);
							editor.putInt("NumberOfDrafts", numberOfDrafts);				
							// Committing on each pass makes the shifted names visible to the later
							// settings.getString calls in this method.
							editor.commit();
						}
					}
				}
			}
		}
	}
	// Reloading rebuilds allDrafts from the trimmed slots and empties selectedDrafts.
	initDrafts();
}
	
	public void initDrafts(){
        // Resets all selection state along with the list, so nothing stays selected from the list
        // shown before.
        allDrafts.clear();
        selectedDrafts.clear();
        allSelected = false;
        ((Button) findViewById(R.id.buttonGroupsSelectAll)).setText("Select All");
		SharedPreferences settings = getSharedPreferences("DraftNames", Context.MODE_PRIVATE);
		Integer numberOfDrafts = 0;
		numberOfDrafts = settings.getInt("NumberOfDrafts", 0);
		if(numberOfDrafts!=0){
			for(Integer y=0; y<numberOfDrafts; y++){
				// Reads slots 0 to N-1 in order, so row y of the list is slot y; a missing slot
				// shows as "Error".
				allDrafts.add(settings.getString("DraftName" + Integer.toString(y), "Error"));
				Log.d("ok.", allDrafts.get(y));
			}
		}
		// Multiple choice lets each row keep its own checked state, which Select All sets with
		// setItemChecked.
		listViewAllDrafts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listViewAllDrafts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, allDrafts));
		listViewAllDrafts.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row view is the CheckedTextView of simple_list_item_multiple_choice; its
				// checked state decides whether the name at position is added to or removed from
				// selectedDrafts.
				CheckedTextView checkbox = (CheckedTextView) arg1;
				if(checkbox.isChecked()){
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// From Jelly Bean on, a checked row adds its name and an unchecked row removes
					// it; below Jelly Bean the same state is read the other way round.
					if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
						selectedDrafts.add(allDrafts.get(position));
					}else{
						selectedDrafts.remove(allDrafts.get(position));
					}			
				}else{
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN){
						selectedDrafts.remove(allDrafts.get(position));
					}else{
						selectedDrafts.add(allDrafts.get(position));
					}
					
				}
			}
		});
	}
	
}
