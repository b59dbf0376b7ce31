/*
 * Lists each phone entry from the device contacts with a checkbox, filters the list by name prefix
 * as the user types, and returns the chosen numbers to the caller. Each loaded entry gets an ID
 * equal to its load position, and check state lives in itemChecked under that ID, so it survives
 * filtering and row reuse. The adapter reads the static allContacts4Adapter, the list now shown,
 * and filters against history, the full list. Numbers picked in the Groups screen are merged into
 * selectedContacts, and Send adds the checked numbers before finish(1) packs everything into the
 * result intent.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class SelectContacts extends Activity {

	/**
	 * Numbers to return. Entries named "fromGroup" come from the Groups screen and "selected" from
	 * the Send button; the name is what tells the two sources apart.
	 */
	private ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
	EditText searchContactBox = null;
	ContactsAdapter adapter  = null;
	/**
	 * Full unfiltered list that every filter pass searches.
	 */
	private static ArrayList<ContactsMember> history = null;
	/**
	 * List the adapter shows now, replaced by each filter result. Positions index this list, while
	 * itemChecked is indexed by ID.
	 */
	private static ArrayList<ContactsMember> allContacts4Adapter = null;
	/**
	 * Check flags by contact ID. Resized to the contact count once contacts load, so a flag stays
	 * with its contact whatever the filter shows.
	 */
	private boolean []itemChecked= new boolean[1000];
	/**
	 * Decides whether the Select All button checks or clears next.
	 */
	private boolean allSelected = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		
		//Open Help window if opened the first time
		SharedPreferences settings = getSharedPreferences("HelpContacts", 0);
        // The flag is saved right after the dialog opens, so the help appears only on the first
        // launch.
        boolean shown = settings.getBoolean("shown", false);
        if(!shown)
        {
        	showBox(this);
        	SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("shown", true);
            editor.commit();
        }
		
		// Only name and number are read. The phone table has one row per number, so a contact with
		// two numbers shows up twice.
		String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
				ContactsContract.CommonDataKinds.Phone.NUMBER
				};
		
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		
		ArrayList<ContactsMember> allContacts = new ArrayList<ContactsMember>();
		// x becomes each entry's ID, which is its position in the name-sorted full list.
		Integer x = 0;
		if (c != null) {
			for (boolean hasData = c.moveToFirst(); hasData; hasData = c.moveToNext()) {
	            
				ContactsMember mList = new ContactsMember();
	            mList.setContactName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
	            mList.setContactNumber(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
	            mList.setID(x);
	            allContacts.add(mList);
	            x++;
	        }
	        c.close();
	        // one check flag per loaded contact, indexed by contact ID
	        itemChecked = new boolean[allContacts.size()];
	         
		    // The adapter constructor points both static lists at allContacts.
		    adapter = new ContactsAdapter(this, 0, allContacts);
		    ListView contactListView = (ListView) findViewById(R.id.contactListView);
		    contactListView.setAdapter(adapter);
		    contactListView.setTextFilterEnabled(true); 
		    contactListView.requestFocus(); 
		}
		else
		{
			Toast.makeText(this, "Contacts couldn't be retrieved.", Toast.LENGTH_SHORT).show();
		}
			
	    searchContactBox = (EditText)findViewById(R.id.searchContactBox);
	    searchContactBox.addTextChangedListener(watcher);
	    
	    //implementing the action listeners
	    Button selectAll = (Button) findViewById(R.id.contactSelectAllButton);
	    selectAll.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				selectAllCheckBoxes();
			}
		});
	    
	    Button Send = (Button) findViewById(R.id.contactSendButton);
	    Send.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Walks the flags by ID, so checked contacts hidden by the current filter are
				// still sent. allContacts.get(x) matches because IDs equal load positions. For
				// example, checking the first and fourth loaded entries adds those two numbers in
				// load order.
				for(int x =0 ;x<itemChecked.length;x++){
					if(itemChecked[x]){
						String number = allContacts.get(x).getContactNumber();
						ContactsMember m = new ContactsMember();
						m.setContactNumber(number);
						m.setContactName("selected");
						selectedContacts.add(m);
					}
				}
			    
				// Passing 1 marks the result as coming from Send.
				SelectContacts.this.finish(1);
			}
		});
	}
	
	/**
	 * Any check value other than 1 is reported as 0. The intent carries the entry count under
	 * "size", the numbers under "Contacts" in selectedContacts order (group picks before Send's
	 * picks), and the check flag.
	 */
	public void finish(int check) {
		if(check != 1)
		{	check = 0;}
		Intent data = new Intent();
		ArrayList<String> contactsToSend = new ArrayList<String>();
		data.putExtra("size", selectedContacts.size() );
		for(int x = 0 ; x < selectedContacts.size() ; x++ ){
			contactsToSend.add(selectedContacts.get(x).getContactNumber());
		}
		data.putStringArrayListExtra("Contacts", contactsToSend);
		
		data.putExtra("check",  check);
		setResult(RESULT_OK, data);
		super.finish();
	}
	
	/**
	 * Shows a one-button help dialog pointing the user to the Groups menu.
	 */
	public void showBox(Context context){
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	     });
	    builder.setTitle("Help");
	    builder.setMessage("Press menu button for Groups");
	    builder.show();

    }
	
	
	/**
	 * Flips the flag of every entry in the shown list through its ID, so only contacts the filter
	 * lets through change. Checkboxes of on-screen rows are updated directly, since getChildAt
	 * reaches only existing row views; other rows pick up the flag in getView.
	 */
	void selectAllCheckBoxes(){
		ListView listView1 = (ListView) findViewById(R.id.contactListView);
		if(!allSelected){	
		for(int x = 0; x < listView1.getCount(); x++ ){
			Integer ID = allContacts4Adapter.get(x).getID();
			itemChecked[ID] = true;

			LinearLayout itemLayout = (LinearLayout)listView1.getChildAt(x);
			if(itemLayout != null){
				CheckBox checkBox = (CheckBox)itemLayout.findViewById(R.id.checkBoxContacts);
				checkBox.setChecked(true);
				allSelected = true;
			}
			((Button)findViewById(R.id.contactSelectAllButton)).setText("Deselect All");
		}
		}else
		{
			for(int x = 0; x < listView1.getCount(); x++ ){
				Integer ID = allContacts4Adapter.get(x).getID();
				itemChecked[ID] = false;

				LinearLayout itemLayout = (LinearLayout)listView1.getChildAt(x);
				if(itemLayout != null){
					CheckBox checkBox = (CheckBox)itemLayout.findViewById(R.id.checkBoxContacts);
					checkBox.setChecked(false);
					allSelected = false;
				}
				((Button)findViewById(R.id.contactSelectAllButton)).setText("Select All");
			}
			
		}
	}
	

	
	/**
	 * Every edit to the search box refilters the list, once contacts were loaded.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	// adapter stays null when the contacts query returned no cursor.
	    	if (adapter != null)
	    		adapter.getFilter().filter(s);
	    	
	    }
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	    public void afterTextChanged(Editable s) {
	    }
	};
	
	/**
	 * Overrides getCount, getItem and the filter so that everything reads the static
	 * allContacts4Adapter, which means swapping that list is enough to change what is shown.
	 */
	public class ContactsAdapter extends ArrayAdapter<ContactsMember> {

		    private LayoutInflater mInflater;
	
		    public ContactsAdapter(Context context, int textViewResourceId, ArrayList<ContactsMember> data) {
		        super(context, textViewResourceId, data);
		        allContacts4Adapter = data;
		        history = data;
		        mInflater = LayoutInflater.from(context);
		    }
		    
		    
		    
		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) {
		        ContactsViewHolder holder = null;
		        if (convertView == null) {
		            convertView = mInflater.inflate(R.layout.contactlist, null);
		            holder = new ContactsViewHolder();
		            holder.txtName = (TextView) convertView.findViewById(R.id.ContactName);
		            holder.txtPhone = (TextView) convertView.findViewById(R.id.ContactPhone);
		            holder.txtCityState = (TextView) convertView.findViewById(R.id.ContactState);
		            holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBoxContacts);
		            convertView.setTag(holder);
		            
		        } else {
		            holder = (ContactsViewHolder) convertView.getTag();
		        }
		        
		        holder.txtName.setText(getItem(position).getContactName());
		        holder.txtPhone.setText(getItem(position).getContactNumber());
		        
		        // Captured as final so the listener updates the contact bound now, even after the
		        // view is reused for another position.
		        final Integer ID = allContacts4Adapter.get(position).getID();
		        holder.checkBox.setChecked(itemChecked[allContacts4Adapter.get(position).getID()]);
		        holder.checkBox.setOnCheckedChangeListener(null);
		        final ContactsViewHolder holder1 = holder;
		        // A click listener, not a change listener, writes the flag, so the setChecked call
		        // during binding never writes back.
		        holder.checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(holder1.checkBox.isChecked()){
							itemChecked[ID] = true;
						}else{
							itemChecked[ID] = false;
						}
					}
				});
		        
		        return convertView;
		    }
		    
		    

		    
		    @Override
			public int getCount() {
				return allContacts4Adapter.size();
			}
			
			@Override
			public ContactsMember getItem(int position) {
				return allContacts4Adapter.get(position);
			}
			
			@Override
			public long getItemId(int position) {
				// IDs are plain positions within the currently shown list.
				return position;
			}

		    @Override
		    public Filter getFilter() {
		        // A fresh filter is built on each call; it holds no state of its own.
		        Filter filter = new ItemsFilter();
		        return filter;
		    }
			    
			    
		    private class ItemsFilter extends Filter {
		        
		    	@Override
		        protected FilterResults performFiltering(CharSequence prefix) {
		        	FilterResults results = new FilterResults();
		        	if (prefix == null || prefix.length() == 0) {
		                results.values = history;
		                results.count = history.size();
		            }
		        	else {
		            String prefixString = prefix.toString().toLowerCase();
		            ArrayList<ContactsMember> items = history;
		            int count = items.size();
		            ArrayList<ContactsMember> newItems = new ArrayList<ContactsMember>(count);
		            for (int i=0; i<count; i++) {
		            	ContactsMember item = items.get(i);
		                String itemName = item.getContactName().toString().toLowerCase();
		                if (itemName.startsWith(prefixString)) {
		                	newItems.add(item);
		                }
		            }
		            results.values = newItems;
		            results.count = newItems.size();
		            return results;
		        	}
		            return results;
		        }
		        
		    	@Override
		        protected void publishResults(CharSequence prefix, FilterResults results) {
		        	// Swapping the static list changes getCount and getItem at once. An empty
		        	// result invalidates the list instead of just refreshing it.
		        	allContacts4Adapter = ((ArrayList<ContactsMember>) results.values);
		            if (results.count > 0) {
		                notifyDataSetChanged();
		            }
		            else
		            	notifyDataSetInvalidated();
		        }
		    }
	}
    
    static class ContactsViewHolder {
        TextView 	txtName;
        TextView	txtPhone;
        TextView 	txtCityState; 
        CheckBox	checkBox;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.contactsmenu, menu);
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue;
    	
		// Groups opens the group picker; any other item goes to the default handling.
		switch(item.getItemId()) {
			case R.id.itemGroups: 
				LaunchGroups();
				retValue = true;
			break;
			
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
			}
		return retValue;
		}

