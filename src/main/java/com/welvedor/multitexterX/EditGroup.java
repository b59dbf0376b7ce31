/*
 * Lets the user edit an existing contact group. It loads every phone entry from the contacts
 * provider into a checkable list that can be filtered by name, and pre-checks entries whose
 * numbers are already stored in the group. On Done it replaces the group's stored rows and its
 * saved name. Checked state lives in itemChecked, indexed by each contact's ID, and checkItemsOut
 * rebuilds selectedContacts from that array and history whenever flags change. The adapter sets
 * the static lists that the activity's methods read, so it must be built before checkItemsOut or
 * selectAllCheckBoxes run.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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

public class EditGroup extends Activity {
	
	/**
	 * The list the adapter currently shows. It starts as the full list and is replaced by each
	 * published filter result.
	 */
	private static ArrayList<ContactsMember> allContacts4Adapter;
	private ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
	/**
	 * The full, unfiltered list. IDs equal positions in it, so history.get(ID) finds the contact
	 * behind a checked flag.
	 */
	private static ArrayList<ContactsMember> history;
	
	ContactsAdapter adapter = null;
	
	/**
	 * Checked flags keyed by contact ID rather than by row. The size is fixed, so a phone book
	 * with 100000 or more entries would index past the end.
	 */
	private boolean [] itemChecked = new boolean [100000];
	/**
	 * Tracks whether the Select All button currently acts as Select All or as Deselect All.
	 */
	private boolean allSelected = false;
	
	private TextWatcher watcher = new TextWatcher() {		
		
		@Override
        public void afterTextChanged(Editable s) {		
        }

		@Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

		@Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
			// Each keystroke filters on the whole text in the box. The results arrive later
			// through publishResults, not on this call.
			adapter.getFilter().filter(s);
        }
    };
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        setContentView(R.layout.addgroup);
     
        String [] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        ContentResolver cr = getContentResolver();
        // There is one row per phone number, sorted by display name, so a person with two numbers
        // appears twice.
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");	
        
        ArrayList<ContactsMember> allContacts = new ArrayList<ContactsMember>();
        
        if(c == null){
        	Toast.makeText(this, "Contacts couldn't be retrieved.", Toast.LENGTH_SHORT).show();
        }
        else{
        	// IDs are given in cursor order (0, 1, 2, …), so each ID equals that entry's index in
        	// allContacts and therefore in history.
        	Integer x = 0;
        	boolean hasData = c.moveToFirst();
	        while(hasData){
	        	ContactsMember contact = new ContactsMember();
	        	contact.setContactName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
	        	contact.setContactNumber(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
	        	contact.setID(x);
	        	allContacts.add(contact);
	        	x++;
	        	hasData = c.moveToNext();
	        }
	        c.close();
        }
        
        ListView lv = (ListView)findViewById(R.id.addGroupListView);
        
        // The constructor also fills the static lists, which checkItemsOut reads during the
        // pre-check loop below.
        adapter = new ContactsAdapter(EditGroup.this, 0, allContacts);
		lv.setAdapter(adapter);
		
		lv.setTextFilterEnabled(true);
		lv.requestFocus();	
		
		Bundle extras = getIntent().getExtras();
		final String groupToEdit = extras.getString("GroupToEdit");
		// The position chooses the SharedPreferences key under which the group's name is saved
		// when editing is done.
		final Integer pos = extras.getInt("position");
		
		Button editingDone = (Button)findViewById(R.id.buttonAddGroup);
		editingDone.setText("Done");
		
		final EditText groupNameBox = (EditText)findViewById(R.id.editTextAddGroupName);
		groupNameBox.setText(groupToEdit);
		
		// Mark the contacts already stored in the group as checked
		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor p = db.getNumberFromGroup(groupToEdit);		
		
		// Each stored number is compared against every contact. All entries with an equal number
		// string get checked, so if two entries share a stored number, both IDs become true.
		if(p.moveToFirst()){
			p.moveToFirst();
			while(!p.isAfterLast()){
				for(int x=0; x<allContacts.size(); x++){					
					if(allContacts.get(x).getContactNumber().equals(p.getString(0))){
						// itemChecked is indexed by contact ID, not by list position
						itemChecked[allContacts.get(x).getID()] = true;
						// Rebuilding the selection here means that pressing Done without touching
						// anything writes back the same members.
						checkItemsOut(itemChecked);						
					}
				}
				p.moveToNext();
			}				
		}
		p.close();
		db.close();
		
		editingDone.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {					
				DBAdapter db = new DBAdapter(getApplicationContext());
				db.open();
				// Deleting under the old name and inserting under the name in the box also handles
				// a rename. If nothing is selected, the group ends up with no rows.
				db.deleteGroup(groupToEdit);
				
				for(int x=0; x<selectedContacts.size(); x++){
					db.insertTitle(groupNameBox.getText().toString(), 
							selectedContacts.get(x).getContactName(), 
							selectedContacts.get(x).getContactNumber());					
				}
				
				db.close();
				
				SharedPreferences settings = getSharedPreferences("Group Names", 0);
				SharedPreferences.Editor editor = settings.edit();
				// For example, position 3 stores the name under the key "GroupName3".
				editor.putString("GroupName"+String.valueOf(pos), groupNameBox.getText().toString());
				editor.commit();					
				
				Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show(); 
				finish();
			}			
		});		
		
		Button selectAll = (Button)findViewById(R.id.buttonAddGroupSelectAll);
		selectAll.setOnClickListener(new View.OnClickListener(){			

			public void onClick(View v) {
				selectAllCheckBoxes();				
			}			
		});	
		
		EditText searchBox = (EditText)findViewById(R.id.editTextAddGroupSearch);
		searchBox.addTextChangedListener(watcher);
    }
    
    /**
     * Toggles the flag of every entry in the currently shown, possibly filtered, list, then
     * rebuilds the selection. Entries hidden by the filter keep their flags.
     */
    void selectAllCheckBoxes(){
    	ListView listView1 = (ListView)findViewById(R.id.addGroupListView);
    	
    	if(allSelected == false){
	    	for(int x=0; x<allContacts4Adapter.size(); x++){
	    		Integer ID = allContacts4Adapter.get(x).getID();
	    		itemChecked[ID]=true;	    		
	    		
	    		// Only the currently visible rows have a view to update
	    		LinearLayout itemLayout = (LinearLayout)listView1.getChildAt(x);
	    		
	    		if(itemLayout != null){
	    			CheckBox cb = (CheckBox)itemLayout.findViewById(R.id.checkBoxContacts);
	    			cb.setChecked(true);
	    			// The toggle state flips only when at least one row view was found and
	    			// updated.
	    			allSelected = true;	    		
	    		}
	    		Button selectAll = (Button)findViewById(R.id.buttonAddGroupSelectAll);
	    		selectAll.setText("Deselect All");
	    	}
	    	checkItemsOut(itemChecked);
    	}else{
    		for(int x=0; x<allContacts4Adapter.size(); x++){
	    		Integer ID = allContacts4Adapter.get(x).getID();
	    		itemChecked[ID]=false;	    		
	    		
	    		LinearLayout itemLayout = (LinearLayout)listView1.getChildAt(x);
	    		
	    		if(itemLayout != null){
	    			CheckBox cb = (CheckBox)itemLayout.findViewById(R.id.checkBoxContacts);
	    			cb.setChecked(false);
	    			allSelected = false;	    		
	    		}
	    		Button selectAll = (Button)findViewById(R.id.buttonAddGroupSelectAll);
	    		selectAll.setText("Select All");
	    	}
	    	checkItemsOut(itemChecked);
    	}
    }
    
    /**
     * Walks the whole flag array and looks each true index up in history, so every checked ID must
     * be a valid index there. The copies carry name and number but no ID.
     */
    public void checkItemsOut(boolean[] itemsChecked){
    	String number;
    	String name;
    	selectedContacts.clear();

    	for(int x=0; x<itemsChecked.length; x++){
    		if(itemsChecked[x] == true){    			
    			number = history.get(x).getContactNumber();
    			name = history.get(x).getContactName();
    			ContactsMember m = new ContactsMember();
    			m.setContactNumber(number);
    			m.setContactName(name);
    			selectedContacts.add(m);
    		}
    	}
    }
    
    /**
     * Binds contacts to rows with checkboxes. Counts and items come from allContacts4Adapter, not
     * from the list handed to the superclass, so only the filter changes what is shown.
     */
    public class ContactsAdapter extends ArrayAdapter<ContactsMember> {

    	private LayoutInflater mInflater;
    	// One filter for all keystrokes, so results show in typing order.
    	private Filter filter;
    	
        public ContactsAdapter(Context context, int textViewResourceId,	ArrayList<ContactsMember> results) {
        	super(context, textViewResourceId, results);
        	
        	// Both statics start as the same list. Filtering later reassigns only
        	// allContacts4Adapter, so history stays complete.
        	allContacts4Adapter = results;
        	history = results;
        	
        	mInflater = LayoutInflater.from(context);        	
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	
            ViewHolder holder;
            if (convertView == null) {  
            	convertView = mInflater.inflate(R.layout.contactlist, null);
                holder = new ViewHolder();
                holder.txtName = (TextView) convertView.findViewById(R.id.ContactName);  
                holder.txtPhone = (TextView) convertView.findViewById(R.id.ContactPhone);
                holder.txtCityState = (TextView) convertView.findViewById(R.id.ContactState);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxContacts);
                
                convertView.setTag(holder);               
            } else {  
                holder = (ViewHolder) convertView.getTag();  
            }
            
            holder.txtName.setText(getItem(position).getContactName());
            holder.txtPhone.setText(getItem(position).getContactNumber());

            // The ID is captured per binding so the click updates the flag of the contact shown
            // now, even in a recycled view.
            final Integer ID = allContacts4Adapter.get(position).getID();  

            // A recycled view still shows the previous row's tick, so the box is always set from
            // the stored flag.
            holder.checkBox.setChecked(itemChecked[allContacts4Adapter.get(position).getID()]);
            holder.checkBox.setOnCheckedChangeListener(null);
            final ViewHolder holder1 = holder;
        	// A click listener, unlike a checked-change listener, is not fired by the setChecked
        	// call above, so binding never alters the flags.
        	holder.checkBox.setOnClickListener(new View.OnClickListener(){		
    			public void onClick(View v) {    			          				
    				if(holder1.checkBox.isChecked()){
    					itemChecked[ID] = true;
    					checkItemsOut(itemChecked);
    				}else{    					
    					itemChecked[ID] = false;
    					checkItemsOut(itemChecked);
    				}
    			}
    		});	       	
            return convertView; 
        }

        public int getCount() {
            return allContacts4Adapter.size();  
        }
        
        public ContactsMember getItem(int position) {

            return allContacts4Adapter.get(position);  
        }
        
        public long getItemId(int position) {
        	// Row IDs are positions in the shown list, not contact IDs.
        	return position;  
        }   
        
        @Override
        public Filter getFilter() {
            // Made on the first call, so each keystroke filters with the same instance.
            if (filter == null)
            	filter = new ItemsFilter();
        	return filter;
        }
        
    	private class ItemsFilter extends Filter{
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // An empty search restores the full list from history.
                if (prefix == null || prefix.length() == 0) {
                    results.values = history;
                    results.count = history.size();
                }
                else {
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<ContactsMember> items = history;
                    int count = items.size();

                    final ArrayList<ContactsMember> newItems = new ArrayList<ContactsMember>(count);

                    for (int i = 0; i < count; i++) {
                        ContactsMember item = items.get(i);
                        // A missing name is treated as empty text, which only the empty-prefix
                        // branch above would show.
                        final String itemName = item.getContactName() == null ? "" : item.getContactName().toString().toLowerCase();
                        // The match is a case-insensitive prefix check on the name only. A contact with
                        // no name never matches.
                        if(itemName.startsWith(prefixString)){
                        	newItems.add(item);
                        }
                    }
                    results.values = newItems;
                    results.count = newItems.size();
                }
                return results;
            }
          
            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // An empty result invalidates the list, and any other result refreshes it. With a
                // prefix of "an", for example, only names starting with "An" or "an" remain.
                allContacts4Adapter = (ArrayList<ContactsMember>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
    
    static class ViewHolder {
        TextView txtName;
        TextView txtPhone;
        TextView txtCityState;
        CheckBox checkBox;
    }            
    
}
