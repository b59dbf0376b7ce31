/*
 * Builds a two-page swipe view. Page 0 lists SMS messages from the device's message store, loaded
 * twenty at a time by background tasks as the user scrolls, alongside a list of saved custom
 * messages. Page 1 lists phone contacts from the contacts provider, alongside saved group names.
 * Row check marks live in boolean arrays: messages are keyed by their position in MessagesList and
 * contacts by their ID. The two list adapters read those arrays when drawing a row and write them
 * on checkbox clicks, and getSelectedMessages and getSelectedContacts turn them into lists. Page 0
 * must be instantiated before page 1, because page 1 reuses allContacts and its theming step
 * touches page 0's views.
 */
package com.welvedor.multitexterX;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Serves the pager's two pages and, through TitleProvider, their labels from titles. Message and
 * contact data is shared between the pages and this adapter's inner classes.
 */
public class ViewPagerAdapter extends PagerAdapter implements TitleProvider {
	
	private final Context context;
	/**
	 * Static, so setTitle and the API-level padding in instantiateItem change the labels for every
	 * instance.
	 */
	private static String[] titles = {"Messages" ,"Contacts" };
	Button handleForMessages,handleForContacts;
	ProgressDialog progressdialog ;
	/**
	 * Set by refresh so that the next finished load scrolls the list back to its top;
	 * onPostExecute clears it.
	 */
	boolean refreshing=false;
	/**
	 * Every message loaded so far, in load order. An index into this list is the key into
	 * itemChecked. onPostExecute replaces it with a new list instead of appending in place.
	 */
	private ArrayList<Messages> MessagesList=new ArrayList<Messages>();
	/**
	 * Filled during page 0's instantiation, one entry per phone row in display-name order. Each
	 * entry's ID is its position here.
	 */
	ArrayList<ContactsMember> allContacts=new ArrayList<ContactsMember>();
	ArrayList<Messages> selectedMessages=new ArrayList<Messages>();
	ArrayList<ContactsMember> selectedContacts=new ArrayList<ContactsMember>();
	boolean AllMessagesSelected=false,AllContactsSelected=false;
	ListView listView ,listViewContact;
	/**
	 * The list the contacts adapter draws from. It starts as allContacts and is replaced by each
	 * filter result.
	 */
	private static ArrayList<ContactsMember> allContacts4Adapter;
	/**
	 * The messages the rows are currently drawn from: all loaded messages, or the current search
	 * matches.
	 */
	private ArrayList<Messages> searchArrayList;
	
	/**
	 * The cursor position where getSms starts its next read. It is advanced by each read and
	 * lowered by deletions.
	 */
	int currentLoadedCount=0;
	int toLoadCount=20;		//number of items to load each time
	boolean loading=false;		//flag for if currently loading items in the background
	boolean notFirstTime=false;		//flag so if not first time only need to add extra items to list, instead of making new adapter
	boolean isSearchingMessages=false;		//is one searching in the messages tab
	/**
	 * Shared by getSms only. Each call reassigns it and closes it before returning.
	 */
	Cursor cursor=null;
	/**
	 * Null until the first message load finishes, so searching before then has no adapter to fill.
	 */
	ListAdapter adapter;
	LinearLayout loadingItem;
	/**
	 * Null until page 1 is built, and watcher calls into it.
	 */
	ContactsAdapter contactsAdapter;
	Button addCustomMessageButton,addGroupButton;
	ListView listViewCustomMessages,listViewGroups;
	/**
	 * Custom message texts read from preferences by initCMessages. selectedCMessages holds the
	 * checked ones, as text.
	 */
	ArrayList<String> allCMessages=new ArrayList<String>();
	ArrayList<String> selectedCMessages=new ArrayList<String>();
	ArrayList<String> groupNames=new ArrayList<String>();
	ArrayList<String> selectedGroups=new ArrayList<String>();
	/**
	 * Group names read by initGroups. selectedGroups holds the checked ones, and getGroupNumbers
	 * expands them.
	 */
	ArrayList<String> groups=new ArrayList<String>();
	/**
	 * Picks sender-prefix matching when true and message-body substring matching when false. It
	 * starts false.
	 */
	boolean byContact;
	
