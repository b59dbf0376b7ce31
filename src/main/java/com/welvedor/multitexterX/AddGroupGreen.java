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
 * Same flow as AddGroupBlue, but with green button backgrounds. The user ticks contacts, names a
 * group and saves it, and the screen returns RESULT_OK.
 */
public class AddGroupGreen extends Activity {
	private static ArrayList<ContactsMember> allContacts4Adapter; //Filtered Contacts that will be populated into an ArrayAdapter
	/**
	 * This is the very list the adapter was built with. Index x holds the contact whose ID is x,
	 * which checkItemsOut depends on.
	 */
	private static ArrayList<ContactsMember> history; //Arraylist with name "history" that has an automatic copy of all contacts, this list will not be alterd
	private ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
	ContactsAdapter adapter = null; //Will later contain my ContactsAdaper class instance
	/**
	 * Flags are indexed by contact ID, so phone rows beyond 100000 have no slot. Filtering never
	 * moves a flag.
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
		
		// A null cursor leaves the list empty. The screen stays usable, but no contact can be
		// chosen.
		if (mainCursor == null) {
			Toast.makeText(this, "Contacts couldn't be retrieved.", Toast.LENGTH_SHORT).show();
		} else {
			// IDs start at 0 and rise in display-name order. The fifth phone row gets ID 4, which
			// is also its index in history.
			Integer x = 0;
			boolean hasItem = mainCursor.moveToFirst();
			while(hasItem) {
				ContactsMember member = new ContactsMember();
				// One entry per phone-number row, so a contact with several numbers appears once
				// per number.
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
		
		// Building the adapter also sets the static allContacts4Adapter and history to this list.
		adapter = new ContactsAdapter(this, 0, allContacts);
		
		contactListView.setAdapter(adapter);
		contactListView.setTextFilterEnabled(true);
		contactListView.requestFocus();
		
		//____________________________________________________OnCreate()__________________________________________________________________
		
		// Creating the style for the Add Group button
		
		Button addGroupButton = (Button) findViewById(R.id.buttonAddGroup);
		addGroupButton.setBackgroundResource(R.drawable.button_background_green);
		addGroupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				EditText groupNameBox = (EditText) findViewById(R.id.editTextAddGroupName);
				Editable groupName = groupNameBox.getText();
				// Text of only spaces or tabs is rejected. Any other text becomes the group name.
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
		selectAllButton.setBackgroundResource(R.drawable.button_background_green);
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectAllCheckBoxes();
			}
		});
		
		//____________________________________________________OnCreate()__________________________________________________________________

		//Creating the search filter
		
		EditText editText = (EditText)findViewById(R.id.editTextAddGroupSearch);
		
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
			// Covers only the contacts shown under the current search. Hidden contacts keep their
			// flags.
			for(int x=0; x<allContacts4Adapter.size(); x++) {
				Integer ID = allContacts4Adapter.get(x).getID();
				itemChecked[ID] = true;
				// getChildAt indexes laid-out views, so rows off screen give null. Those rows show
				// the new flag when next bound.
				LinearLayout itemLayout = (LinearLayout) listView.getChildAt(x);
				if (itemLayout != null) {
					CheckBox checkboxAll = (CheckBox) itemLayout.findViewById(R.id.checkBoxContacts);
					checkboxAll.setChecked(true);
					// The mode changes only if at least one row view exists.
					allSelected = true;
				}
				((Button) findViewById(R.id.buttonAddGroupSelectAll)).setText("Deselect All");
			}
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
		// Rebuilt in full on each call, in ID (name) order. The copies carry name and number only.
		selectedContacts.clear();
		// Every set index x needs an entry history.get(x), which holds while IDs are 0..n-1.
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
		// One insertTitle call per selected contact, each tagged with the typed group name.
		db.open();
		for(int x = 0; x<selectedContacts.size(); x++) {
			db.insertTitle(groupNameEditable.toString(), selectedContacts.get(x).getContactName(), selectedContacts.get(x).getContactNumber());
		}
		db.close();
		
		SharedPreferences settings = getSharedPreferences("Group Names", 0);
		// Names sit under GroupName0, GroupName1, ... and numberOfGroups counts them.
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
		
		// The new name takes the next free slot. With 3 stored groups it is written as
		// "GroupName3" and the count becomes 4; older entries are not rewritten.
		Integer positionInList = groupNames.size()-1;
		String theNextName = "GroupName"+Integer.toString(positionInList);
		editor.putString(theNextName, groupNames.get(positionInList));
		
		editor.putInt("numberOfGroups", groupNames.size());
		// Synchronous write, so both keys are stored before the screen closes.
		editor.commit();
		
		Toast.makeText(getApplicationContext(), "Group added.", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK, returnIntent);
		
		finish();
	}
	
	//_________________________________________________________END THE END METHOD_______________________________________________________________
	//End Group__________________________________________________________________________________________________________________________________
	//__________________________________________________________#Start of Array Adapter___________________________________________________________
	
	public class ContactsAdapter extends ArrayAdapter<ContactsMember> {

        private LayoutInflater mInflater;
        // One filter for all keystrokes, so results show in typing order.
        private Filter itemsFilter;
        
		/**
		 * Adapter over the filtered contacts with one checkbox per row. The base class gets 0 as
		 * its resource, since getView inflates the row layout itself.
		 */
		public ContactsAdapter(Context context, int textViewResourceId, ArrayList<ContactsMember> results) {
			super(context, textViewResourceId, results);
			// Filtering replaces this static with new lists, while history keeps the full one.
			allContacts4Adapter = results;
			history = results;
			mInflater = LayoutInflater.from(context);
		}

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
			// The row's ID, not its position, selects the flag, so ticks survive filtering.
			final Integer ID = allContacts4Adapter.get(position).getID();
			// The state is applied before the click listener is set. A programmatic setChecked
			// does not trigger onClick, so recycling leaves itemChecked alone.
			holder.checkBox.setChecked(itemChecked[allContacts4Adapter.get(position).getID()]);
			holder.checkBox.setOnCheckedChangeListener(null);
			// Attached on every bind, so a reused view reports only its current contact. When
			// onClick runs, the box already shows its new state.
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

