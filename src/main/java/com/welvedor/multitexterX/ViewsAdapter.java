package com.welvedor.multitexterX;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ViewsAdapter extends BaseAdapter implements TitleProvider {
	private static final String[] versions = {
		"1.5", "1.6"
   };

   private static final String[] names = {
   	"Select Messages", "Select Contacts"
		
   };
  
   private ArrayList<Messages> MessagesList = new ArrayList<Messages>(); // messages
   ArrayList<ContactsMember> allContacts = new ArrayList<ContactsMember>();   // Contacts list
   ArrayList<Messages> selectedMessages = new ArrayList<Messages>(); // selected messages
   ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>(); // selected contacts
   ListAdapter adapter; //messages listAdapter
   ContactsAdapter contactsAdapter; // contacts listAdapter
   ProgressDialog progressdialog;
   View selMessagesLayout, selContactsLayout; // layouts of the views selectMessages and selectContacts
   ListView contactsListView, messagesListView; // listviews of contacts and messages
   ContentResolver cr;
   private static ArrayList<Messages> searchArrayList = new ArrayList<Messages>(); // array list of searcharrayList for messages
   private static ArrayList<ContactsMember> allContacts4Adapter, history; // array list of contacts for contacts adapter.
   private LayoutInflater mInflater; 
   boolean AllMessagesSelected = false, AllContactsSelected=false; //to store the state of select Messages.
   /**
    * Indexed by a message's ID, not its row, so a tick stays with its message when the list is
    * built again; each load makes one fresh flag per message.
    */
   boolean[] itemChecked = new boolean[10000]; // checked longList for messages listView.
   /**
    * Indexed by a contact's ID, which equals its index in allContacts; IDs must stay below 10000.
    */
   boolean[] itemsCheckedContacts = new boolean[10000]; // checked longList for contacts listVew.
   Context contexxt; //context..
   RelativeLayout layout; //relative layout
   
   //constructor Function
   public ViewsAdapter(Context context){	   
	   mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   context.getContentResolver();
	   contexxt = context;
   }
   
   @Override
   public int getCount() {
      // Always two pages: message selection and contact selection.
      return names.length;
   }

   // returns the position itself as the item.
   @Override
   public Object getItem(int position) {
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }
   
   //SelectAll Function to select all either messages or contacts.
   public void selectAll(int positionmain){
	   // Position 0 toggles the messages page and 1 the contacts page. Each call flips between all
	   // ticked and all cleared. The flag changes only inside the loop, so an empty list leaves it
	   // as it was.
	   if (positionmain == 0)
	   {
		   if (AllMessagesSelected == false)
		   {
			   	for (int x=0; x<MessagesList.size();x++){
				   itemChecked[x] = true;
					// Updates the list view as well as the array, so visible rows match
					// getSelectedMessages.
					messagesListView.setItemChecked(x, itemChecked[x]);
					AllMessagesSelected = true;
			   }
		   }
		   else
		   {
			   for (int x =0; x<MessagesList.size();x++){
				   itemChecked[x] = false;
				   messagesListView.setItemChecked(x, itemChecked[x]);
				   AllMessagesSelected = false;
			   }
		   }
	   }
	   else if (positionmain == 1){
		   
		   if (AllContactsSelected == false){
			   for (int x=0; x<allContacts.size();x++){
				   itemsCheckedContacts[x] = true;
				   contactsListView.setItemChecked(x, itemsCheckedContacts[x]);
				   AllContactsSelected = true;
			   }
		   }
		   else{
			   for (int x =0; x<allContacts.size();x++){
				   itemsCheckedContacts[x] = false;
				   contactsListView.setItemChecked(x, itemsCheckedContacts[x]);
				   AllContactsSelected = false;
			   }
		   }
		    
	   }
   }
   
   //getView function -- builds the page (messages or contacts) for the given position.
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	   
	   //logging the position
	   Log.d("Position", Integer.toString(position));	   
      View hView = convertView;
      
      // first loading the messages i.e selectMessages
      if (position == 0){
    	  
    	  // if the view is not yet set.
    	  if (convertView == null) {
    		  //inflate the layout, set it to convertView and show messages..
    		 hView = mInflater.inflate(R.layout.select_messages, null);
 	     	 selMessagesLayout = hView;

	     	//open progress dialog, while we fetch the messages and contacts.
		      progressdialog = new ProgressDialog(contexxt);
		      progressdialog.setMessage("Loading...");
		      progressdialog.show();
		      
		      //get all contacts
		      String[] projection = new String[] {
		                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		                ContactsContract.CommonDataKinds.Phone._ID,
		                ContactsContract.CommonDataKinds.Phone.NUMBER
		        };
		
		
		        // Contacts are read here, before the messages task starts, because GetMessages
		        // looks up sender names in allContacts.
		        Cursor c = contexxt.getContentResolver()
		                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
		                        projection,
		                        null,
		                        null,
		                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		
		        // Each contact's ID is its position in the name-sorted cursor, so ID n is also
		        // allContacts.get(n) and the slot itemsCheckedContacts[n].
		        Integer x = 0;
		        if (c == null){
		        	Toast.makeText(contexxt, "Contacts couldn't be retrieved.", Toast.LENGTH_SHORT).show();
		        }
		        else
		        {
		        	for (boolean hasData = c.moveToFirst(); hasData; hasData = c.moveToNext())
		        	{
		        		ContactsMember contact1 = new ContactsMember();
		        		contact1.setContactName(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
		        		contact1.setPeopleID(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
		        		contact1.setID(x);
		        		contact1.setContactNumber(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
		        		allContacts.add(contact1);
		        		++x;
		        	}
		        }
		        if (c != null) {
		        	c.close();
		        }
		        
		        // Get messages and other things using AsyncTask.		        
		        try{
			        // Messages load off the UI thread; the dialog opened above stays up until
			        // onPostExecute dismisses it.
			        GetSmsInBackground backgroundgetter = new GetSmsInBackground();	       
			        backgroundgetter.execute();
		        }
		        catch(Exception ex)
		        {
		        	Toast.makeText(contexxt, ex.getMessage(), Toast.LENGTH_LONG).show();
		        }
	     }
    	  // If the view has first loaded and user has navigated to NEXT view and come back to message selection view
    	  // then we do not need to resetup the list again, simply map the stored list
	     else
	     {	    	 
	    	 // The page is inflated again, but the data is not fetched again. The stored list is
	    	 // bound only if the first load has finished.
	    	 hView = mInflater.inflate(R.layout.select_messages, null);
	     	 selMessagesLayout = hView;
	     	 
	     	 //we already have the messages list, just load it.
	     	 if (MessagesList.size() != 0){
		     	 	setList(MessagesList);
	     	 }
	     }
    	
      }
      
      //Same procedure for contacts which has been done for messages..
      else if (position == 1){
    	  // Both branches rebuild the contacts page from the already loaded allContacts.
    	  if (convertView == null) {
    		 hView = mInflater.inflate(R.layout.select_contacts, null);
 	     	 selContactsLayout = hView;
	     	 setContactList(allContacts);
	     }
	     else
	     {
	    	 hView = mInflater.inflate(R.layout.select_contacts, null);
	     	 selContactsLayout = hView;
	     	 setContactList(allContacts);
	     }
      }

      return hView;
   }
   
   // getSelectedMessages function -- to get all the selected messages
   public ArrayList<Messages> getSelectedMessages(){		   
	   // Only messages in the current searchArrayList whose ID slot is ticked are returned. The
	   // same list object is cleared and refilled on every call.
	   selectedMessages.clear();
	   for (int x =0; x<searchArrayList.size(); x++ ){
			Integer ID = searchArrayList.get(x).getID();
			Boolean selcted = itemChecked[ID];
			if (selcted == true)
			{
				selectedMessages.add(searchArrayList.get(x));	
			}
		}
	   return selectedMessages;
   }
   
   // getSelectedContacts function -- to get all the selected contacts   
   public ArrayList<ContactsMember> getSelectedContacts(){
	   // Walks allContacts in order; this depends on each contact's ID being usable as an index
	   // into itemsCheckedContacts.
	   selectedContacts.clear();
	   
	   
	   
	   for (int x =0; x<allContacts.size(); x++ ){
			Integer ID = allContacts.get(x).getID();
			Boolean selcted = itemsCheckedContacts[ID];
			if (selcted == true)
			{
				selectedContacts.add(allContacts.get(x));	
			}
	   }
	   return selectedContacts;
   }
   
   //refresh method -- to reload the messages in the background.
   public void refresh(){
	   // Opens a new dialog, which the new task dismisses. Messages are re-read, but contacts are
	   // not, so names come from the contacts loaded at startup.
	   progressdialog = new ProgressDialog(contexxt);
	   progressdialog.setMessage("Loading...");
	   progressdialog.show();
	   GetSmsInBackground backgroundgetter = new GetSmsInBackground();
	   backgroundgetter.execute();
   }
   
   // getTitle function to set title of the titlewindow on each view..
   @Override
   public String getTitle(int position) {
      // Position must be 0 or 1.
      return names[position];
   }
   
   //getMessages frunction -- to all the rawMessages and put them in a list, retirn the list.
   ArrayList<Messages> GetMessages(){
	   ArrayList<Messages> results = new ArrayList<Messages>();
		List<String> messages = getSms();
	    
	 	if (messages != null && messages.size() != 0)	{
 	    	
	 		// x becomes the message ID, so IDs run 0..n-1 in inbox cursor order and index
	 		// itemChecked directly.
	 		Integer x = 0;
 			while(x < messages.size()){
 				// Index 0 is the body and index 1 the address, the order getSms joins them in.
 				String MSG[] =  messages.get(x).split("AUUXXIICCPP");
 				
 				String name = getContactNameFromNumber(MSG[1]);  	    			 				    	    		 	    		
 								    		
    			// "notfound" is the sentinel from getContactNameFromNumber; with no matching
    			// contact the raw address is shown instead.
    			if (name.equals("notfound")){
    				name = MSG[1];
    			}
    			
    			Messages sr1 = new Messages();
		 		sr1.setMessage(MSG[0]);
		 		sr1.setPhone(name);
		 		sr1.setID(x);
	    		results.add(sr1);
	    		x++;
 			}

 		}    		 
		  return results;
    }

   // getContactNamefromNumber -- to search through all the contacts to get the name of each number.
   private String getContactNameFromNumber(String number){
	   
	   String name;
	   ContactsMember contact = new ContactsMember();
	   contact.setContactNumber(number);
	   
	   for (int x=0; x<allContacts.size(); x++){
		   if (allContacts.get(x).getContactNumber().equals(number)){
			   name = allContacts.get(x).getContactName();
			   return name;
		   }		   
	   }
	   
	   return "notfound";
   }
   
   //getSms frunction -- to all the rawMessages and put them in a list, retirn the list.
   public List<String> getSms(){//get sms messages from the inbox
       
        String Content, body, number, PeopleID;
        // used by one of the methods of ContentResolver object below
        Uri mSmsQueryUri = Uri.parse("content://sms/inbox");
        Cursor cursor = null;    // cursor contains the results after querying the content provider 
        ArrayList<String> messages = new ArrayList<String>();
 
		// Any failure while reading ends the loop silently and returns the messages read so far,
		// possibly none. The finally block still closes the cursor.
		try {
		  cursor = contexxt.getContentResolver().query(mSmsQueryUri, null, null, null, null);

		  if (cursor != null)  {
		  	
		  	boolean hasData = cursor.moveToFirst();
            while (hasData) {   //LOOP WHILE THERE IS DATA TO READ
                 
                 body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                 number = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                 PeopleID = cursor.getString(cursor.getColumnIndexOrThrow("person"));
                 // Fields are joined with a fixed separator so each message travels as one string;
                 // GetMessages splits on the same separator.
                 Content = body + "AUUXXIICCPP" + number + "AUUXXIICCPP" + PeopleID;
                 messages.add(Content);
                 hasData = cursor.moveToNext();
            }             
		  }  // end if != null
		} catch (Exception e){
		} finally	{
			if (cursor != null) {
				cursor.close();
			}
		}
		return messages;
     }
 
   //setList to setup listView for messages
   void setList(ArrayList<Messages> msgs){
	 
	   //listview setup for messages
	   ListView listViewMessages = (ListView) selMessagesLayout.findViewById(R.id.listViewMessages);	   	 
	   messagesListView = listViewMessages;
	   
	   listViewMessages.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	   //check if the list of messages is not null or 0, and show them, otherwise show alert dialog.
	   if (msgs == null || msgs.size() == 0)
	   {
		   AlertDialog.Builder builder = new AlertDialog.Builder(contexxt);
		   builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        	@Override
	        	public void onClick(DialogInterface dialog, int which) {          		
	            }
	        });
	        builder.setTitle("Error");
	        builder.setMessage("You have no messages in your phone.");
	        builder.show();
	   }
	   else
	   {
		   adapter = new ListAdapter(contexxt, 0, msgs);
	   }
	   
	   	listViewMessages.setAdapter(adapter);
		listViewMessages.requestFocus();
		listViewMessages.setTextFilterEnabled(true);
		
   }
   
  //setContactList to setup listView for contacts
   void setContactList(ArrayList<ContactsMember> contacts){
	   
	   ListView listViewContacts = (ListView) selContactsLayout.findViewById(R.id.listViewContacts);
	   contactsListView = listViewContacts;
	   
	   listViewContacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	   contactsAdapter = new ContactsAdapter(contexxt, 0, allContacts);
	  
	   listViewContacts.setAdapter(contactsAdapter);
		
   }
   
   //the background process where all the messages are fetched from SMS and stored in MessagesList.
   class GetSmsInBackground extends AsyncTask<String, Integer, ArrayList<Messages>>
   {
   	ArrayList<Messages> msgs = new ArrayList<Messages>();
   	

   	@Override
   	protected ArrayList<Messages> doInBackground(String... faltoo) {
   		msgs = GetMessages();
   		return msgs;
   	}

   	
   	@Override
   	protected void onPostExecute(ArrayList<Messages> result){
   			// Runs on the UI thread, so the list view can be rebound here. MessagesList is stored
   			// first so that returning to page 0 reuses it without a reload.
   			MessagesList = result;
   			// IDs are inbox positions, so a refresh clears every tick rather than leave one on the
   			// message that now holds that position.
   			itemChecked = new boolean[result.size()];
   			setList(result);
	   		progressdialog.dismiss();   		
   	} 
   }
   
   //called for each item to be shown in the list for messages
   public class ListAdapter extends ArrayAdapter<Messages> {
	        private LayoutInflater mInflater;

	        public ListAdapter(Context context, int textViewResourceId, ArrayList<Messages> results) {
	            super(context, textViewResourceId, results);
	            
	            // The static searchArrayList always points at the list most recently given to a
	            // ListAdapter. getSelectedMessages and the row click handlers read from it.
	            ViewsAdapter.searchArrayList = results;
	          
	            mInflater = LayoutInflater.from(context);
	        }

	       
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {	            
	            ViewHolder holder;
	       
	           	if (convertView == null) {
	                holder = new ViewHolder();
	                convertView = mInflater.inflate(R.layout.list, null);
	                
	                holder.txtName = (TextView) convertView.findViewById(R.id.name);
	                holder.txtCityState = (TextView) convertView.findViewById(R.id.cityState);
	                holder.txtPhone = (TextView) convertView.findViewById(R.id.phone);
	                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
	               
	                
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	           	
	           
	            // Guards against the list view asking for a row beyond the current
	            // searchArrayList.
	            if (position < searchArrayList.size()){
	            	
	                holder.txtName.setText(searchArrayList.get(position).getMessage());
	                holder.txtCityState.setText((searchArrayList.get(position).getCityState()));
	                holder.txtPhone.setText(searchArrayList.get(position).getPhone());
	                
	                Integer ID = searchArrayList.get(position).getID();
	                // setChecked from code does not fire the click listener, so restoring the tick
	                // does not write back to itemChecked.
	                holder.checkBox.setChecked(itemChecked[searchArrayList.get(position).getID()]);
	                holder.checkBox.setTag(ID);
	            }
	            
	      
	            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);

	            holder.checkBox.setOnCheckedChangeListener(null);
	            // A fresh click listener is set on every bind, so a recycled row always writes to
	            // the message now at this position and never the one it showed before.
	            holder.checkBox.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						 // Reads the box's new state after the click has toggled it.
						 if (checkBox.isChecked())
				            {
				            	Integer ID = ViewsAdapter.searchArrayList.get(position).getID();
				            	itemChecked[ID] = true;

				            }
				            else
				            {
				            	Integer ID = ViewsAdapter.searchArrayList.get(position).getID();
				            	
				            	itemChecked[ID] = false;
				            }						
					}	                
	            });
	                   	
	     
	            return convertView;
	        }	      
	   } 
   
   //for contacts List
   public class ContactsAdapter extends ArrayAdapter<ContactsMember> {
	        private LayoutInflater mInflater;

	        public ContactsAdapter(Context context, int textViewResourceId, ArrayList<ContactsMember> results) {
	            super(context, textViewResourceId, results);
	            
	            // getCount and getItem read this static reference, so the adapter shows whichever
	            // list was passed last.
	            ViewsAdapter.allContacts4Adapter = results;
	            ViewsAdapter.history = results;
	           
	            mInflater = LayoutInflater.from(context);
	        }

	       
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            
	            ContactsViewHolder holder;
	       
	           	if (convertView == null) {
	                holder = new ContactsViewHolder();
	                convertView = mInflater.inflate(R.layout.contactlist, null);
	                holder.txtName = (TextView) convertView.findViewById(R.id.ContactName);
	                holder.txtPhone = (TextView) convertView.findViewById(R.id.ContactPhone);
	                holder.txtCityState = (TextView) convertView.findViewById(R.id.ContactState);
	                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxContacts);
	               
	                
	                convertView.setTag(holder);
	            } else {
	                holder = (ContactsViewHolder) convertView.getTag();	                
	            }
	           	
	            
	            holder.txtName.setText(getItem(position).getContactName());
	            holder.txtPhone.setText((getItem(position).getContactNumber()));	            
	            
	            // The ID is taken from allContacts, not from getItem. The two give the same
	            // contact only while allContacts4Adapter is allContacts.
	            final Integer ID = allContacts.get(position).getID();
                holder.checkBox.setChecked(itemsCheckedContacts[ID]);

	      
	            final ContactsViewHolder holder1 = holder;
	            holder.checkBox.setOnCheckedChangeListener(null);
	            // Replaced on every bind so the captured ID belongs to the row currently shown.
	            holder.checkBox.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {						
						if (holder1.checkBox.isChecked())
			            {
			            	itemsCheckedContacts[ID] = true;

			            }
			            else
			            {
			            	itemsCheckedContacts[ID] = false;
			            }						
					}	                
	            });
	            
	            return convertView;
	        }
	      
	        @Override
	        public int getCount() {
	            return ViewsAdapter.allContacts4Adapter.size();
	        }

	        @Override
	        public ContactsMember getItem(int position) {
	            return ViewsAdapter.allContacts4Adapter.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	       
	   } 
   
   
   //layout of each item of the list..
   static class ViewHolder {
       TextView txtName, txtCityState, txtPhone;
       CheckBox checkBox;
    }
   
 //layout of each item of the list for contacts..
   static class ContactsViewHolder {
       TextView txtName, txtCityState, txtPhone;
       CheckBox checkBox;
    }

  }