	// filters the loaded messages by body text, or by sender when searching by contact
	public TextWatcher searchTextWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		// Searches MessagesList in memory, not the provider, so only messages already loaded can
		// match. Matching ignores case. For example, with body matching, "he" finds "Hello there".
		// A search with no matches returns before the adapter is touched, so the rows shown stay
		// as they were. Empty text puts back every loaded message and clears the search flag.
		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			ArrayList<Messages> Result=new ArrayList<Messages>();
			if(s!=null && s.length()!=0)
			{
				// Stops the scroll listener from paging in more messages while a filtered list is
				// on screen.
				isSearchingMessages=true;
				for(int x=0;x<MessagesList.size();x++)
				{
					if(!byContact)
					{
						if(MessagesList.get(x).getMessage().toLowerCase().contains(s.toString().toLowerCase()))
							Result.add(MessagesList.get(x));
					}
					else if(MessagesList.get(x).getPhone().toLowerCase().startsWith(s.toString().toLowerCase()))
						Result.add(MessagesList.get(x));
				}
				if(Result.size()!=0)
				{
					adapter.clear();
					for(Messages message:Result)
						adapter.add(message);
					// getView draws from searchArrayList, so it must hold the same rows that were
					// just added to the adapter.
					searchArrayList=Result;
					adapter.notifyDataSetChanged();
				}
				return;
			}
			adapter.clear();
			for(Messages message:MessagesList)
				adapter.add(message);
			searchArrayList=MessagesList;
			adapter.notifyDataSetChanged();
			// Cleared last, so that scrolling to the end can load further pages again.
			isSearchingMessages=false;
		}
	};
	
	/**
	 * Filters the contacts list on every text change. The contacts filter matches names by prefix.
	 */
	public TextWatcher watcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			contactsAdapter.getFilter().filter(s);
		}
	};
	
	/**
	 * Keeps the context used for inflating views, querying providers and reading preferences.
	 */
	public ViewPagerAdapter(Context context) {
		
		this.context = context;
	}
	 /**
	  * Position must be 0 or 1. Any other value is outside titles.
	  */
	 @Override
	  public String getTitle(int position) {
	    return titles[position];
	  }
	  @Override
	  public int getCount() {
	    return titles.length;
	  }
	  
	  /**
	   * Writes to the static array, so the new label shows in every instance. titlePos must be 0
	   * or 1.
	   */
	  public void setTitle(int titlePos,String title)
	  {
		  titles[titlePos]=title;
	  }
	  
	  /**
	   * Walks MessagesList by index and keeps each message whose itemChecked slot is set. For
	   * example, [A,B,C] with flags [true,false,true] gives [A,C]. The same selectedMessages list
	   * is cleared and returned on every call, so an earlier result changes when this is called
	   * again.
	   */
	  public ArrayList<Messages> getSelectedMessages()
	  {
		  selectedMessages.clear();
		  for(int x=0;x<MessagesList.size();x++)
		  {
			  if(itemChecked[x])
			  {
				  selectedMessages.add(MessagesList.get(x));
			  }
		  }
		  return selectedMessages;
	  }
	  
	  /**
	   * Flags are looked up by contact ID, not by list position. IDs are handed out as 0, 1, 2… in
	   * load order, so for allContacts the two agree.
	   */
	  public ArrayList<ContactsMember> getSelectedContacts()
	  {
		  selectedContacts.clear();
		  for(int x=0;x<allContacts.size();x++)
		  {
			  Integer ID=allContacts.get(x).getID();
			  if(itemsCheckedContacts[ID])
			  {
				  selectedContacts.add(allContacts.get(x));
			  }
		  }
		  return selectedContacts;
	  }
	  
	  /**
	   * Clears both the flag array and the ListView's own checked state so that the two stay in
	   * step.
	   */
	  public void deselectAll()
	  {
		  for(int x=0;x<MessagesList.size();x++)
		  {
			  itemChecked[x]=false;
			  listView.setItemChecked(x, itemChecked[x]);
			  AllMessagesSelected=false;	
		  }
	  }
	  
	  /**
	   * Toggles everything on the page given: 0 means messages and 1 means contacts. The
	   * all-selected flag is set inside the loop, so on an empty list it stays as it was and the
	   * next call tries to select again. Contacts are flagged by loop index, which equals their
	   * ID.
	   */
	  public void selectAll(int positionmain)
	  {
		  if (positionmain==0)
		  {
			  if(!AllMessagesSelected)
			  {
				  for(int x=0;x<MessagesList.size();x++)
				  {
					  itemChecked[x]=true;
					  listView.setItemChecked(x, itemChecked[x]);
					  AllMessagesSelected=true;	
				  }
			  }
			  else
				  if(AllMessagesSelected)
					{
					  for(int x=0;x<MessagesList.size();x++)
					  {
						  itemChecked[x]=false;
						  listView.setItemChecked(x, itemChecked[x]);
						  AllMessagesSelected=false;	
					  }
					}
		  }
		  else if(positionmain==1)
		  {
			  if(!AllContactsSelected)
			  {
				  for(int x=0;x<allContacts.size();x++)
				  {
					  itemsCheckedContacts[x]=true;
					  listViewContact.setItemChecked(x, itemsCheckedContacts[x]);
					
					  AllContactsSelected=true;	
				  }
			  }
			  else
				  if(AllContactsSelected)
					{
					  for(int x=0;x<allContacts.size();x++)
					  {
						  itemsCheckedContacts[x]=false;
						  listViewContact.setItemChecked(x, itemsCheckedContacts[x]);
						 
						  AllContactsSelected=false;	
					  }
					}
			  
		  }
		  
	  }
	
	  /**
	   * Restarts paging from the first row. The new adapter is not built here: because
	   * notFirstTime is already true, onPostExecute refills the existing adapter. The dialog shown
	   * here is dismissed by that load's onPostExecute.
	   */
	  public void refresh()
	  {
		  progressdialog=new ProgressDialog(context);
			progressdialog.setMessage("Loading...");
			progressdialog.show();
			currentLoadedCount=0;
			MessagesList.clear();
			// Makes the coming onPostExecute scroll the list back to its top.
			refreshing=true;
			new GetSmsInBackground().execute();
		  
	  }
	  
	  /**
	   * Reports whether searching matches senders (true) or message bodies (false).
	   */
	  public boolean getSearchBool()
	  {
		  return byContact;
	  }
	  
	  /**
	   * Reads the theme name from the "Theme" preferences. "Default" restyles only the two handle
	   * buttons. Each named theme also sets dividers, header gradients and button backgrounds. An
	   * unknown name changes nothing. It touches views from both pages, so it must run after page
	   * 0 has been built.
	   */
	  public void setHandleBackground()
	  {
		  SharedPreferences themeSettings=context.getSharedPreferences("Theme",Context.MODE_PRIVATE);
  	  	
  	  	String themename=themeSettings.getString("Theme Name", "Default");
  	  	if(themename.equals("Default"))
  	  	{
  	  	  handleForMessages.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout)); 
  	  	  handleForContacts.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout)); 
  	  	}
  	  	else
  	  	{if(themename.equals("Blue"))
	  	  	{
	  	  	  handleForMessages.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_blue)); 
	  	  	  handleForContacts.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_blue)); 
	  	  	listView.setDivider(context.getResources().getDrawable(R.drawable.divider_blue));
	  	  	listViewContact.setDivider(context.getResources().getDrawable(R.drawable.divider_blue));
	  	  	// Set after setDivider, because setting a divider drawable resets the height to that
	  	  	// drawable's intrinsic height.
	  	  	listView.setDividerHeight(2);
	  	  	listViewContact.setDividerHeight(2);
	  	  	cLayout.setBackgroundResource(R.drawable.title_bar_gradient_blue);
	  	  addCustomMessageButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_blue));
	  		addGroupButton.setBackgroundResource(R.drawable.button_background_blue);
	  	 	gLayout.setBackgroundResource(R.drawable.title_bar_gradient_blue);
	  	  	}
  	  	else if(themename.equals("Light Blue"))
  	  	{
  	  	  handleForMessages.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_lightblue)); 
  	  	  handleForContacts.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_lightblue)); 
  	  	listView.setDivider(context.getResources().getDrawable(R.drawable.divider_lightblue));
  	  	listViewContact.setDivider(context.getResources().getDrawable(R.drawable.divider_lightblue));
  	  	listView.setDividerHeight(2);
  	  	listViewContact.setDividerHeight(2);
  	  	cLayout.setBackgroundResource(R.drawable.title_bar_gradient_lightblue);
  	  addCustomMessageButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_lightblue));
  		addGroupButton.setBackgroundResource(R.drawable.button_background_lightblue);
  	 	gLayout.setBackgroundResource(R.drawable.title_bar_gradient_lightblue);
  	  	}
  	  	else if(themename.equals("Green"))
  	  	{
  	  	  handleForMessages.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_green)); 
  	  	  handleForContacts.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_green)); 
  	  	listView.setDivider(context.getResources().getDrawable(R.drawable.divider_green));
  	  	listViewContact.setDivider(context.getResources().getDrawable(R.drawable.divider_green));
  	  	listView.setDividerHeight(2);
  	  	listViewContact.setDividerHeight(2);
  	  	cLayout.setBackgroundResource(R.drawable.title_bar_gradient_green);
	  	  addCustomMessageButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_green));
	  		addGroupButton.setBackgroundResource(R.drawable.button_background_green);
	  		gLayout.setBackgroundResource(R.drawable.title_bar_gradient_green);
  	  	}
  	  	else if(themename.equals("Silver"))
  	  	{
  	  	  handleForMessages.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_silver)); 
  	  	  handleForContacts.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_silver)); 
  	  	listView.setDivider(context.getResources().getDrawable(R.drawable.divider_silver));
  	  	listViewContact.setDivider(context.getResources().getDrawable(R.drawable.divider_silver));
  	  	listView.setDividerHeight(2);
  	  	listViewContact.setDividerHeight(2);
  	  	cLayout.setBackgroundResource(R.drawable.title_bar_gradient_silver);
	  	addCustomMessageButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_silver));
		addGroupButton.setBackgroundResource(R.drawable.button_background_silver);
		gLayout.setBackgroundResource(R.drawable.title_bar_gradient_silver);
  	  	}
  	  	else if(themename.equals("Purple"))
  	  	{
  	  	  handleForMessages.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_purple)); 
  	  	  handleForContacts.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.slideout_purple));
  	  	listView.setDivider(context.getResources().getDrawable(R.drawable.divider_purple));
  	  	listViewContact.setDivider(context.getResources().getDrawable(R.drawable.divider_purple));
  	  	listView.setDividerHeight(2);
  	  	listViewContact.setDividerHeight(2);
  	  	cLayout.setBackgroundResource(R.drawable.title_bar_gradient_purple);
	  	addCustomMessageButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_purple));
		addGroupButton.setBackgroundResource(R.drawable.button_background_purple);
		gLayout.setBackgroundResource(R.drawable.title_bar_gradient_purple);
  	  	}
  	  	}
	  }
	  /**
	   * Indexed by position in MessagesList, with room for 10000 messages. getSms writes slot
	   * currentLoadedCount plus the row number, so the loaded count must stay below that size.
	   */
	  boolean[] itemChecked=new boolean[10000];
	  LinearLayout cLayout;
	  LinearLayout gLayout;
	  boolean allSelected=false;
	 
	  /**
	   * Builds page 0 or page 1, adds it to the pager at child index 0, and returns the layout
	   * itself. isViewFromObject compares against that layout. Page 0 reads all contacts on the
	   * calling thread, then starts the first message load in the background.
	   */
	  @Override
	  public Object instantiateItem(View pager, int position) {
		  
		  // Only on API level 10 is the first label padded with trailing spaces. titles is static,
		  // so the padding stays for the life of the process.
		  if(Build.VERSION.SDK_INT==10)
		  {
			  titles[0]="Messages     ";
		  }
		  
		  LinearLayout  layout;
		LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(position==0)
		{
			// The first load's onPostExecute dismisses this dialog.
			progressdialog=new ProgressDialog(context);
			progressdialog.setMessage("Loading...");
			progressdialog.show();
			layout=(LinearLayout) inflater.inflate(R.layout.select_messages, null);
			handleForMessages=(Button) layout.findViewById(R.id.handle);
			addCustomMessageButton=(Button) layout.findViewById(R.id.addCustomMessage);
			listView=(ListView) layout.findViewById(R.id.listViewMessages);
			
			// Pages in more messages when the last row becomes visible. If all rows fit on screen,
			// lastItem already equals totalItemCount, so the next page loads at once. For example,
			// first 0, visible 20, total 20 gives 20 == 20. The loading flag keeps a second task
			// from starting before the running one finishes.
			AbsListView.OnScrollListener listener=new AbsListView.OnScrollListener() {
			
			
				@Override
			    public void onScrollStateChanged(AbsListView view, int scrollState) {
			    }
		
				
					@Override
				    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			        // when the end of the list is reached, load more items
					int lastItem = firstVisibleItem + visibleItemCount;
			        if(lastItem == totalItemCount) {
			        	if(!loading && !isSearchingMessages)
			        	{
				         	loadingItem=new LinearLayout(context);
				        	ProgressBar prog=new ProgressBar(context);
				        	// Gravity.CENTER centres the progress spinner in the
				        	// footer row.
				        	loadingItem.setGravity(Gravity.CENTER);
				        	loadingItem.addView(prog);
				        	// Shows a spinner row while the page loads. onPostExecute removes it
				        	// on every load after the first.
				        	listView.addFooterView(loadingItem);
				        	
				        	loading=true;
				        	new GetSmsInBackground().execute();
			        	}
			            }
			        } 
			   
				
			};
			
			
			listView.setOnScrollListener(listener);
			
			listViewCustomMessages=(ListView) layout.findViewById(R.id.listViewCustomMessages);
			listViewCustomMessages.setEmptyView((TextView) layout.findViewById(R.id.textViewNoCMessages));
			// Saved so that setHandleBackground can theme this header.
			cLayout=(LinearLayout) layout.findViewById(R.id.custommessageslayout);
			
			// Lets several messages be checked at once. Their flags are mirrored in itemChecked.
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			// Must come after listViewCustomMessages is looked up, because initCMessages
			// configures that list.
			initCMessages();
			
			
			 // Queries phone rows, not contacts, so a contact with two numbers appears twice, each
			 // row with its own ID. Rows come sorted by display name, ascending.
			 String[] projection = new String[] {
				        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
				        ContactsContract.CommonDataKinds.Phone.NUMBER, };
			 
				 Cursor c = context.getContentResolver().query(
				                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
				 Integer x=0;
				
				 if(c!=null)
				 {
					 boolean b=c.moveToFirst();
					
					 while (b){
						
						 ContactsMember contact1=new ContactsMember();
						
						 contact1.setContactName(c.getString(c.getColumnIndex
				                ( ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				       
				         contact1.setPeopleID(c.getString(c.getColumnIndex
				                ( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)));
				         
				         // Sequential IDs make each ID equal the row's position in allContacts.
				         // getSelectedContacts, selectAll and itemsCheckedContacts all rely on
				         // this.
				         contact1.setID(x);
				         
				         contact1.setContactNumber(c.getString(c.getColumnIndex
					                ( ContactsContract.CommonDataKinds.Phone.NUMBER)));
				         
				         
				         allContacts.add(contact1);
				         x++;
				         b= c.moveToNext();
					 }
					 c.close();
				 }
					
				 else
					Toast.makeText(context, "Contacts couldn't be retrieved.", Toast.LENGTH_SHORT).show();
			
			// The first page of messages loads off the main thread. If the task cannot be started,
			// its exception message is shown instead.
			try {
				
				
				new GetSmsInBackground().execute();
			} catch (Exception e) {
				  Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		          }
			
			((ViewPager) pager).addView(layout, 0);
			
			
		}
		else
		{
		// Page 1 reuses allContacts, which page 0 filled, so contacts show here only if page 0 was
		// built first.
		layout=(LinearLayout) inflater.inflate(R.layout.select_contacts, null);
	
		handleForContacts=(Button) layout.findViewById(R.id.handle);
		listViewContact=(ListView) layout.findViewById(R.id.listViewContacts);
		
		listViewGroups=(ListView) layout.findViewById(R.id.listViewGroups);
		listViewGroups.setEmptyView((TextView) layout.findViewById(R.id.textViewNoGroups));

		listViewContact.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// The adapter's constructor also points the static allContacts4Adapter and history at
		// allContacts.
		contactsAdapter=new ContactsAdapter(context,0,allContacts);
		listViewContact.setAdapter(contactsAdapter);
		
		gLayout=(LinearLayout) layout.findViewById(R.id.listViewGroups_ref);
		addGroupButton=(Button) layout.findViewById(R.id.addGroupDrawerButton);
		
		// Runs here because this is the point where both pages' views exist.
		setHandleBackground();
		initGroups();
		
		((ViewPager) pager).addView(layout, 0);
		
		}

	
		return layout;
	  }

	/**
	 * Custom messages are stored in the "CMessages" preferences as a count, numberofCMessages,
	 * plus keys CMessage0 to CMessage(count−1). A missing key reads as "Error". A count of 2 reads
	 * CMessage0 and CMessage1. Both lists are emptied and a fresh ArrayAdapter is set each call.
	 */
	public void initCMessages()
	{
		selectedCMessages.clear();
		allCMessages.clear();
		SharedPreferences settings=context.getSharedPreferences("CMessages",Context.MODE_PRIVATE);
		Integer numberOfMessages=settings.getInt("numberofCMessages", 0);
		if(numberOfMessages!=0)
		for(Integer y=0;y<numberOfMessages;y++)
		{
			allCMessages.add(settings.getString("CMessage"+Integer.toString(y), "Error"));
		}

		listViewCustomMessages.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		listViewCustomMessages.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, allCMessages));
		
		listViewCustomMessages.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
		// Keeps selectedCMessages in step with the row's check mark, adding or removing the row's
		// text. remove drops the first equal text.
		CheckedTextView checkbox = (CheckedTextView) view;
		
		// the checked state seen here is inverted below Jelly Bean
		if(checkbox.isChecked())
		{
			int currentapiVersion = Build.VERSION.SDK_INT;
		    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN){
		    	selectedCMessages.add(allCMessages.get(position));
		    }else{
		    	 selectedCMessages.remove(allCMessages.get(position));
		    }
		}
		else
		{
			int currentapiVersion = Build.VERSION.SDK_INT;
		    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN){
		       selectedCMessages.remove(allCMessages.get(position));
		    }else{
		    	selectedCMessages.add(allCMessages.get(position));
		    }
		}
			}
			
		});
	}
	
	/**
	 * Same scheme as initCMessages: the "Group Names" preferences hold numberOfGroups plus keys
	 * GroupName0 to GroupName(count−1). Names go into groups, and checked names go into
	 * selectedGroups.
	 */
	public void initGroups()
	{
		selectedGroups.clear();
		groups.clear();
		SharedPreferences settings=context.getSharedPreferences("Group Names",Context.MODE_PRIVATE);
		Integer numberOfGroups=settings.getInt("numberOfGroups", 0);
		if(numberOfGroups!=0)
		for(Integer y=0;y<numberOfGroups;y++)
		{
			groups.add(settings.getString("GroupName"+Integer.toString(y), "Couldn't get Group Name"));
		}
		
		listViewGroups.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		listViewGroups.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, groups));
		
		listViewGroups.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
		// Here too, the row's checked state is read inverted below Jelly Bean, so the add and
		// remove branches swap.
		CheckedTextView checkbox = (CheckedTextView) view;
		
		if(checkbox.isChecked())
		{
			int currentapiVersion = Build.VERSION.SDK_INT;
		    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN){
		    	selectedGroups.add(groups.get(position));
		    }else{
		    	 selectedGroups.remove(groups.get(position));
		    }
		}
		else
		{
			int currentapiVersion = Build.VERSION.SDK_INT;
		    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN){
		       selectedGroups.remove(groups.get(position));
		    }else{
		    	selectedGroups.add(groups.get(position));
		    }
		}
			}
			
		});
	}
	/**
	 * Does nothing when no message is checked. Otherwise deletion and list updates happen
	 * asynchronously in DeleteInBackground.
	 */
	public void deleteSelectedMessages()
	  {
	  	
	  	ArrayList<Messages> selectedMessages=getSelectedMessages();
	    if(selectedMessages.size()!=0)
	      {
	      	
	      	new DeleteInBackground().execute(selectedMessages);
	          
	      }
	  }
	/**
	 * Runs on the caller's thread. For each checked group name, it collects column 0 of every row
	 * DBAdapter returns. Numbers shared by two groups appear twice. A group with no rows shows an
	 * error toast and adds nothing. The database is opened before the loop and closed after it.
	 */
	public ArrayList<String> getGroupNumbers()
	{
		DBAdapter db=new DBAdapter(context);
		db.open();
		ArrayList<String> selectedNumbers=new ArrayList<String>(); 
		for(int x=0;x<selectedGroups.size();x++)
		{
			String groupname=selectedGroups.get(x);
			Cursor c=db.getNumberFromGroup(groupname);
			if (c.moveToFirst()) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					selectedNumbers.add(c.getString(0));
					c.moveToNext();
				}
			} else {
				Toast.makeText(context, "Error accessing Database",
						Toast.LENGTH_SHORT).show();
			}
			c.close();
		}
		db.close();
		return selectedNumbers;
		
	}
	  /**
	   * Each selected message is deleted from the SMS provider by its _id. The deleted messages are
	   * dropped from MessagesList and the list is redrawn on the UI thread afterwards.
	   */
	  private class DeleteInBackground extends AsyncTask<ArrayList<Messages>, Void, ArrayList<Messages>>
	  {

	  	/**
	  	 * Each task owns its own dialog, separate from the shared progressdialog field.
	  	 */
	  	ProgressDialog progressDialog;
	    @Override
	    protected void onPreExecute() {
	     progressDialog = new ProgressDialog(context);
	    	progressDialog.setMessage("Deleting...");
	    	progressDialog.show();
	    	super.onPreExecute();
	    }

	    @Override
	    protected ArrayList<Messages> doInBackground(ArrayList<Messages>... params) {
	         // params[0] is the shared selectedMessages list from getSelectedMessages, so calling
	         // that method again before this task ends changes this list.
	         ArrayList<Messages> selectedMessages=params[0];
	         for(Messages msg:selectedMessages)
	       {
	       	Integer pid=msg.getPId();
		
	   	
	   	 Uri SMS_Content_Uri = Uri.parse("content://sms/"); 
	   	 Uri deleteUri = Uri.withAppendedPath(SMS_Content_Uri, String.valueOf(pid));
	   	 // The store's later rows move up a place for each row deleted.
	   	 currentLoadedCount-=context.getContentResolver().delete(deleteUri, null, null);
	   	 
	           
	   	 
		}
	    
	    	return selectedMessages;
	    }

	    @Override
	    protected void onPostExecute(ArrayList<Messages> result) {
	    	
	    	// Drops the deleted messages from memory. The new adapter's constructor also resets
	    	// searchArrayList to MessagesList.
	    	MessagesList.removeAll(result);
	    	adapter=new ListAdapter(context,0,MessagesList);
			
			listView.setAdapter(adapter);
			// The remaining messages moved up, so no flag is left on them.
			deselectAll();
	    	progressDialog.dismiss();
	        super.onPostExecute(result);
	    }
	  }
	
	/**
	 * Detaches the page view from the pager. Fields such as listView still refer to its views
	 * afterwards.
	 */
	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((LinearLayout) view);
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		// instantiateItem returns the page view itself, so the key and the view are the same
		// object.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View view) {


	}

	@Override
	public void restoreState(Parcelable p, ClassLoader c) {


	}

	@Override
	public Parcelable saveState() {
		
		// No pager state is saved, so nothing is restored later either.
		return null;
	}

	@Override
	public void startUpdate(View view) {

	}
	
    /**
     * Reading the provider and looking up contact names happen off the main thread. Merging the
     * results into the list and updating the adapter happen on the main thread afterwards.
     */
    class GetSmsInBackground extends AsyncTask<String, Integer, ArrayList<Messages>>
    {

           
            @Override
            protected ArrayList<Messages> doInBackground(String... faltoo) {
                    ArrayList<Messages> msgs=new ArrayList<Messages>();
                    ArrayList<Messages> prevmsgs=new ArrayList<Messages>();
                    msgs = GetMessages();
                   
                    // The result is this page alone: onPostExecute puts the messages already
                    // loaded before it, on the main thread, once an earlier load has come in.
                    prevmsgs.addAll(msgs);
                    return prevmsgs;
            }

            @Override
            protected void onPostExecute(ArrayList<Messages> msgs) {

                    // An empty page means getSms found no rows past currentLoadedCount, or read
                    // none before failing.
                    boolean noMore=msgs.isEmpty();
                    // Puts the earlier messages in front of the new page. For example, 20 already
                    // loaded plus 20 new gives 40, in load order.
                    msgs.addAll(0,MessagesList);
                    MessagesList=msgs;
                    
                    
    				// After the first load, the existing adapter is emptied and refilled rather
    				// than replaced. The spinner footer added by the scroll listener is removed
    				// here.
    				if(notFirstTime)
    				{
    				searchArrayList=msgs;
    				adapter.clear();
    				for(Messages message:msgs)
    					adapter.add(message);
    				
    					adapter.notifyDataSetChanged();
    					
    					listView.removeFooterView(loadingItem);
    				
    				}
    				else
    					{
                    	searchArrayList=msgs;
    					// The first load creates the adapter. Its constructor also points
    					// searchArrayList at msgs.
    					adapter=new ListAdapter(context,0,msgs);
    					
    					listView.setAdapter(adapter);
    					
    					notFirstTime=true;
    					Log.e("sadasdawdawdawda", "sadasdas");
    					}
    				
    				// Set only by refresh, so the list jumps to the top only after a refresh.
    				if(refreshing)
    				listView.setSelectionAfterHeaderView();
    				refreshing=false;
    				
                    // The field holds the latest dialog from refresh or instantiateItem. A later
                    // scroll load dismisses it again, which does nothing because it is no longer
                    // showing.
                    progressdialog.dismiss();
                    
                    // Clearing the flag lets the scroll listener start the next page. A load that
                    // brought nothing leaves it set, so paging stops until refresh() loads again.
                    loading=noMore;
            }
    }
	
	/**
	 * Each record from getSms is split on the delimiter into four parts: body, address, person and
	 * row id. A name found among contacts replaces the address, and the row id becomes the PId
	 * that deletion uses. ID is the index within this page only, from 0 to 19, so IDs repeat
	 * across pages. For example, a record with address 12345 and no matching contact shows 12345
	 * as its sender.
	 */
	ArrayList<Messages> GetMessages()
	{
		 ArrayList<Messages> results=new ArrayList<Messages>();		//arraylist used to store data
		 ArrayList<String> messages=getSms();		//get data from db
		 
		 if(messages==null||messages.size()==0)
		 {
		 }	
		 else
		 {
		 for(Integer x=0;x<messages.size();x++)
		 {
			String[] MSG= messages.get(x).split("AUUXXIICCPP");	//get message out from message content by seperating
			String name;
			 name=getContactNameFromNumber(MSG[1]);		//search in contacts
		        if(name.equals("notfound"))		//not found
		        	name=MSG[1];		//add number instead
		        
			 Messages sr1=new Messages();
			 sr1.setMessage(MSG[0]);
			 sr1.setPhone(name);
			 sr1.setID(x);
			
			 sr1.setPId(Integer.parseInt(MSG[3]));
			    
		        results.add(sr1);
			   
		 }
		 return results;
		 }
		 return results;
	}
	
	/**
	 * Looks the number up through the PhoneLookup filter URI, with the number URI-encoded, and
	 * returns the first match's display name. When the cursor is null or has no rows, it returns
	 * the marker "notfound", which GetMessages replaces with the number itself.
	 */
	private String getContactNameFromNumber(String number) {
		
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME};
		
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		
		if (cursor == null) {

		} else {
		if(cursor.moveToFirst())
		{
		  cursor.moveToFirst();

		    if (!cursor.isAfterLast()) {
		       String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		       cursor.close();
		       return contactName;
		    }
		}
		cursor.close();
		}
		
		return "notfound";
		}
	/**
	 * Reads up to toLoadCount rows from the chosen box, starting at currentLoadedCount, in the
	 * provider's default order. For example, with 45 rows and 20 already loaded, it reads rows 20
	 * to 39 and moves the count to 40. The next call reads 40 to 44, moving it to 45. The call
	 * after that reads nothing, and that empty result ends paging.
	 */
	public ArrayList<String> getSms()
	{
		
		SharedPreferences settings = context.getSharedPreferences("Which Box", Context.MODE_PRIVATE);
		String whichBox = settings.getString("whichBox", "inbox");
		Uri mSmsQueryUri;
		// Any value other than "Inbox", "Sent Box" or "All" falls through to the inbox, including
		// the stored default "inbox".
		if (whichBox.equals("Inbox")) {
			mSmsQueryUri = Uri.parse("content://sms/inbox");
		} else if (whichBox.equals("Sent Box")) {
			mSmsQueryUri = Uri.parse("content://sms/sent");
		} else if (whichBox.equals("All")) {
			mSmsQueryUri = Uri.parse("content://sms/");
		} else {
			mSmsQueryUri = Uri.parse("content://sms/inbox");
		}
		
	    
	    ArrayList<String> messages=new ArrayList<String>();
	    try {
	    	
            cursor = context.getContentResolver().query(mSmsQueryUri, null, null, null, null);

            if (cursor != null) {
            
               // A position past the last row leaves the cursor after the end, so the loop below
               // reads nothing.
               cursor.moveToPosition(currentLoadedCount);		//records loaded till now
				
				int numberofmsgsloaded=0;
				// Stops at whichever comes first: a full page or the end of the rows.
				for (numberofmsgsloaded = 0; numberofmsgsloaded < toLoadCount && !cursor.isAfterLast(); numberofmsgsloaded++) {
			       String body = cursor.getString(
			             cursor.getColumnIndexOrThrow("body"));
			    String number = cursor.getString(
			             cursor.getColumnIndexOrThrow("address"));
			    
				String PeopleID=cursor.getString(
				         cursor.getColumnIndexOrThrow("person"));
				
				String pID=cursor.getString(
						cursor.getColumnIndex("_id"));
			   
			    String Content=body+"AUUXXIICCPP"+number+"AUUXXIICCPP"+PeopleID+"AUUXXIICCPP"+pID;
			    
			    // Clears the flag slot this message will occupy, so a check left from before a
			    // refresh does not show on a new message. With 20 already loaded, the third row
			    // read clears slot 22.
			    itemChecked[currentLoadedCount+numberofmsgsloaded]=false;
			    
			    messages.add(Content);
			    cursor.moveToNext();
			}	
				// On an exception below, the rows read so far are still returned and counted.
				currentLoadedCount=currentLoadedCount+numberofmsgsloaded;		//update current loaded value
				cursor.close();
				
				return messages;
            }

        } catch (Exception ex) {
            currentLoadedCount=currentLoadedCount+messages.size();
            if(cursor!=null)
            	cursor.close();
        } 
	    
	    return messages;
		
	}
	
	
