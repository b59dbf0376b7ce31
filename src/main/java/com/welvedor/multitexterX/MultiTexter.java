/*
 * Lets the user tick messages from the SMS inbox, pick recipients and hand the texts and numbers
 * to a background service that sends them. onCreate loads the phone contacts on the UI thread and
 * then starts an AsyncTask that reads the inbox, gives each entry a contact name and an index ID,
 * and passes the list to setList, which shows it through ListAdapter. Ticks live in itemChecked,
 * keyed by that ID, and are shared by the rows, Select All and the send button; searchArrayList
 * holds whichever list is currently shown. The send button gathers the custom and ticked texts
 * into selectedMessages and opens SelectContacts; its result brings up a confirmation dialog
 * before SendSMSBackgroundService is started. Preferences hold the sent counter, EULA acceptance
 * and one-time help flags.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MultiTexter extends Activity{
	
	/**
	 * Request code that onActivityResult checks, together with the "Contacts" extra, to recognise
	 * the recipient picker's result; the custom message screen uses 19998 instead.
	 */
	private static final int CONTACT_PICKER_RESULT = 19991;
	private static final int dialogBoxResult = 545454;


	public String[] numbers = { "03000000001", "03000000002",
			"03000000003", ""
	};

	/**
	 * Indexed by Messages ID, not by list position; setList makes one flag per loaded message.
	 * getView restores each row's checkbox from here because rows are recycled.
	 */
	boolean[] itemChecked = new boolean[1000];
	private boolean[] selectedItems = new boolean[1000];
	ArrayList<Messages> AllMessages = new ArrayList<Messages>();
	ArrayList<Messages> selectedMessages = new ArrayList<Messages>();
	/**
	 * Set by getSms to the raw joined body-and-address strings and saved under "Messages" in
	 * onSaveInstanceState.
	 */
	private ArrayList<String> MessagesList = new ArrayList<String>();

	private ArrayList<String> NameList = new ArrayList<String>();

	/**
	 * Filled once in onCreate with one entry per phone data row, so a contact with two numbers
	 * appears twice; getContactNameFromNumber searches it.
	 */
	ArrayList<ContactsMember> allContacts = new ArrayList<ContactsMember>();

	/**
	 * Numbers from the last picker result, kept in a field because the confirmation dialog's
	 * listener runs later and sends to them.
	 */
	ArrayList<String> contactsReceivedForDialog = new ArrayList<String>();
	
	/**
	 * Texts added through CustomMessage; the send button puts them back into selectedMessages on
	 * every press until they are cleared.
	 */
	ArrayList<Messages> customMessages = new ArrayList<Messages>();
	
	/**
	 * False matches the search text anywhere in a message body; true matches it only at the start
	 * of the sender's name or number. The text watcher and ItemsFilter both read it.
	 */
	private boolean byContact = false;

	ListAdapter adapter;
	boolean slot1 = false;
	boolean slot2 = false;
	boolean slot3 = false;
	boolean slot4 = false;

	ProgressDialog progressdialog;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Reset the running flag.
		SharedPreferences variables = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = variables.edit();
		// commit writes synchronously, so the flag is stored before onDestroy returns.
		editor.putBoolean("wasitOn", false);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putStringArrayList("Messages", MessagesList);

		// make sure to call through to super if you override this or it won't
		// work
		super.onSaveInstanceState(savedInstanceState);
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		// Each of these shows its dialog only while its preference flag is unset; the EULA's
		// Decline or cancel finishes the activity.
		showHelp(this);
		showBox(this);
		ListView ListView1 = (ListView) findViewById(R.id.ListView01);

		/**
		 * Start of Search Filter Code
		 */
		EditText searchMessagesBox = (EditText) findViewById(R.id.searchMessagesBox);

		// Each change in the search box builds a new adapter over the matching messages rather
		// than going through the list's Filter.
		searchMessagesBox.addTextChangedListener(searchTextWatcher);
		searchMessagesBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hint about the search mode icon appears only on the first tap; afterwards
				// "SwitchIcon" is true in the "Help" preferences.
				SharedPreferences settings = getSharedPreferences("Help", 0);
				boolean temp = settings.getBoolean("SwitchIcon", false);
				if (temp == false) {
					Toast toast = Toast.makeText(getApplicationContext(), "Tap the 'Messages Icon' to switch search mode.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP|Gravity.LEFT, 0, 0);
					toast.show();
				
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("SwitchIcon", true);
					editor.commit();
				}
			}
		});
		/**
		 * End of Search Filter Code
		 */		
		
		SharedPreferences settings = getSharedPreferences("Messages Sent", 0);
 
		// Stored total from the "Messages Sent" preferences, 0 when nothing has been stored yet.
		Integer sent = settings.getInt("Sent", 0);

		TextView sentCounter = (TextView) findViewById(R.id.textViewCounter);
		sentCounter.setText("Messages Sent: "+ Integer.toString(sent));

		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, };
		// Runs on the UI thread before the inbox task is started, so allContacts is complete by
		// the time GetMessages looks names up.
		Cursor c = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, // columns to return
				null, // selection
				null, // selection args
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"); // sort

		if (null == c) {
			Toast.makeText(this, "Contacts couldn't be retrieved.",
					Toast.LENGTH_SHORT).show();
		} else {

			// moveToFirst returns false on an empty cursor, so no contacts are added and the
			// cursor is still closed.
			for (boolean hasData = c.moveToFirst(); hasData; hasData = c
					.moveToNext()) {
				ContactsMember contact = new ContactsMember();
				contact.setContactName(c.getString(c
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				contact.setContactNumber(c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

				allContacts.add(contact);

			}
			c.close();

		}

		try {
			// The task reads the inbox off the UI thread; the progress dialog shown next is
			// dismissed in its onPostExecute.
			new GetSmsInBackground().execute(); // calling an Async task
			progressdialog = ProgressDialog.show(this, "",
					"Fetching messages...", true);

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

		Button buttonRight = (Button) findViewById(R.id.button2);
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selection is rebuilt from nothing on each press: custom texts first, then
				// the ticked inbox messages.
				selectedMessages.clear();
				for (Messages msg : customMessages) {
					// After the clear this remove only matters if customMessages holds the same
					// object twice; remove-then-add keeps a single entry for it.
					selectedMessages.remove(msg);
					selectedMessages.add(msg);
				}
				
					
				// Only messages in the list currently shown are read, so a ticked message hidden
				// by the search is not sent.
				for (int x = 0; x < searchArrayList.size(); x++) {
					Integer ID = searchArrayList.get(x).getID();
					if (itemChecked[ID] == true) {
						selectedMessages.add(searchArrayList.get(x));
					}
				}

				doLaunchContactPicker(v);

			}
		});

		Button buttonLeft = (Button) findViewById(R.id.button1);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAllCheckBoxes();
			}
		});
		
		
		ImageButton imgbtn = (ImageButton) findViewById(R.id.imageButtonSearchContact);
		 imgbtn.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		        		ImageButton searchSwitch = (ImageButton)findViewById(R.id.imageButtonSearchContact);
		        		//Image is message, activity is search by contact.
		        		if (byContact) {
		        			searchSwitch.setImageResource(R.drawable.messageicon);
		    				byContact = false;
		        			Toast.makeText(getApplicationContext(), "Search by Message Content", Toast.LENGTH_SHORT).show();
		        		} else {
		        			searchSwitch.setImageResource(R.drawable.contacticon);
		    				byContact = true;		        			
		        			Toast.makeText(getApplicationContext(), "Search by Contact Name", Toast.LENGTH_SHORT).show();
		        		}
		            }
		        });

		
	}

	public void doLaunchContactPicker(View view) {
		Intent contactPickerIntent = new Intent(this, SelectContacts.class);
		startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Needs an OK result, the picker's request code and a "Contacts" extra before anything is
		// done.
		if (resultCode == RESULT_OK && requestCode == CONTACT_PICKER_RESULT
				&& data.hasExtra("Contacts")) {

			ArrayList<String> contactsReceived = data
					.getStringArrayListExtra("Contacts");


			// The confirmation, and so any sending, happens only when the picker returns "check"
			// as 1.
			if (data.getExtras().getInt("check") == 1) {

				contactsReceivedForDialog = contactsReceived;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Element [1] counts message-recipient pairs and element [0] counts network parts;
				// the dialog reports them in that order.
				Integer[] numberOfSMS = countSMS(contactsReceived,
						selectedMessages);
				builder.setMessage(
						"You're attempting to send "
								+ Integer.toString(numberOfSMS[1])
								+ " messages, divided into "
								+ Integer.toString(numberOfSMS[0])
								+ " messages for your network. Note: Android limits sending 100 messages per hour. Do you want to continue?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();

			}

		}
		// Result of customMessage, matched by the same 19998 request code it was started with.
		if (resultCode == RESULT_OK && requestCode == 19998
				&& data.hasExtra("ExtraMSG")) {
			String extramessage = data.getStringExtra("ExtraMSG");
			Messages msg = new Messages();
			msg.setMessage(extramessage);
			// Adding it to customMessages as well lets it survive the send button, which rebuilds
			// selectedMessages from scratch.
			selectedMessages.add(msg);
			customMessages.add(msg);
			Toast.makeText(getApplicationContext(), "Your custom message will stay till you send it once or clear the custom messages.", Toast.LENGTH_SHORT).show();
			
		}

	}

	/**
	 * Loops over every message for every number. Example: two texts and three numbers, where the
	 * first fits one part and the second splits into two: undivided is 6 and count is 3 + 6 = 9.
	 */
	private Integer[] countSMS(ArrayList<String> numbers,
			ArrayList<Messages> messages) {
		int count = 0;
		int undivided = 0;

		SmsManager manager = SmsManager.getDefault();

		for (Messages msg : messages) {
			for (String s : numbers) {

				// divideMessage splits a text into the parts the SMS layer would send, so a long
				// text adds more than one to count.
				ArrayList<String> parts = manager.divideMessage(msg
						.getMessage());
				undivided++;
				for (String s1 : parts) {

					count++;

				}
			}

		}
		Integer[] numberOfSMS = new Integer[2];
		numberOfSMS[0] = count;
		numberOfSMS[1] = undivided;
		return numberOfSMS;

	}

	/**
	 * Yes starts the sending; No leaves selectedMessages and contactsReceivedForDialog as they
	 * are.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Toast.makeText(getApplicationContext(),
						"Messages are being deployed in background.",
						Toast.LENGTH_SHORT).show();

				Button button = (Button) findViewById(R.id.button2);
				button.setEnabled(false);
				// startService returns at once and the sending happens in the service, so the
				// button is enabled again right away.
				sendInBackService();
				addToCounter();
				button.setEnabled(true);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// No button clicked
				break;
			}
		}
	};

	/**
	 * Passes only the message texts, under "Messages", and the recipients from the last picker
	 * result, under "Numbers".
	 */
	public void sendInBackService() {
		Intent intent = new Intent(this, SendSMSBackgroundService.class);
		ArrayList<String> messages = new ArrayList<String>();
		messages = makeSelectedToArrayString();
		intent.putStringArrayListExtra("Messages", messages);
		intent.putStringArrayListExtra("Numbers", contactsReceivedForDialog);
		startService(intent);
	}

	public ArrayList<String> makeSelectedToArrayString() {
		ArrayList<String> messages = new ArrayList<String>();
		for (Messages msg : selectedMessages) {
			messages.add(msg.getMessage());
		}
		return messages;

	}

	private boolean allSelected = false;

	/**
	 * Toggles between ticking and unticking every message in the list currently shown, writing
	 * itemChecked by ID and updating any row views that are attached.
	 */
	void selectAllCheckBoxes() {
		ListView listView1 = (ListView) findViewById(R.id.ListView01);

		if (allSelected == false) {

			for (int x = 0; x < searchArrayList.size(); x++) {
				Integer ID = searchArrayList.get(x).getID();
				itemChecked[ID] = true;
		
				// getChildAt returns null past the attached rows; those are skipped here and
				// getView restores their boxes from itemChecked when they are bound.
				LinearLayout itemLayout = (LinearLayout) listView1.getChildAt(x);
		
				if (itemLayout != null) {
					CheckBox checkBox = (CheckBox) itemLayout
							.findViewById(R.id.checkBox1);
		
						checkBox.setChecked(true);
						allSelected = true;
				
				}
				Button button1 = (Button) findViewById(R.id.button1);
				button1.setText("Deselect All");
				
			}

		} else {
			for (int x = 0; x < searchArrayList.size(); x++) {
				Integer ID = searchArrayList.get(x).getID();
				itemChecked[ID] = false;
		
				LinearLayout itemLayout = (LinearLayout) listView1.getChildAt(x);
		
				if (itemLayout != null) {
					CheckBox checkBox = (CheckBox) itemLayout
							.findViewById(R.id.checkBox1);
		
						checkBox.setChecked(false);
						allSelected = false;

				}
				Button button1 = (Button) findViewById(R.id.button1);
				button1.setText("Select All");

			}
				
		}
	
	}

	/**
	 * Called on the UI thread from onPostExecute with the freshly loaded inbox; it also sets
	 * AllMessages, the source for the search box.
	 */
	void setList(final ArrayList<Messages> msgs) {
		ListView ListView1 = (ListView) findViewById(R.id.ListView01);
		ListView1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// With no messages, an error dialog is shown whose Ok closes the activity.
		if (msgs == null || msgs.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}

					});
			builder.setTitle("Error");
			builder.setMessage("You have no messages in your phone.");
			builder.show();

		} else {

			// IDs are inbox positions, so a reload clears every tick rather than leave one on the
			// message that now holds that position.
			itemChecked = new boolean[msgs.size()];
			adapter = new ListAdapter(this, 0, msgs);

		}

		// In the empty case adapter keeps its previous value, which is null on the first load.
		ListView1.setAdapter(adapter);
		ListView1.requestFocus();
		ListView1.setTextFilterEnabled(true);
		

		AllMessages = msgs;

	}

	/**
	 * Rebuilds selectedMessages from a flag array indexed by list position, copying only each
	 * flagged message's text from history.
	 */
	public void checkItemsOut(boolean[] itemsChecked) {
		selectedMessages.clear();
		for (int x = 0; x < searchArrayList.size(); x++) {

			if (itemsChecked[x]) {
				{
					String message = history.get(x).getMessage();
					Messages m = new Messages();
					m.setMessage(message);

					selectedMessages.add(m);
				}
			}
		}

	}

	public void showAbout(Context context) {
		AlertDialog.Builder aboutBox = new AlertDialog.Builder(context);
		aboutBox.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		aboutBox.setTitle("About");
		aboutBox.setMessage("Author: Alex Sample\n" + "Contact me at: alex.sample@mail.example");
		aboutBox.show();
	}
	
	public void showBoxLater(Context context) {
		AlertDialog.Builder eulaBox = new AlertDialog.Builder(context);
		eulaBox.setPositiveButton("Already Accepted",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				}
				
				);
		eulaBox.setTitle("End User License Agreement");
		eulaBox.setMessage(getResources().getString(R.string.eula));
		eulaBox.show();
	}
	
	public void showHelpLater(Context context) {
		AlertDialog.Builder eulaBox = new AlertDialog.Builder(context);
		eulaBox.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				}
				);
		eulaBox.setTitle("Important-Help/Guide");
		eulaBox.setMessage(getResources().getString(R.string.mainHelp));
		eulaBox.show();		
	}
	

	/**
	 * Shown at every start until Accept stores PREFERENCE_EULA_ACCEPTED as true.
	 */
	public void showBox(final Context context) {

		final SharedPreferences preferences = getSharedPreferences(
				"PREFERENCES_EULA", Context.MODE_PRIVATE);

		boolean accepted = preferences.getBoolean(
				"PREFERENCE_EULA_ACCEPTED", false);

		if (!accepted) {

			AlertDialog.Builder eulaBox = new AlertDialog.Builder(context);
			eulaBox.setPositiveButton("Accept",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putBoolean("PREFERENCE_EULA_ACCEPTED", true);
							editor.commit();

						}
					});
			eulaBox.setNegativeButton("Decline", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}

			});

			// Dismissing the box with Back counts as declining and finishes the activity too.
			eulaBox.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();

				}
			});

			eulaBox.setTitle("End User License Agreement");
			eulaBox.setMessage(getResources().getString(R.string.eula));
			eulaBox.show();

		}

	}
	
	/**
	 * Shown at every start until its Ok is pressed once, which stores doNotShowAgainMain.
	 */
	public void showHelp(final Context context) {

		final SharedPreferences settings = getSharedPreferences("Help", 0);
		boolean temp = settings.getBoolean("doNotShowAgainMain", false);
		if (temp == false) {
			AlertDialog.Builder eulaBox = new AlertDialog.Builder(context);
			eulaBox.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("doNotShowAgainMain", true);
							editor.commit();
						}
					});
		
			eulaBox.setTitle("Important-Help/Guide");
			eulaBox.setMessage(getResources().getString(R.string.mainHelp));
			eulaBox.show();
		
		}
	
	}

	
	/**
	 * Runs on the task's worker thread: each joined inbox string becomes a Messages entry with the
	 * body, the sender's contact name or raw address, and its index.
	 */
	ArrayList<Messages> GetMessages() {
		ArrayList<Messages> results = new ArrayList<Messages>();
		List<String> messages = getSms();

		if (messages != null && messages.size() != 0) {

			for (Integer x = 0; x < messages.size(); x++) {
			
				// getSms joins body and address with this separator, so MSG[0] is the body and
				// MSG[1] is the address.
				String[] MSG = messages.get(x).split("AUUXXIICCPP");
				String name = getContactNameFromNumber(MSG[1]);
				
				Messages sr1 = new Messages();
				sr1.setMessage(MSG[0]);
				sr1.setPhone(name);
				// The ID is the message's index in the full, unfiltered list. itemChecked is
				// indexed by this ID, not by row position, so a check survives filtering and
				// rebuilt adapters. setList sizes itemChecked to this list.
				sr1.setID(x);
				results.add(sr1);
			}

			return results;
		}

		return results;

	}

	/**
	 * Returns the first contact name whose stored number equals the address exactly, or the
	 * address itself when none does; a number stored with different formatting will not match.
	 */
	private String getContactNameFromNumber(String number) {

		ContactsMember contact = new ContactsMember();
		contact.setContactNumber(number);
		for (int x = 0; x < allContacts.size(); x++) {
			if (allContacts.get(x).getContactNumber().equals(number)) {
				String name = allContacts.get(x).getContactName();
				number = name;
				break;
			}
		}

		return number;
	}
	
	/**
	 * Reads the body and address of every inbox row, in the provider's default order, and joins
	 * each pair with the separator that GetMessages splits on.
	 */
	public List<String> getSms() {

		Uri mSmsQueryUri = Uri.parse("content://sms/inbox");

		ArrayList<String> messages = new ArrayList<String>();
		ContentResolver cr = getContentResolver();
		Cursor cursor = null;

		try {
			// A null projection returns all columns; body and address are then found by name.
			cursor = cr.query(mSmsQueryUri, null, null, null, null);

			if (cursor == null) {
				return messages;
			}

			for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor
					.moveToNext()) {
				final String body = cursor.getString(cursor
						.getColumnIndexOrThrow("body"));

				String number = cursor.getString(cursor
						.getColumnIndexOrThrow("address"));
				String Content = body + "AUUXXIICCPP" + number;
				messages.add(Content);

			}
		} catch (Exception e) {

			// On any failure the rows read so far are kept and returned; the finally block still
			// closes the cursor.
			MessagesList = messages;
			return messages;
		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

		MessagesList = messages;
		return messages;
	}

	/**
	 * Sets the icon from byContact but leaves byContact unchanged.
	 */
	public void switchSearch(View v) {
		ImageButton searchSwitch = (ImageButton)findViewById(R.id.imageButtonSearchContact);
		searchSwitch.setImageResource(R.drawable.messageicon);
		if (byContact) {
			searchSwitch.setImageResource(R.drawable.messageicon);
			byContact = true;      
      
        
		} else {			
			searchSwitch.setImageResource(R.drawable.contacticon);
			byContact = false;
		}			
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		
		return true;
	}
	
	/**
	 * Items handled here return true; any other item is passed to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.itemReloadMessages:
			reload();
			break;
		case R.id.itemClear:
			clearMessagesCounter();
			break;
		case R.id.itemCustomMessage:
			customMessage();
			break;
		case R.id.itemCustomMessageClear:
			clearCustomMessages();
			Toast.makeText(getApplicationContext(), "Custom Messages cleared.", Toast.LENGTH_SHORT).show();
			break;
		case R.id.itemHistory:
			history();
			break;
		case R.id.itemHelp:
			showHelpLater(this);
			break;
		case R.id.itemEula:
			showBoxLater(this);
			break;
		case R.id.itemAbout:
			showAbout(this);
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	/**
	 * Reloads the inbox without a new progress dialog; setList then resets every tick because IDs
	 * are positions in the new list.
	 */
	private void reload() {
		try {
			new GetSmsInBackground().execute(); // calling an Async task
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}



	private void history() {
		Intent historyIntent = new Intent(this, History.class);
		startActivity(historyIntent);
		
	}

	private void clearMessagesCounter() {
		SharedPreferences settings = getSharedPreferences("Messages Sent", 0);
		TextView tv = (TextView)findViewById(R.id.textViewCounter);
		tv.setText("Messages Sent: 0");
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Sent", 0);
		editor.commit();
	}
	
	/**
	 * Removes from the selection every entry whose text equals a custom message, so a ticked inbox
	 * message with the same text is removed too.
	 */
	public void clearCustomMessages() {
		
		if (customMessages != null) {
			for (Messages msg : customMessages) {
				// Iterating over a copy lets entries be removed from selectedMessages without a
				// ConcurrentModificationException.
				for (Messages sel : new ArrayList<Messages>(selectedMessages)) {
					if (sel.getMessage().equals(msg.getMessage())) {
						selectedMessages.remove(sel);
					}
				}
			}
		}
		customMessages.clear();
		
	}

	public void customMessage() {
		
		
		Intent customMessageIntent = new Intent(this, CustomMessage.class);
		// The request code must match the one onActivityResult checks for the custom text.
		startActivityForResult(customMessageIntent, 19998);
	}

	/**
	 * Shows the total with the part count ([0]) added, not the pair count. Only the service stores
	 * it, once it has sent.
	 */
	private void addToCounter() {
		SharedPreferences settings = getSharedPreferences("Messages Sent", 0);

		// Counts from the same recipients and selection as the confirmation dialog, so the figure
		// shown matches the parts it reported.
		Integer[] numbersent = countSMS(contactsReceivedForDialog, selectedMessages);
		Integer newSent = numbersent[0];
		Integer oldSent = settings.getInt("Sent",0);
		newSent = newSent + oldSent;
		TextView CounterView = (TextView)findViewById(R.id.textViewCounter);
		CounterView.setText("Messages Sent: "+ newSent);
	}

	/**
	 * Loads the inbox on a worker thread and hands the list to setList on the UI thread.
	 */
	class GetSmsInBackground extends AsyncTask<String, Integer, ArrayList<Messages>> {

		@Override
		protected ArrayList<Messages> doInBackground(String... faltoo) {
			ArrayList<Messages> list = new ArrayList<Messages>();
			list = GetMessages();

			return list;
		}

		/**
		 * Runs on the UI thread, which setList needs because it touches views.
		 */
		protected void onPostExecute(ArrayList<Messages> msgs) {

			setList(msgs);
			progressdialog.dismiss();
		}

	}

	private ArrayList<Messages> searchArrayList = new ArrayList<Messages>();
	private ArrayList<Messages> history;

	/**
	 * Shows Messages rows from searchArrayList, the outer field that this adapter and its filter
	 * replace, with each checkbox bound to itemChecked by message ID.
	 */
	public class ListAdapter extends ArrayAdapter<Messages> {

		private LayoutInflater mInflater;
		private ItemsFilter mFilter;

		public ListAdapter(Context context, int textViewResourceId,
				ArrayList<Messages> results) {
			super(context, textViewResourceId, results);
			// searchArrayList is replaced every time an adapter is built, and is empty before the
			// first. Select All and the send button always read the list currently shown. history
			// keeps this adapter's whole list for its filter.
			searchArrayList = results;
			history = results;
			mInflater = LayoutInflater.from(context);
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is handed back, and its
			// child views are cached in a ViewHolder tag.
			if (convertView == null) {
				
				convertView = mInflater.inflate(R.layout.list, null);
		
				holder = new ViewHolder();
		
				holder.txtName = (TextView) convertView.findViewById(R.id.name);
				holder.txtCityState = (TextView) convertView
						.findViewById(R.id.cityState);
				holder.txtPhone = (TextView) convertView
						.findViewById(R.id.phone);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox1);

				convertView.setTag(holder);
			} else {
				
				holder = (ViewHolder) convertView.getTag();
		
			}

			// If the filter has shrunk searchArrayList below this position, the row keeps its old
			// contents.
			if (position < searchArrayList.size()) {


				holder.txtName
						.setText(searchArrayList.get(position).getMessage());
				holder.txtCityState.setText(searchArrayList.get(position)
						.getCityState());
				holder.txtPhone.setText("Message Sent By: "
						+ searchArrayList.get(position).getPhone());
				Integer ID = searchArrayList.get(position)
						.getID();
				// A recycled row may still show another message's tick, so the box is always reset
				// from that message's flag.
				holder.checkBox.setChecked(itemChecked[searchArrayList.get(
						position).getID()]);
				holder.checkBox.setTag(ID);

			}

			final CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);

			// Only the click listener writes itemChecked; setChecked calls from binding and Select
			// All do not fire clicks, so they never write back.
			holder.checkBox
					.setOnCheckedChangeListener(null);

			// The listener keeps the bound position and reads searchArrayList when clicked to find
			// the ID to flag.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
	
					{
						if (checkBox.isChecked() == true) {
			
							Integer ID = searchArrayList.get(position).getID();
							itemChecked[ID] = true;
							
						} else {
			
							Integer ID = searchArrayList.get(position).getID();
							itemChecked[ID] = false;
						}
					}

				}
			});
			return convertView;

		}

		@Override
		public int getCount() {
			// Only the rows that the list filter kept are drawn.
			return searchArrayList.size();
		}

		@Override
		public Filter getFilter() {

			// A new filter is built on each call; all of them read the shared history and
			// searchArrayList fields.
			ItemsFilter filter = new ItemsFilter();

			return filter;
		}

		/**
		 * Runs the list's own text filter: performFiltering builds the match list on a worker
		 * thread and publishResults swaps it in on the UI thread.
		 */
		private class ItemsFilter extends Filter {
			ArrayList<Messages> faltoo = null;

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {

				FilterResults results = new FilterResults();
				// An empty or null prefix restores the adapter's whole list from history.
				if (prefix != null && prefix.length() != 0) {
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<Messages> items;
			
					items = history;
					int count = items.size();

					final ArrayList<Messages> newItems = new ArrayList<Messages>();
					
					String itemName;
					// Matching ignores case. Content mode accepts the prefix anywhere in the body;
					// contact mode only at the start of the sender, so "ab" matches "Abc" but not
					// "Cab".
					if (byContact == false) {
					
						for (int i = 0; i < count; i++) {
							final Messages item = items.get(i);
							itemName = item.getMessage().toString().toLowerCase();
							if (itemName.contains(prefixString))
								newItems.add(item);

						}
					} else {
						for (int i = 0; i < count; i++) {
							final Messages item = items.get(i);
							itemName = item.getPhone().toString().toLowerCase();
							if (itemName.startsWith(prefixString))
								newItems.add(item);

						}

					}
					results.values = newItems;
					results.count = newItems.size();

				} else {

					results.values = history;
					results.count = history.size();

				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence prefix,
					FilterResults results) {

				// Replacing the shared field changes what getCount, getView, Select All and the
				// send button see.
				searchArrayList = (ArrayList<Messages>) results.values;

				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					// With no matches the list is marked invalid instead of being told its data
					// changed.
					notifyDataSetInvalidated();
				}

			}

		}

	}

	static class ViewHolder {
		TextView txtName;
		TextView txtCityState;
		TextView txtPhone;
		CheckBox checkBox;
	}

	/**
	 * Filters AllMessages by the same rules as ItemsFilter and sets a new adapter each time, which
	 * also resets searchArrayList and history.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence constraint, int start,
				int before, int count) {

			String searchText = constraint.toString();

			ArrayList<Messages> Result = new ArrayList<Messages>();
			// Clearing the search box shows the whole inbox again.
			if (constraint == null || constraint.length() == 0) {

				 ListView ListView1 = (ListView) findViewById(R.id.ListView01);
				 adapter = new ListAdapter(
				 getApplicationContext(), 0, AllMessages);
				 ListView1.setAdapter(adapter);
		
			} else {

				for (int x = 0; x < AllMessages.size(); x++) {
					if (byContact == false) {
						if (AllMessages.get(x).getMessage().toLowerCase()
								.contains(constraint.toString().toLowerCase())) {
							Result.add(AllMessages.get(x));
						}
					} else {
						if (AllMessages.get(x).getPhone().toLowerCase()
								.startsWith(constraint.toString().toLowerCase())) {
							Result.add(AllMessages.get(x));
						}

					}

				}

				// When nothing matches, the current list stays and only a toast is shown.
				if (Result.size() == 0) {
					Toast.makeText(getApplicationContext(), "No matching result.", Toast.LENGTH_SHORT).show();
				} else {
					ListView ListView1 = (ListView) findViewById(R.id.ListView01);
					adapter = new ListAdapter(
							getApplicationContext(), 0, Result);
					ListView1.setAdapter(adapter);

				}

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Abstract Implementation
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Abstract Implementation
		}
	};

}