		public int getCount() {
			// The size of the filtered list.
			return allContacts4Adapter.size();
		}

		public ContactsMember getItem(int position) {
			return allContacts4Adapter.get(position);
		}

		public long getItemId(int position) {
			// A filtered position, not the contact ID.
			return position;
		}
		
		public Filter getFilter() {
	        // Made on the first call; all state it touches is in the statics.
	        if (itemsFilter == null)
	        	itemsFilter = new ItemsFilter();
	        return itemsFilter;
	    }

		private class ItemsFilter extends Filter {
	        /**
	         * Runs on a background thread and only reads history.
	         */
	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            
	        	FilterResults results = new FilterResults();

	            // Case-insensitive prefix match on the name: "an" matches "Anna Lee" but not
	            // "Dan". A null or empty text restores history.
	            if (prefix != null && prefix.length() != 0) {
	                String prefixString = prefix.toString().toLowerCase();
	                ArrayList<ContactsMember> pastValues = history;
	                int count = pastValues.size();
	                ArrayList<ContactsMember> newValues = new ArrayList<ContactsMember>(count);
	                // history order is kept, so results stay sorted and keep their IDs.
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
	        	// UI thread: the list is swapped first, then the view is told to redraw.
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
	
	static class ViewHolder {
		TextView txtName;
		TextView txtPhone;
		TextView txtCityState;
		CheckBox checkBox;
	}
	
	//_____________________________________________________text change listener__________________________________________________________________________

	private TextWatcher watcher = new TextWatcher() {
		
		public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start,
	            int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start,
	            int before, int count) {
	    	// adapter is set in onCreate before this listener is added. Each change filters the
	    	// full list by the whole text.
	    	adapter.getFilter().filter(s);
	    }
	};
}
