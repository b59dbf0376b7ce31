/*
 * Shows the saved contact groups as a multi-choice list and lets the user select, add, edit or
 * delete them, styled by the "Theme" preference. Group names live in the "Group Names" preferences
 * as a count under numberOfGroups plus one string per slot, GroupName0 to GroupName(count-1), and
 * the groups list mirrors those slots in order. Row clicks and Select All keep selectedGroups in
 * step with the checked rows. Delete and the results of the add and edit screens rebuild
 * everything through initAgain, and when another screen started this one for a result, finish
 * returns the phone numbers of the selected groups read through DBAdapter.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.RequestException;

import java.util.ArrayList;

public class Groups extends Activity {

	
	/**
	 * Assigned in onCreate; setTheme reads it from onResume, which Android calls after onCreate,
	 * so it is set by then.
	 */
	ListView listViewGroups ;
	ArrayList<String> groupNames = new ArrayList<String>();
	/**
	 * Names of the rows currently checked, by value rather than position; end, editGroup and
	 * deleteGroups all work from this list.
	 */
	ArrayList<String> selectedGroups = new ArrayList<String>();
	/**
	 * Backing list of the list adapter, so index x here is both row x of the list and preference
	 * slot GroupNamex.
	 */
	ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Tracks which way the Select All button toggles next; its label is kept in step with it.
	 */
	boolean allSelected = false;

	/**
	 * The View parameter matches the signature Android needs for a click handler named in a
	 * layout.
	 */
	public void gohome(View v){
		Home(this);
		}
	
	public void create(View v){
		Intent selectMessagesIntent = new Intent();
		selectMessagesIntent.setClass(getApplicationContext(), SelectMessages.class);
		startActivity(selectMessagesIntent);
		
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes an already running NewMultiTexter come to the front with the
	 * screens above it finished, instead of stacking a new copy.
	 */
	private void Home(Context context) {
	
		final Intent intent = new Intent(context, NewMultiTexter.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    context.startActivity(intent);
		}
	
	/**
	 * Picks the About screen that matches the saved theme name; a name matching none of the six
	 * branches starts nothing.
	 */
	public void About(){
		
		SharedPreferences themename = getSharedPreferences("Theme", 0);
		String themeName = themename.getString("Theme Name", "Default");

		if (themeName.equals("Default")) {
		Intent abc = new Intent(this, About.class);
		startActivity(abc);
		}
		else 
		if (themeName.equals("Blue")) {
			Intent abc = new Intent(this, AboutBlue.class);
			startActivity(abc);
		} else 

		
		if (themeName.equals("Light Blue")) {
			Intent abc = new Intent(this, AboutLightBlue.class);
			startActivity(abc);
		}
		else 
		if (themeName.equals("Green")) {
			Intent abc = new Intent(this, AboutGreen.class);
			startActivity(abc);
		}
		else
			if (themeName.equals("Purple")) {
			Intent abc = new Intent(this, AboutPurple.class);
			startActivity(abc);

		}
		else if (themeName.equals("Silver")) {
			Intent abc = new Intent(this, AboutSilver.class);
			startActivity(abc);
		} 
		
		}
	/**
	 * Must run after setContentView, since it looks the banner up by id; the banner is hidden when
	 * no ad is found or loading fails and shown once one loads.
	 */
	public void initMobFox() {
		final MobFoxView mobFoxView = (MobFoxView) findViewById(R.id.mobFoxView);
				
		// optionally listen to the success and failure of the ad call
		mobFoxView.setBannerListener(new BannerListener(){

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
	
	/**
	 * Applying the theme on every resume lets a theme changed on another screen show here when the
	 * user comes back.
	 */
	protected void onResume() {
		super.onResume();
		
		setTheme();
	}
	
	/**
	 * Restyles the title bar, bottom bar, title buttons, list divider and the three group buttons
	 * from the saved theme name. Each branch sets a two-pixel divider in its own colour. The
	 * Default branch leaves the home button's background as the layout sets it, while the other
	 * five set a themed one; an unknown name changes nothing.
	 */
	public void setTheme(){

		
		
		SharedPreferences themename = getSharedPreferences("Theme", 0);
		String themeName = themename.getString("Theme Name", "Default");

		if (themeName.equals("Default")) {
			
			
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);

			titleBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_bar_gradient));
			
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);

			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_bar_gradient));
			
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_info));
			
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_edit));
			
			
			listViewGroups.setDivider(getResources().getDrawable(R.drawable.divider_red));
			listViewGroups.setDividerHeight(2);
						
			Button buttonGroupsSelectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			buttonGroupsSelectAll.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background)
							);
			
			Button buttonGroupsDelete = (Button)findViewById(R.id.buttonGroupsDelete);
			buttonGroupsDelete.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background)
							);
			
			Button buttonGroupsAdd = (Button)findViewById(R.id.buttonGroupsAdd);
			buttonGroupsAdd.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background)
							);
			
			
		}else
			if (themeName.equals("Blue")) {
			
			
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);

			titleBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_bar_gradient_blue));
			
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);

			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_bar_gradient_blue));
			
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_info_blue));
			
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_edit_blue));

			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_home_blue));
			
			listViewGroups.setDivider(getResources().getDrawable(R.drawable.divider_blue));
			listViewGroups.setDividerHeight(2);
						
			Button buttonGroupsSelectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			buttonGroupsSelectAll.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background_blue)
							);
			
			Button buttonGroupsDelete = (Button)findViewById(R.id.buttonGroupsDelete);
			buttonGroupsDelete.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background_blue)
							);
			
			Button buttonGroupsAdd = (Button)findViewById(R.id.buttonGroupsAdd);
			buttonGroupsAdd.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background_blue)
							);
			
		}else
			if (themeName.equals("Light Blue")) {
			
			
				RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);

				titleBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_bar_gradient_lightblue));
				
				LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);

				mainBottomBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_bar_gradient_lightblue));
				
				Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
				titleInfo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_info_lightblue));
				
				Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
				titlecreate.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_edit_lightblue));
				

				Button titleHome = (Button)findViewById(R.id.titlebarHome);
				titleHome.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_home_lightblue));
				
				listViewGroups.setDivider(getResources().getDrawable(R.drawable.divider_lightblue));
				listViewGroups.setDividerHeight(2);
							
				Button buttonGroupsSelectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
				buttonGroupsSelectAll.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_lightblue)
								);
				
				Button buttonGroupsDelete = (Button)findViewById(R.id.buttonGroupsDelete);
				buttonGroupsDelete.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_lightblue)
								);
				
				Button buttonGroupsAdd = (Button)findViewById(R.id.buttonGroupsAdd);
				buttonGroupsAdd.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_lightblue)
								);
				
				
			}
	
		
		else
			if (themeName.equals("Green")) {
			
			
			RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);

			titleBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_bar_gradient_green));
			
			LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);

			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_bar_gradient_green));
			
			Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_info_green));
			
			Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_edit_green));
			

			Button titleHome = (Button)findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.title_home_green));
			
			listViewGroups.setDivider(getResources().getDrawable(R.drawable.divider_green));
			listViewGroups.setDividerHeight(2);
						
			Button buttonGroupsSelectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
			buttonGroupsSelectAll.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background_green)
							);
			
			Button buttonGroupsDelete = (Button)findViewById(R.id.buttonGroupsDelete);
			buttonGroupsDelete.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background_green)
							);
			
			Button buttonGroupsAdd = (Button)findViewById(R.id.buttonGroupsAdd);
			buttonGroupsAdd.setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.button_background_green)
							);
			
			
		}else
			if (themeName.equals("Silver")) {
			
			
				RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);

				titleBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_bar_gradient_silver));
				
				LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);

				mainBottomBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_bar_gradient_silver));
				
				Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
				titleInfo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_info_silver));
				
				Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
				titlecreate.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_edit_silver));
				

				Button titleHome = (Button)findViewById(R.id.titlebarHome);
				titleHome.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_home_silver));
				
				listViewGroups.setDivider(getResources().getDrawable(R.drawable.divider_silver));
				listViewGroups.setDividerHeight(2);
							
				Button buttonGroupsSelectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
				buttonGroupsSelectAll.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_silver)
								);
				
				Button buttonGroupsDelete = (Button)findViewById(R.id.buttonGroupsDelete);
				buttonGroupsDelete.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_silver)
								);
				
				Button buttonGroupsAdd = (Button)findViewById(R.id.buttonGroupsAdd);
				buttonGroupsAdd.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_silver)
								);
				
				
			}else
				if (themeName.equals("Purple")) {
				
				
				RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);

				titleBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_bar_gradient_purple));
				
				LinearLayout mainBottomBar = (LinearLayout)findViewById(R.id.linearLayoutGroupsButtons);

				mainBottomBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_bar_gradient_purple));
				
				Button titleInfo = (Button)findViewById(R.id.titlebarSearch);
				titleInfo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_info_purple));
				
				Button titlecreate = (Button)findViewById(R.id.titlebarCreateButton);
				titlecreate.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_edit_purple));
				

				Button titleHome = (Button)findViewById(R.id.titlebarHome);
				titleHome.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_home_purple));
				
				listViewGroups.setDivider(getResources().getDrawable(R.drawable.divider_purple));
				listViewGroups.setDividerHeight(2);
							
				Button buttonGroupsSelectAll = (Button)findViewById(R.id.buttonGroupsSelectAll);
				buttonGroupsSelectAll.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_purple)
								);
				
				Button buttonGroupsDelete = (Button)findViewById(R.id.buttonGroupsDelete);
				buttonGroupsDelete.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_purple)
								);
				
				Button buttonGroupsAdd = (Button)findViewById(R.id.buttonGroupsAdd);
				buttonGroupsAdd.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_background_purple)
								);
				
				
			}
	
	
	}

	
	/**
	 * The order matters: the layout must be set before any findViewById, and listViewGroups must
	 * be assigned here before onResume runs setTheme.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups);
		initMobFox();
	
	
		final Button infoButton = (Button)findViewById(R.id.titlebarSearch);
		
		
		infoButton.setOnClickListener(new OnClickListener() {
	
			
			public void onClick(View v) {
				About();
				
			}
		});


		// Reads the count, then each slot 0 to count-1; a missing slot shows as the fallback text
		// instead of failing.
		SharedPreferences settings = getSharedPreferences("Group Names", 0);
		Integer numberOfGroups = settings.getInt("numberOfGroups", 0);
		if (numberOfGroups != 0)
			for (Integer y = 0; y < numberOfGroups; y++) {
				groups.add(settings.getString(
						"GroupName" + Integer.toString(y), "Couldn't get Group Name"));
			}


		listViewGroups = (ListView)findViewById(R.id.listViewGroups);
		listViewGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The empty view stands in for the list while groups holds no names.
		listViewGroups.setEmptyView(findViewById(R.id.relativeLayoutGroups));
		listViewGroups.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, groups));
		
		
		// With CHOICE_MODE_MULTIPLE the list toggles the row's check itself; this handler only
		// mirrors that into selectedGroups. On API 16 and later a checked row is read as newly
		// checked, so tapping an unchecked group adds its name; on older versions the same reading
		// is taken as the state before the tap, so the add and remove are swapped.
		listViewGroups.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				
				CheckedTextView ctv = (CheckedTextView) view;
				// The checked state seen here differs before and after API 16
				if (ctv.isChecked()){
				
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						selectedGroups.add(groups.get(position));
					}else{
						selectedGroups.remove(groups.get(position));
					}

				}
				else{
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						selectedGroups.remove(groups.get(position));
					}else{
						selectedGroups.add(groups.get(position));
					}
				}
				}
					});
		
	
		final Button addGroupButton = (Button)findViewById(R.id.buttonGroupsAdd);
		addGroupButton.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
				addGroup();
			}
		});
			
		final Button selectAllGroups = (Button)findViewById(R.id.buttonGroupsSelectAll);
		
		selectAllGroups.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Flips allSelected and the button label, then walks every row: checking each and
				// adding its name, or unchecking each and removing its name.
				if(!allSelected){
					allSelected = true;
					selectAllGroups.setText("Deselect All");
					// Looks the list up again by id; this is the same view the field holds.
					ListView listViewGroups = (ListView) findViewById(R.id.listViewGroups);
				// Holds every group name once, a row ticked by hand included.
				for (int x = 0; x < listViewGroups.getCount(); x++){
					listViewGroups.setItemChecked(x, true);
					selectedGroups.remove(groups.get(x));
					selectedGroups.add(groups.get(x));
					}
				}else{
					allSelected = false;
					selectAllGroups.setText("Select All");


					// Removing by value clears each name, so after Deselect All selectedGroups
					// holds none of the listed names.
					for (int x = 0; x < listViewGroups.getCount(); x++){
						listViewGroups.setItemChecked(x, false);
						selectedGroups.remove(groups.get(x));
						}

				}
		}
		});
		}
	
	/**
	 * Opens the database, asks it for the numbers of each selected group and collects column 0 of
	 * every row, in selection order. A group with no rows shows an error toast and adds nothing,
	 * so with groups A holding two numbers and B none the result is A's two numbers plus one
	 * toast. With nothing selected it shows a toast and returns an empty list.
	 */
	public ArrayList<String> end() {
		
		DBAdapter db = new DBAdapter(getApplicationContext());
		db.open();
		ArrayList<String> selectedNumbers = new ArrayList<String>();
		
		if (selectedGroups.size() != 0) {
			for (int x = 0; x < selectedGroups.size(); x++) {
				String groupname = selectedGroups.get(x);
				Cursor c = db.getNumberFromGroup(groupname);

				if (c.moveToFirst()) {
					c.moveToFirst();
					while (!c.isAfterLast()) {
						selectedNumbers.add(c.getString(0));
						c.moveToNext();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Error accessing Database", Toast.LENGTH_SHORT)
							.show();
				}
				// Each cursor is closed before the next group is queried; the database is closed
				// on both branches before returning.
				c.close();
			}
			db.close();
			return selectedNumbers;
		}else{
			db.close();
			Toast.makeText(getApplicationContext(), "You haven't selected a group.", Toast.LENGTH_SHORT).show();
		}
		return selectedNumbers;
	}	

	/**
	 * Hands the checked groups' numbers back under "SelectedFromGroups" when a picker such as
	 * SelectContacts started this screen for a result.
	 */
	@Override
	public void finish() {
		// getCallingActivity is non-null only when this screen was started with
		// startActivityForResult, so end and its toasts run only then; the result has to be set
		// before super.finish for the caller to receive it.
		if (getCallingActivity() != null)
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("SelectedFromGroups", end()));
		super.finish();
	}

	/**
	 * Inflates the add, edit and delete entries that onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.groupsmenu, menu);
		return true;

	}

	/**
	 * The three group items are consumed here and return true; any other item goes to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId())

		{

			case R.id.itemAddGroup:
				addGroup();
				break;

						
			case R.id.itemEditGroup:
				editGroup();
				break;
				
			case R.id.itemDeleteGroup:
				deleteGroups();
				break;
				

			default:

			result = super.onOptionsItemSelected(item);

		}
		return result;

	}
	

	/**
	 * The View parameter matches the signature Android needs for a click handler named in a
	 * layout.
	 */
	public void delete(View v){
		deleteGroups();

	}
	
	/**
	 * Keeps the preference slots dense: for each selected name it scans slots 0 to count-1, and on
	 * a match either drops the last slot or shifts every later name down one. Example with A, B, C
	 * and count 3, deleting A: slot 0 becomes B, slot 1 becomes C, slot 2 gets the "Error"
	 * fallback on the last pass, count drops to 2 and slot 2 is removed, leaving B, C. Each step
	 * commits at once, so later reads see the shifted values.
	 */
	private void deleteGroups(){

		SharedPreferences settings = getSharedPreferences("Group Names", 0);

		Integer numberOfGroups = settings.getInt("numberOfGroups", 0);

		for (int x = 0; x < selectedGroups.size(); x++) {
			if (numberOfGroups != 0) {
				for (Integer y = 0; y < numberOfGroups; y++) {
					if (selectedGroups.get(x).equals(
							settings.getString("GroupName"
									+ Integer.toString(y), "Couldntget"))) {
						// The match is in the final slot, so nothing has to move: that slot is
						// removed and the count lowered.
						if (y == (numberOfGroups - 1)) {

							SharedPreferences.Editor editor = settings.edit();
							editor.remove("GroupName" + Integer.toString(y));
							numberOfGroups--;
							editor.putInt("numberOfGroups", numberOfGroups);
							editor.commit();
							Log.d("Groups Settings", numberOfGroups.toString());

						} else {

							// Runs n from the matched slot to the old last one, copying slot n+1
							// into slot n.
							for (Integer n = y; n < numberOfGroups; n++) {
								SharedPreferences.Editor editor = settings
										.edit();
								editor.putString("GroupName" + n.toString(),
										settings.getString("GroupName"
												+ Integer.toString(n + 1), "Error"));

								// The count drops only on the last pass, so the loop bound stays
								// fixed until all names have moved.
								if (n + 1 == numberOfGroups) numberOfGroups--;
								// On the last pass this drops the old last slot, just written above.
								editor.remove("GroupName" + numberOfGroups);
								editor.putInt("numberOfGroups", numberOfGroups);
								editor.commit();

							}
						}

					}
				}
				// The group is also deleted from the database by name, but only while the
				// preference count was non-zero.
				DBAdapter db = new DBAdapter(this);
				db.open();
				db.deleteGroup(selectedGroups.get(x));
				db.close();
			}
		}
	// Positions and names have changed, so the list and selection are rebuilt from the updated
	// preferences.
	initAgain();
	}

	

	/**
	 * Editing needs exactly one selected group; its name and its index in groups, which is its
	 * preference slot, are passed to EditGroup.
	 */
	public void editGroup(){
		if (selectedGroups.size() == 1){
		Intent editGroupIntent = new Intent(this, EditGroup.class);
		editGroupIntent.putExtra("GroupToEdit", selectedGroups.get(0));
		Integer pos = groups.indexOf(selectedGroups.get(0));
		editGroupIntent.putExtra("position", pos);
			
			// 909236 identifies this request in onActivityResult, which rebuilds the list whatever
			// result comes back.
			startActivityForResult(editGroupIntent, 909236);
		
		}else{
			Toast.makeText(getApplicationContext(), "Please select a single group to edit.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Starts the add screen that matches the saved theme; an unknown theme name starts nothing.
	 */
	private void addGroup(){
		SharedPreferences themename = getSharedPreferences("Theme", 0);
		String themeName = themename.getString("Theme Name", "Default");
		
		if (themeName.equals("Default")) {
		Intent addGroupIntent = new Intent(this, AddGroup.class);
		// 55566688 identifies this request; onActivityResult refreshes only when it ends with
		// RESULT_OK.
		startActivityForResult(addGroupIntent, 55566688);
		}
		else 
		if (themeName.equals("Blue")) {
			Intent addGroupIntent = new Intent(this, AddGroupBlue.class);
			startActivityForResult(addGroupIntent, 55566688);
		} else 

		
		if (themeName.equals("Light Blue")) {
			Intent addGroupIntent = new Intent(this, AddGroupLightBlue.class);
			startActivityForResult(addGroupIntent, 55566688);
		}
		else 
		if (themeName.equals("Green")) {
			Intent addGroupIntent = new Intent(this, AddGroupGreen.class);
			startActivityForResult(addGroupIntent, 55566688);
		}
		else
			if (themeName.equals("Purple")) {
			Intent addGroupIntent = new Intent(this, AddGroupPurple.class);
			startActivityForResult(addGroupIntent, 55566688);

		}
		else if (themeName.equals("Silver")) {
			Intent addGroupIntent = new Intent(this, AddGroupSilver.class);
			startActivityForResult(addGroupIntent, 55566688);
		} 
		

	}

	

/**
 * Adding refreshes the list only on RESULT_OK, while returning from editing refreshes it on any
 * result; other request codes are ignored.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data){
    if (resultCode == RESULT_OK && requestCode == 55566688) {
    	
    	initAgain();
    }
    if (requestCode == 909236) {
    	
    	initAgain();
    }
}

/**
 * Throws away the current rows and selection and rebuilds them from preferences. A new adapter is
 * set, so no row stays checked, selectedGroups has to be empty and Select All starts over to match.
 */
public void initAgain(){
	// Cleared in place and refilled before the new adapter is set, so the adapter shows the
	// reloaded names.
	groups.clear();
	selectedGroups.clear();
	allSelected = false;
	((Button) findViewById(R.id.buttonGroupsSelectAll)).setText("Select All");
	SharedPreferences settings = getSharedPreferences("Group Names", 0);
	Integer numberOfGroups = settings.getInt("numberOfGroups", 0);
	// Slots are read in order 0 to count-1, and a missing slot shows the "Couldntget" fallback.
	if (numberOfGroups != 0)
		for (Integer y = 0; y < numberOfGroups; y++) {
			groups.add(settings.getString(
					"GroupName" + Integer.toString(y), "Couldntget"));
		}
	ListView listViewGroups = (ListView)findViewById(R.id.listViewGroups);
	listViewGroups.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, groups));
	listViewGroups.setEmptyView(findViewById(R.id.relativeLayoutGroups));
	listViewGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	selectedGroups.clear();
}
	
}