/**
 * Caches one message row's views in the row's tag, so recycled rows skip the findViewById lookups.
 */
static class ViewHolder {
	
	
    TextView txtName;
    TextView txtPhone;
    TextView txtCityState;
    CheckBox checkBox;
   
}

	


/**
 * Holds its own copy of the message list, but draws rows from searchArrayList.
 */
public
class ListAdapter extends ArrayAdapter<Messages>
{
    private LayoutInflater mInflater;
    
    public ListAdapter(Context context, int textViewResourceId, ArrayList<Messages> results) {
        super(context, textViewResourceId, new ArrayList<Messages>(results));
    // The adapter holds a copy, so clearing it for a search leaves MessagesList whole. getView
    // reads searchArrayList rather than the adapter's own list, so every refill also resets that
    // field.
    searchArrayList=results;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The theme's checkbox drawable is applied only when a row view is first inflated, so recycled
     * rows keep the drawable they were built with. Row contents and a new click listener are set
     * on every bind, for the position given.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list, null);
            holder = new ViewHolder();
            
            holder.txtName = (TextView) convertView.findViewById(R.id.name);
            holder.txtCityState = (TextView) convertView.findViewById(R.id.cityState);
            holder.txtPhone = (TextView) convertView.findViewById(R.id.phone);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            SharedPreferences themeSettings=context.getSharedPreferences("Theme",Context.MODE_PRIVATE);
    	  	
