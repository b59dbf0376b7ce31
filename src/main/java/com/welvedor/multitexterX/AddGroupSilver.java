/*
 * Lets the user pick phone contacts and save them as a named group. onCreate reads every phone row
 * into a list, hands it to ContactsAdapter, and wires the add, select-all and search controls.
 * Each contact gets an ID equal to its row position, and itemChecked, indexed by that ID, is the
 * record of which boxes are ticked; checkItemsOut rebuilds selectedContacts from it after each
 * change. Typing in the search box runs ItemsFilter, which swaps the shown list while IDs stay
 * fixed. end saves the selection through DBAdapter, appends the name to the "Group Names"
 * preferences and closes with RESULT_OK.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AddGroupSilver extends Activity {
	
	/**
	 * Rebuilt from itemChecked by checkItemsOut; holds new name and number copies in ID order,
	 * without their IDs.
	 */
	private ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
	/**
	 * The list the adapter currently shows: the full list at first, then whatever ItemsFilter last
	 * published. getCount and getItem read it, so list positions refer to it.
	 */
	private static ArrayList<ContactsMember> allContacts4Adapter;
	/**
	 * The full unfiltered list; because each ID equals its index here, checkItemsOut can turn an
	 * ID back into a contact with history.get(ID). Both static lists are set in the
	 * ContactsAdapter constructor.
	 */
	private static ArrayList<ContactsMember> history;
	ContactsAdapter adapter = null;
	private boolean[] itemChecked = new boolean[100000]; //Checked state of each contact, indexed by contact ID.
	/**
	 * Decides whether the next Select All press ticks or clears the shown rows.
	 */
	private boolean allSelected = false;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.addgroup);
        
        String[] projection = new String[] {
                "display_name",
                "data1"};
        // The query returns one row per phone number, so a contact with two numbers appears twice.
        // Rows arrive sorted by display name, and "data1" is the column where a Phone row keeps
        // its number.
        Cursor c =  getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "display_name ASC");
		final ArrayList<ContactsMember> allContacts = new ArrayList<ContactsMember>();
		
		// With no cursor the list stays empty but the activity still opens.
		if (c == null) {
			Toast.makeText(this, "Contacts couldn't be retrieved.", Toast.LENGTH_SHORT).show();
		} else {
	        boolean hasData = c.moveToFirst();
	        // Counts rows from 0, so the first contact by name gets ID 0, the next 1, and so on;
	        // these IDs index both itemChecked and history.
	        Integer x = 0;
			for(; hasData; hasData = c.moveToNext()) {
				String name = "";
				String number = "";
				ContactsMember contact = new ContactsMember();
				name = c.getString(c.getColumnIndex("display_name"));
				number = c.getString(c.getColumnIndex("data1"));
				contact.setContactName(name);
				contact.setContactNumber(number);
				contact.setID(x); //This will be used to assign selected contacts
				allContacts.add(contact);	
				x++;
			}
			c.close();
		}
		
		ListView contactListView = (ListView)findViewById(R.id.addGroupListView);
		
	    // The constructor also fills the static lists that every other method reads, so it has to
	    // run before any click or search.
	    adapter = new ContactsAdapter(this, 0, allContacts);  //getView will fill in info for each contact (contacts are read into allContacts first)
	    contactListView.setAdapter(adapter);
	    contactListView.setTextFilterEnabled(true);
	    contactListView.requestFocus();
		
		Button addGroupButton = (Button)findViewById(R.id.buttonAddGroup);
		addGroupButton.setBackgroundResource(R.drawable.button_background_silver);
		addGroupButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0){
        		EditText groupNameBox = (EditText)findViewById(R.id.editTextAddGroupName);
        		Editable groupName = groupNameBox.getText(); //It's ok to save a text field as an editable
        		// A name made only of spaces or tabs is rejected. Any other name passes.
        		if (groupName.toString().trim().equals(""))
        		{
        			Toast.makeText(getApplicationContext(), "Please enter a Group Name.", Toast.LENGTH_LONG).show();
        		} else if (selectedContacts.size() == 0) { //selectedContacts.size() is 0 by default
        			Toast.makeText(getApplicationContext(), "Please select a contact.", Toast.LENGTH_LONG).show();        		
        		} else {
        		end(groupName); //Save the group under this name.
        		}
        	}
        });
		
		Button selectAll = (Button)findViewById(R.id.buttonAddGroupSelectAll);
		selectAll.setBackgroundResource(R.drawable.button_background_silver);
		selectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				selectAllCheckBoxes();
			}
		});
		
		EditText searchBox = (EditText)findViewById(R.id.editTextAddGroupSearch);
		// Each keystroke refilters the list through the adapter's filter; see watcher.
		searchBox.addTextChangedListener(watcher);
    }
    
	//Toggles all shown contacts between selected and deselected.
	void selectAllCheckBoxes()
	{
		// Only the shown rows, those in allContacts4Adapter, change, so after a search Select All
		// affects just the matches. Rows with a child view get their box set here; the rest read
		// itemChecked when getView next draws them.
		ListView listView1 = (ListView)findViewById(R.id.addGroupListView);
		if (allSelected == false) {
			for (int x = 0; x < allContacts4Adapter.size(); x++) {
				Integer ID = (allContacts4Adapter.get(x)).getID(); //Try to find which ID corresponds to the x'th term
				itemChecked[ID] = true;
				LinearLayout itemLayout = (LinearLayout)listView1.getChildAt(x);
	    		if (itemLayout != null) {
		    		CheckBox checkBox = (CheckBox)itemLayout.findViewById(R.id.checkBoxContacts);
		    		checkBox.setChecked(true);
					allSelected = true;
		    	}
				((Button) findViewById(R.id.buttonAddGroupSelectAll)).setText("Deselect All");
			}
			// selectedContacts is rebuilt once after the whole loop rather than once per row.
			checkItemsOut(itemChecked);
		} else {
			for (int x = 0; x < allContacts4Adapter.size(); x++) {
				Integer ID = (allContacts4Adapter.get(x)).getID(); //Try to find which ID corresponds to the x'th term
				itemChecked[ID] = false;
				LinearLayout itemLayout = (LinearLayout)listView1.getChildAt(x);
	    		if (itemLayout != null) {
		    		CheckBox checkBox = (CheckBox)itemLayout.findViewById(R.id.checkBoxContacts);
		    		checkBox.setChecked(false);
					allSelected = false;
		    	}
				((Button) findViewById(R.id.buttonAddGroupSelectAll)).setText("Select All");
			}
			checkItemsOut(itemChecked);
		}
	}
	
	public void checkItemsOut(boolean[] itemsChecked) {
		selectedContacts.clear(); //Important in order to prevent duplication
		// Walks all 100000 flags; a true flag at x maps to history.get(x) because IDs are
		// positions in history. For example, ticking ID 2 and then ID 0 yields contact 0 then
		// contact 2, in name order, whatever the tick order.
		for (int x = 0; x < itemsChecked.length; x++) {
			if (itemsChecked[x]) {
				String number = (history.get(x)).getContactNumber();
				String name = (history.get(x)).getContactName();
				ContactsMember m = new ContactsMember();
				m.setContactNumber(number);
				m.setContactName(name);
				selectedContacts.add(m);
			}
		}
	}
	
	public void end(Editable groupName){
		Intent data = new Intent();
		ArrayList<String> itemsAsStrings = new ArrayList<String>();
		// insertTitle is called once per selected contact with the group name, contact name and
		// number.
		DBAdapter db = new DBAdapter(getApplicationContext());
		db.open();
		for (int x = 0; x < selectedContacts.size(); x++) { //Todo: add peopleid
			db.insertTitle(groupName.toString(), selectedContacts.get(x).getContactName(), selectedContacts.get(x).getContactNumber());
		}
		db.close();
		
		//Update groups information.
		SharedPreferences settings = getSharedPreferences("Group Names", MODE_PRIVATE);
		Integer numberOfGroups = settings.getInt("numberOfGroups", 0);
		ArrayList<String> groups = new ArrayList<String>();
		String groupString = "GroupName";
		if (numberOfGroups != 0) {
			for (Integer y=0; y < numberOfGroups; y++) {
				String z = y.toString();
				groupString += z;
				groups.add(settings.getString(groupString, "Blank"));
				groupString = "GroupName"; //Set groupString back to default
			}
		}
		// With numberOfGroups 2, the loop reads GroupName0 and GroupName1, groups reaches size 3,
		// and the new name goes to GroupName2 with numberOfGroups set to 3. groupString is plain
		// "GroupName" here because the loop resets it on each pass.
		groups.add(groupName.toString());
		SharedPreferences.Editor editor = settings.edit();
		groupString += Integer.toString(groups.size() - 1); //GroupStringName is set back to default. "- 1" is used because index begins at 0 regardless of size.
		editor.putString(groupString, groups.get(groups.size() - 1));
		editor.putInt("numberOfGroups", groups.size()); //Save number of groups.
		editor.commit();
		
		Toast.makeText(getApplicationContext(), "Group added.", Toast.LENGTH_SHORT).show();
		// data carries no extras; the caller only learns that a group was saved.
		setResult(RESULT_OK, data);
		super.finish();
	}
	
	/**
	 * Reads allContacts4Adapter instead of the list given to the superclass, so the filter can
	 * change what is shown by replacing that static list.
	 */
	public class ContactsAdapter extends ArrayAdapter<ContactsMember> {
      private LayoutInflater mInflater;
      // One filter for all keystrokes, so results show in typing order.
      private Filter itemsFilter;

      public ContactsAdapter(Context context, int textViewResourceId, ArrayList<ContactsMember> results) {
          super(context, textViewResourceId, results);
          allContacts4Adapter = results; //results is the arraylist
          history = results; //for searching stuff
          mInflater = LayoutInflater.from(context);
      }

      /**
       * Reuses recycled rows through ViewHolder, fills in name and number, sets the box from
       * itemChecked by the contact's ID, and attaches a click listener bound to that ID.
       */
      public View getView(final int position, View convertView, ViewGroup parent) {
          ViewHolder holder;
          if (convertView == null) {
              convertView = mInflater.inflate(R.layout.contactlist, null);
              holder = new ViewHolder();
              holder.txtName = (TextView) convertView.findViewById(R.id.ContactName);
              holder.txtPhone = (TextView) convertView.findViewById(R.id.ContactPhone);
              holder.txtCityState = (TextView) convertView.findViewById(R.id.ContactState);
              holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxContacts);
              holder.txtPhone.setTextColor(Color.BLACK);
              holder.checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_all));
              convertView.setTag(holder);
          } else {
              holder = (ViewHolder) convertView.getTag();
          }
          holder.txtName.setText(getItem(position).getContactName());
          holder.txtPhone.setText(getItem(position).getContactNumber());
          // The ID comes from the contact, not from the row position, so a tick made while
          // filtered still marks the right contact.
          final Integer ID = (allContacts4Adapter.get(position)).getID();
          holder.checkBox.setChecked(itemChecked[(allContacts4Adapter.get(position).getID())]); //Load the checked state stored for this contact's ID
	      holder.checkBox.setOnCheckedChangeListener(null); //Clear any checked-change listener on a recycled checkbox
	      final ViewHolder holder1 = holder;
	      // With a click listener, setChecked during drawing never writes itemChecked; only a user
	      // tap does. By the time onClick runs, isChecked already shows the new state.
	      holder.checkBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(holder1.checkBox.isChecked()) { //If the checkbox is checked, set this item's "check" to true.
	  				itemChecked[ID] = true;
	  				checkItemsOut(itemChecked);
    			}
    			else {
    				itemChecked[ID] = false;
    				checkItemsOut(itemChecked);
    			}
	  		}
    	  });
          return convertView;
      }
      
      public int getCount(){
    	  return allContacts4Adapter.size();
      }
      
      public ContactsMember getItem(int position) {
          return allContacts4Adapter.get(position);
      }

      public long getItemId(int position)
      {
          // The position in the current list, not the contact ID, so it changes after filtering.
          return position;
      }
      
    @Override
  	public Filter getFilter() {
  		// Created on first use and then reused.
  		if (itemsFilter == null)
  			itemsFilter = new ItemsFilter();
  		return itemsFilter;
  	}

  	private class ItemsFilter extends Filter {
  		@Override
  		protected FilterResults performFiltering(CharSequence prefix) {
  			FilterResults results = new FilterResults();
  			// An empty or cleared search restores the whole list.
  			if (prefix == null || prefix.length() == 0) {
  				results.values = history;
  				results.count = history.size();
  			} else {
  				// Case-insensitive prefix match on the display name: "jo" matches "John" and
  				// "joan" but not "Mojo".
  				String prefixString = prefix.toString().toLowerCase();
  				ArrayList<ContactsMember> items = history;
  				int count = items.size();
  				ArrayList<ContactsMember> newItems = new ArrayList<ContactsMember>(count);

  				for (int i = 0; i < count; i++) {
  					ContactsMember item = items.get(i);
  					// A contact with no name never matches.
  					String itemName = item.getContactName() == null ? "" : ((item.getContactName()).toString().toLowerCase()); //Look at item's Contact Name and make it into a string

  					if (itemName.startsWith(prefixString)) {
  						newItems.add(item);
  					}
  				}
  				results.values = newItems;
  				results.count = newItems.size();
  			}
  			return results;
  		}
  		@SuppressWarnings("unchecked")
  		@Override
  		protected void publishResults(CharSequence prefix, FilterResults results) {
  			// Runs on the UI thread; replacing the static list is what changes getCount and
  			// getItem.
  			allContacts4Adapter = (ArrayList<ContactsMember>) results.values;
  			// When no contact matches, the list is marked invalid instead of just changed.
  			if (results.count > 0) {
  				notifyDataSetChanged();
  			}
  			else {
  				notifyDataSetInvalidated();
  			}
  		}
  	}
    }
	/**
	 * Kept in each row's tag so findViewById runs once per inflated row, not on every redraw.
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtPhone;
		TextView txtCityState;
		CheckBox checkBox;
	}
	
	private TextWatcher watcher = new TextWatcher() {
	    public void afterTextChanged(Editable arg0) {}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		// Passes the whole current text, so each keystroke searches again from the full list.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			adapter.getFilter().filter(s);
		}
	};
}
