package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

/**
 * Screen for building a new contact group. The user ticks contacts in a searchable list, names the
 * group and saves it, and the screen then finishes with RESULT_OK.
 */
public class AddGroupBlue extends Activity {
	/**
	 * Static, so every instance of this screen shares it. The adapter constructor resets it, and
	 * the filter replaces it.
	 */
	private static ArrayList<ContactsMember> allContacts4Adapter; //Filtered Contacts that will be populated into an ArrayAdapter
	/**
	 * This is the same list object the adapter was built with. A contact's position in it equals
	 * its ID, and checkItemsOut relies on that.
	 */
	private static ArrayList<ContactsMember> history; //Arraylist with name "history" that has an automatic copy of all contacts, this list will not be alterd
	private ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
	ContactsAdapter adapter = null; //Will later contain my ContactsAdaper class instance
	/**
	 * Indexed by contact ID, so it keeps one flag per phone row, up to 100000 rows. The flags do
	 * not depend on filtering or on which row views exist.
	 */
	private boolean [] itemChecked = new boolean [100000]; //For error purposes I will hard code this in and make it too big
	private boolean allSelected = false; //Stores if all items are selected or not

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addgroup);
		
		//Here we will reteieve all contacts and their phone numbers and store them in an arraylist to later be put in a list view
		
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
				ContactsContract.CommonDataKinds.Phone.NUMBER};
		Cursor mainCursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection,
				null,
				null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		
		ArrayList<ContactsMember> allContacts = new ArrayList<ContactsMember>();
		
		// With no cursor the list stays empty. The screen still opens, but nothing can be ticked,
		// so Add Group keeps refusing.
		if (mainCursor == null) {
			Toast.makeText(this, "Contacts couldn't be retrieved.", Toast.LENGTH_SHORT).show();
		} else {
			// IDs count up from 0 in the order rows arrive, which is display-name order. A
			// contact's ID is therefore also its index in history; for example, the third row gets
			// ID 2.
			Integer x = 0;
			boolean hasItem = mainCursor.moveToFirst();
			while(hasItem) {
				ContactsMember member = new ContactsMember();
				// Rows come from the phone table, so a contact with two numbers appears twice,
				// with two IDs.
				member.setContactName(mainCursor.getString(mainCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				member.setContactNumber(mainCursor.getString(mainCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				member.setID(x);
				allContacts.add(member);
				x++;
				hasItem = mainCursor.moveToNext();							
			}
			mainCursor.close();
		}
		
		//__________________________________________________________OnCreate()____________________________________________________________________
						
		ListView contactListView = (ListView) findViewById(R.id.addGroupListView);
		
		// The adapter constructor also points allContacts4Adapter and history at this list.
		adapter = new ContactsAdapter(this, 0, allContacts);
		
		contactListView.setAdapter(adapter);
		contactListView.setTextFilterEnabled(true);
		contactListView.requestFocus();
		
		//____________________________________________________OnCreate()__________________________________________________________________
		
		// Creating the style for the Add Group button
		
		Button addGroupButton = (Button) findViewById(R.id.buttonAddGroup);
		addGroupButton.setBackgroundResource(R.drawable.button_background_blue);
		addGroupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				EditText groupNameBox = (EditText) findViewById(R.id.editTextAddGroupName);
				Editable groupName = groupNameBox.getText();
				// A name of only spaces or tabs counts as blank.
				if(groupName.toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "Please enter a Group Name.", Toast.LENGTH_LONG).show();
				} else if(selectedContacts.size()==0) {
					Toast.makeText(getApplicationContext(), "Please select a contact.", Toast.LENGTH_LONG).show();
				} else {
					end(groupName);
				}
			}
		});
		
		//____________________________________________________OnCreate()__________________________________________________________________
		
		// Creating the style for the Select All button

		Button selectAllButton = (Button) findViewById(R.id.buttonAddGroupSelectAll);
		selectAllButton.setBackgroundResource(R.drawable.button_background_blue);
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectAllCheckBoxes();
			}
		});
		
		//____________________________________________________OnCreate()__________________________________________________________________

		//Creating the search filter
		
		EditText editText = (EditText)findViewById(R.id.editTextAddGroupSearch);
		
		// adapter is already set above, so the first keystroke finds a filter.
		editText.addTextChangedListener(watcher); //The textwatcher is the listener for the search filter
		
	}
	
	//____________________________________________________________OnCreate()____________________________________________________________________
	//____________________________________________________________OnCreate()____________________________________________________________________
	
	/**
	 * If all are selected it de-selects them visually and internally. If none are selected it selects them all visually and internally
	 */
	
	void selectAllCheckBoxes() {
		ListView listView = (ListView) findViewById(R.id.addGroupListView);
		if(allSelected == false) {
			// Only contacts in the current filtered list are touched. With a search active, this
			// ticks just the matches and leaves flags for hidden contacts as they were.
			for(int x=0; x<allContacts4Adapter.size(); x++) {
				Integer ID = allContacts4Adapter.get(x).getID();
				itemChecked[ID] = true;
				// getChildAt counts laid-out row views, not list positions, and returns null past
				// the last one. Rows without a view take their flag from itemChecked when getView
				// binds them.
				LinearLayout itemLayout = (LinearLayout) listView.getChildAt(x);
				if (itemLayout != null) {
					CheckBox checkboxAll = (CheckBox) itemLayout.findViewById(R.id.checkBoxContacts);
					checkboxAll.setChecked(true);
					// allSelected flips only when at least one row view exists. On an empty list
					// the button keeps its mode.
					allSelected = true;
				}
				((Button) findViewById(R.id.buttonAddGroupSelectAll)).setText("Deselect All");
			}
			// Rebuild the selection once, after all flags are set.
			checkItemsOut(itemChecked);
		} else {
			for(int x=0; x<allContacts4Adapter.size(); x++) {
				Integer ID = allContacts4Adapter.get(x).getID();
				itemChecked[ID] = false;
				LinearLayout itemLayout = (LinearLayout) listView.getChildAt(x);
				if (itemLayout != null) {
					CheckBox checkboxAll = (CheckBox) itemLayout.findViewById(R.id.checkBoxContacts);
					checkboxAll.setChecked(false);
					allSelected = false;
				}
				((Button) findViewById(R.id.buttonAddGroupSelectAll)).setText("Select All");
			}
			checkItemsOut(itemChecked);
		}
	}
	
	//____________________________________________________________________________________________________________________________
	//____________________________________________________________________________________________________________________________
	
	/**
	 * When the user clicks a box this function will create an array list that takes in the contact that is being clicked. This array list is selectedContacts.
	 */
	
	public void checkItemsOut(boolean[] arrayIn) {
		// Rebuilt from scratch in ID order, so the group is stored in display-name order whatever
		// the click order was. Each entry carries only a name and a number, not the ID.
		selectedContacts.clear();
		// A set flag at index x must have a matching history.get(x). This holds because IDs run
		// 0..n-1 in history order.
		for(int x = 0; x<arrayIn.length; x++) {
			if((arrayIn[x]==true)) {
				String numberIn = history.get(x).getContactNumber();
			    String nameIn = history.get(x).getContactName();
				ContactsMember m = new ContactsMember();
				m.setContactNumber(numberIn);
				m.setContactName(nameIn);
				selectedContacts.add(m);
			}
		}
	}
	
	//____________________________________________________________________________________________________________________________
	//____________________________________________________________________________________________________________________________
	
	/**
	 * The end function inserts the contact group name into the group names list, as well as inserting all contacts in that list each into their own free index to be used later
	 */
	
	public void end(Editable groupNameEditable) {
		Intent returnIntent = new Intent();
		
		ArrayList<ContactsMember> selectedContacts2 = new ArrayList<ContactsMember>();
		
		// Store every selected contact under the group name
		DBAdapter db = new DBAdapter(getApplicationContext());
		// insertTitle is called once per selected contact, each time with the group name.
		db.open();
		for(int x = 0; x<selectedContacts.size(); x++) {
			db.insertTitle(groupNameEditable.toString(), selectedContacts.get(x).getContactName(), selectedContacts.get(x).getContactNumber());
		}
		db.close();
		
		SharedPreferences settings = getSharedPreferences("Group Names", 0);
		// Names are kept in the "Group Names" preferences as GroupName0 .. GroupName{n-1}, with
		// numberOfGroups holding n.
		Integer numberOfGroups = settings.getInt("numberOfGroups", 0);
		
		ArrayList<String> groupNames = new ArrayList<String>();
		if(numberOfGroups!=0) {
			for(Integer x = 0; x<numberOfGroups; x++) {
				String theNameIWant = "GroupName"+Integer.toString(x);
				String restoredName = settings.getString(theNameIWant, "Blank");
				groupNames.add(restoredName);
			}
		}
		
		String groupToAdd = groupNameEditable.toString();
		groupNames.add(groupToAdd);
		
		SharedPreferences.Editor editor = settings.edit();
		
		// Only the new slot is written; earlier names are read but left as they are. For example,
		// with numberOfGroups at 2 the new name goes under "GroupName2" and the count becomes 3.
		Integer positionInList = groupNames.size()-1;
		String theNextName = "GroupName"+Integer.toString(positionInList);
		editor.putString(theNextName, groupNames.get(positionInList));
		
		editor.putInt("numberOfGroups", groupNames.size());
		// commit writes synchronously, so the name and count are stored before finish().
		editor.commit();
		
		Toast.makeText(getApplicationContext(), "Group added.", Toast.LENGTH_SHORT).show();
		// The intent is empty; the caller gets only the RESULT_OK code.
		setResult(RESULT_OK, returnIntent);
		
		finish();
	}
	
	//_________________________________________________________END THE END METHOD_______________________________________________________________
	//End Group__________________________________________________________________________________________________________________________________
	//__________________________________________________________#Start of Array Adapter___________________________________________________________
	
	/**
	 * Array Adapter is needed in order to make a listview with checkbox that are all customizable. This class
	 * populates the listview and creates a search filter.
	 */
	
	public class ContactsAdapter extends ArrayAdapter<ContactsMember> {

        private LayoutInflater mInflater;
        // One filter for all keystrokes, so results show in typing order.
        private Filter itemsFilter;
        
        /**
         * This is the constructor of the list adapter
         */
        
		public ContactsAdapter(Context context, int textViewResourceId, ArrayList<ContactsMember> results) {
			// textViewResourceId is 0 here. getView inflates its own layout, so the base class
			// never uses it.
			super(context, textViewResourceId, results);
			// Both statics start as the same list object. Filtering later swaps
			// allContacts4Adapter for new lists, while history keeps the full one.
			allContacts4Adapter = results;
			history = results;
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * This is how the list is populated
		 */

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.contactlist, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) convertView.findViewById(R.id.ContactName);
				holder.txtPhone = (TextView) convertView.findViewById(R.id.ContactPhone);
				holder.txtCityState = (TextView) convertView.findViewById(R.id.ContactState);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxContacts);
				holder.checkBox.setButtonDrawable(
					    getResources().getDrawable(R.drawable.checkbox_all));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtName.setText(getItem(position).getContactName());
			holder.txtPhone.setText(getItem(position).getContactNumber());
			// itemChecked is keyed by ID, not position, so a tick stays with its contact when
			// filtering shifts positions.
			final Integer ID = allContacts4Adapter.get(position).getID();
			// The box is set before the click listener is attached. setChecked does not fire
			// OnClickListener, so rebinding a recycled row never writes into itemChecked.
			holder.checkBox.setChecked(itemChecked[allContacts4Adapter.get(position).getID()]);
			holder.checkBox.setOnCheckedChangeListener(null);
			// This replaces the listener from the view's previous binding, so a recycled view
			// always reports the contact it now shows. isChecked already holds the toggled state
			// when onClick runs.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (holder.checkBox.isChecked()) {
						itemChecked[ID] = true;
						checkItemsOut(itemChecked);
					} else {
						itemChecked[ID] = false;
						checkItemsOut(itemChecked);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Returns the amount of items in the list
		 */

		public int getCount() {
			// Counts the filtered list, not the list given to the base class.
			return allContacts4Adapter.size();
		}
		
		/**
		 * Returns the contact shown at the given position of the filtered list
		 */

		public ContactsMember getItem(int position) {
			return allContacts4Adapter.get(position);
		}
		
		/**
		 * This function assigns the id to the list items position
		 */

		public long getItemId(int position) {
			// This is a position in the filtered list; getID() on the item gives the stable key.
			return position;
		}
		
		/**
		 * Returns the search filter, made on the first call
		 */
		
		public Filter getFilter() {
	        if (itemsFilter == null)
	        	itemsFilter = new ItemsFilter();
	        return itemsFilter;
	    }
		
		/**
		 * This class is used to create a search filter in the add group list view. Will search by every letter typed and delete items that do not match from the list view.
		 */

		private class ItemsFilter extends Filter {
	        /**
	         * Filter runs this off the UI thread. It only reads history and builds a new list.
	         */
	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            
	        	FilterResults results = new FilterResults();

	            // Matching is case-insensitive and only on the start of the name: "jo" finds "John
	            // Smith" but not "Mary Jones". A null or empty prefix restores the whole list.
	            if (prefix != null && prefix.length() != 0) {
	                String prefixString = prefix.toString().toLowerCase();
	                ArrayList<ContactsMember> pastValues = history;
	                int count = pastValues.size();
	                ArrayList<ContactsMember> newValues = new ArrayList<ContactsMember>(count);
	                // Walks history in order, so matches stay sorted by name and keep their IDs.
	                for (int i = 0; i < count; i++) {
	                    ContactsMember item = pastValues.get(i);
	                    // A contact with no name never matches.
	                    String s = item.getContactName() == null ? "" : item.getContactName().toString();
	                    String sLowerCase = s.toLowerCase();
	                    if (sLowerCase.startsWith(prefixString)) {
	                        newValues.add(item);
	                    }
	                }
	                results.values = newValues;
	                results.count = newValues.size();
	            } else {
	                results.values = history;
	                results.count = history.size();
	            }
	            return results;
	        }

	        @Override
	        protected void publishResults(CharSequence prefix, FilterResults results) {
	        	// Runs on the UI thread. The list is swapped before the notify, so the redraw
	        	// reads the new contents.
	        	allContacts4Adapter = (ArrayList<ContactsMember>)results.values;
	        	if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	    }
	}	
	
	//___________________________________________________# View Holder Class__________________________________________________________________________
	
	/**
	 * ViewHolder will save the below data in a customizable ListView
	 */
	
	static class ViewHolder {
		TextView txtName;
		TextView txtPhone;
		TextView txtCityState;
		CheckBox checkBox;
	}
	
	//_____________________________________________________text change listener__________________________________________________________________________


	/**
	 * Listen for every change made to the search box, if anything is entered into box, the below function will be called. It will initialize the methods in the ArrayFilter class
	 */
	
	private TextWatcher watcher = new TextWatcher() {
		
		public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start,
	            int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start,
	            int before, int count) {
	    	// Each keystroke filters the full contact list by the whole current text; it does not
	    	// narrow the previous result.
	    	adapter.getFilter().filter(s);
	    }
	};
}