    	  	String themename=themeSettings.getString("Theme Name", "Default");
    	  	
    	  	if(themename.equals("Blue"))
    	  	{
    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_blue));
    	  	}
    	  	else if(themename.equals("Light Blue"))
    	  	{
    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_lightblue));
    	  	}
    	  	else if(themename.equals("Green"))
    	  	{
    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_green));
    	  	}
    	  	else if(themename.equals("Silver"))
    	  	{
    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_silver));
    	  	}
    	  	else if(themename.equals("Purple"))
    	  	{
    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_purple));
    	  	}

            convertView.setTag(holder);
        } else {
            // View already defined, get it from the tag
            holder = (ViewHolder) convertView.getTag();
        }

		// The adapter's row count comes from its own copy, which can differ from searchArrayList
		// after a filter publishes. A row at or past the end of searchArrayList keeps whatever
		// text its recycled view last showed.
		if(position<searchArrayList.size())
		{
        holder.txtName.setText(searchArrayList.get(position).getMessage());
        holder.txtCityState.setText(searchArrayList.get(position).getCityState());
        holder.txtPhone.setText(searchArrayList.get(position).getPhone());
        Integer ID=searchArrayList.get(position).getID();
        
        // Checks are stored by the message's place in MessagesList, so they stay with it through a
        // search. The click listener below writes them back to the same index.
        holder.checkBox.setChecked(itemChecked[MessagesList.indexOf(searchArrayList.get(position))]);
        holder.checkBox.setTag(ID);

       holder.txtName.setTextColor(Color.WHITE);
       holder.txtPhone.setTextColor(Color.WHITE);
        
		}
	    
      CheckBox checkBox=(CheckBox) convertView.findViewById(R.id.checkBox1);
      
      // Clears any checked-change listener left on the recycled checkbox.
      checkBox.setOnCheckedChangeListener(null);
	      
	      // A click listener is used instead of a checked-change listener, so the setChecked call
	      // during binding never writes a flag. Only user taps do.
	      checkBox.setOnClickListener(new View.OnClickListener()
	      {

			@Override
			public void onClick(View arg0) {
				if(checkBox.isChecked())
				{
					Integer ID=searchArrayList.get(position).getID();
					itemChecked[MessagesList.indexOf(searchArrayList.get(position))]=true;
					
				}
				else
				{
					Integer ID=searchArrayList.get(position).getID();
					itemChecked[MessagesList.indexOf(searchArrayList.get(position))]=false;
				}
			}
	      });
        
        return convertView;
    }

    /**
     * Each call returns a new filter instance.
     */
    @Override
    public Filter getFilter() {
    	
    	Filter filter= new ItemsFilter();
    	
        return filter;
    }
    
    private class ItemsFilter extends Filter {
    	ArrayList<Messages> faltoo=null;
    	

        /**
         * Runs on the filter's worker thread. With byContact it keeps messages whose sender starts
         * with the lowercased text; otherwise it keeps those whose body contains the text. It
         * searches searchArrayList, so successive filters narrow the rows that are already
         * showing.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
           FilterResults results = new FilterResults();
           if (constraint == null || constraint.length() == 0) 
           {

                results.values = history;
                results.count = history.size();
              
           } 
           else
           {
               // We have a filter: return only items that match the filter
        	String prefix = constraint.toString().toLowerCase();
                
                ArrayList<Messages> items=searchArrayList;
                int count = items.size();
                
                final ArrayList<Messages> newItems = new ArrayList<Messages>(count);
                
                if(byContact)
                {
                for (int i = 0; i < count; i++) {
                    Messages item = items.get(i);
                    String itemName = item.getPhone().toString().toLowerCase();
                    if (itemName.startsWith(prefix)) {
                        newItems.add(item);
                    }
                }
                }
                else
                {
                	for (int i = 0; i < count; i++) {
                        Messages item = items.get(i);
                        String itemName = item.getMessage().toString().toLowerCase();
                        if (itemName.contains(constraint)) {
                            newItems.add(item);
                        }
                    }
                }
                results.values = newItems;
                results.count = newItems.size();

           		}
        
            return results;
        }

        /**
         * Runs on the main thread and swaps the list getView draws from. The adapter's own list,
         * and so its row count, stay unchanged.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            searchArrayList = (ArrayList<Messages>) results.values;
            
            if (results.count > 0) {
                notifyDataSetChanged();
            } 
            else
            {
            	notifyDataSetInvalidated();
            }
        }
    }
}

/**
 * Overrides getCount and getItem so that rows follow allContacts4Adapter, the current filter
 * result, instead of the list passed to the base class.
 */
public class ContactsAdapter extends ArrayAdapter<ContactsMember>
{

	public ContactsAdapter(Context context, int resource,ArrayList<ContactsMember> results) {
		super(context, resource,results);
		
		// Both static fields point at the list given here. Filtering replaces only
		// allContacts4Adapter, so history stays the full list that every filter starts from.
		allContacts4Adapter=results;
		history=results;
		mInflater = LayoutInflater.from(context);
	}
	
	private LayoutInflater mInflater;
	
	
	@Override
    public Filter getFilter() {
    	
    	Filter filter= new ItemsFilter();
    	
        return filter;
    }
	
	/**
	 * Check marks are looked up by contact ID, so a mark stays with its contact when filtering
	 * moves it. For example, if a filter leaves the contact with ID 5 at row 0, row 0 shows
	 * itemsCheckedContacts[5].
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			
		final ContactsViewHolder holder;
		 if (convertView == null) {
	            holder = new ContactsViewHolder();
	            convertView = mInflater.inflate(R.layout.contactlist, null);
	            
	            holder.txtName = (TextView) convertView.findViewById(R.id.ContactName);
	            holder.txtPhone = (TextView) convertView.findViewById(R.id.ContactPhone);
	            holder.txtCityState = (TextView) convertView.findViewById(R.id.ContactState);
	            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxContacts);
	            
	            SharedPreferences themeSettings=context.getSharedPreferences("Theme",Context.MODE_PRIVATE);
	    	  	
	    	  	String themename=themeSettings.getString("Theme Name", "Default");
	    	  	
	    	  	if(themename.equals("Blue"))
	    	  	{
	    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_blue));
	    	  	}
	    	  	else if(themename.equals("Light Blue"))
	    	  	{
	    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_lightblue));
	    	  	}
	    	  	else if(themename.equals("Green"))
	    	  	{
	    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_green));
	    	  	}
	    	  	else if(themename.equals("Silver"))
	    	  	{
	    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_silver));
	    	  	}
	    	  	else if(themename.equals("Purple"))
	    	  	{
	    	  		holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.checkbox_purple));
	    	  	}

	            convertView.setTag(holder);
	        } else {
	            // View already defined, get it from the tag
	            holder = (ContactsViewHolder) convertView.getTag();
	        }
		
	   holder.txtName.setText(allContacts4Adapter.get(position).getContactName());
       holder.txtPhone.setText(allContacts4Adapter.get(position).getContactNumber());
        Integer ID=allContacts4Adapter.get(position).getID();
        
        holder.txtName.setTextColor(Color.WHITE);
        holder.txtPhone.setTextColor(Color.WHITE);
        holder.checkBox.setChecked(itemsCheckedContacts[ID]);
        holder.checkBox.setTag(ID);
      
      // Clears any checked-change listener left on the recycled checkbox, so only the click
      // listener below reacts to taps.
      holder.checkBox.setOnCheckedChangeListener(null);
      
	    // The listener captures this bind's holder and position. A recycled view gets a new
	    // listener on each bind, so stale positions are not used.
	    holder.checkBox.setOnClickListener(new View.OnClickListener()
	      {

			@Override
			public void onClick(View v) {
				if(holder.checkBox.isChecked())
				{
					Integer ID=allContacts4Adapter.get(position).getID();
					itemsCheckedContacts[ID]=true;
					
				}
				else
				{
					Integer ID=allContacts4Adapter.get(position).getID();
					itemsCheckedContacts[ID]=false;
				}
				
			}
	      });
        
        return convertView;
	}
	@Override
    public int getCount() {
        // Follows the current filter result, so the list shrinks and grows as the search text
        // changes.
        return allContacts4Adapter.size();
    }
	
	  @Override
      public ContactsMember getItem(int position) {
          return allContacts4Adapter.get(position);
      }

      @Override
      public long getItemId(int position) {
          // Row position serves as the ID, so IDs change as filtering reorders rows.
          return position;
      }
  
  /**
   * Matches contacts whose name starts with the text, ignoring case. It filters the full list,
   * history, so deleting letters widens the match again, and an empty constraint returns history.
   */
  private class ItemsFilter extends Filter {

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
         // For example, history [Alice, Bob, bobby] with the text "B" uses the prefix "b" and
         // gives [Bob, bobby].
         FilterResults results = new FilterResults();
         if (constraint == null || constraint.length() == 0) 
         {

              results.values = history;
              results.count = history.size();
            
         } 
         else
         {
             // We have a filter: return only contacts whose name starts with it
      	String prefix = constraint.toString().toLowerCase();
              
              ArrayList<ContactsMember> items=history;
              int count = items.size();
              
              final ArrayList<ContactsMember> newItems = new ArrayList<ContactsMember>(count);
             
              for (int i = 0; i < count; i++) {
                  ContactsMember item = items.get(i);
                  String itemName = item.getContactName().toString().toLowerCase();
                  if (itemName.startsWith(prefix)) {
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
      protected void publishResults(CharSequence constraint, FilterResults results) {
          // The filter result becomes the drawing list. An empty result also shows a "No matching
          // result." toast.
          allContacts4Adapter = (ArrayList<ContactsMember>) results.values;
          
          if(allContacts4Adapter.size() != 0){
        	  
          }
          else
          	Toast.makeText(context, "No matching result.", Toast.LENGTH_SHORT).show();
          // An empty result invalidates the list rather than just refreshing it.
          if (results.count > 0) {
              ContactsAdapter.this.notifyDataSetChanged();
          } 
          else
          {
          	ContactsAdapter.this.notifyDataSetInvalidated();
          }
      }
  }
	    
}

/**
 * Indexed by contact ID, with room for 100000 IDs. IDs from page 0's load must stay below that
 * size.
 */
boolean itemsCheckedContacts[]=new boolean[100000];

/**
 * Static, so every instance shares the one full contact list that filters start from.
 */
private static ArrayList<ContactsMember> history;
	
/**
 * Caches one contact row's views in the row's tag, so recycled rows skip the findViewById lookups.
 */
static class ContactsViewHolder {
	
	
    TextView txtName;
    TextView txtPhone;
    TextView txtCityState;
    CheckBox checkBox;
   
}

}