private void LaunchGroups() {
	
	Intent groupsPickerIntent = new Intent(this, Groups.class);
	// Request code 88877 routes the picker's reply to the matching case in onActivityResult.
	startActivityForResult(groupsPickerIntent, 88877);
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	// Cancelled or failed returns leave the selection unchanged.
	if (resultCode != Activity.RESULT_OK)
		return;
	
	switch(requestCode) {
		case 88877: {

			ArrayList<String> paramsListOfNumbers = new ArrayList<String>();
			paramsListOfNumbers = data.getStringArrayListExtra("SelectedFromGroups");
			
    		if (selectedContacts != null) {
            	
    			// Earlier group picks are removed before the new ones are added, so each return
    			// from Groups replaces them, while "selected" entries stay. Picking 3 numbers,
    			// then reopening Groups and picking 2, leaves 2 "fromGroup" entries.
    			ArrayList<ContactsMember> toKill = new ArrayList<ContactsMember>();
			    for (ContactsMember item : selectedContacts)
			        if (item.getContactName().equals("fromGroup"))
			            toKill.add(item);
			    selectedContacts.removeAll(toKill);
            }
							
			// Each number from the "SelectedFromGroups" extra becomes a "fromGroup" entry that the
			// next pass above can find and remove.
			for(int i = 0; i < paramsListOfNumbers.size(); i ++) {
				ContactsMember mList = new ContactsMember();
				mList.setContactName("fromGroup");
				mList.setContactNumber(paramsListOfNumbers.get(i));
				selectedContacts.add(mList);
			}
			break;
		}
	}
}
}
