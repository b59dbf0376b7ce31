/*
 * Shows the stored send history in a list, newest first, with one checkbox per row. Ticking a row
 * updates itemChecked and rebuilds selectedRecords, which Retry and deleteSelected then read.
 * Retry looks up each selected record's identifier, loads the failed numbers and messages stored
 * under it, and hands them to the background send service. Each delete removes database rows by
 * row ID and then calls initAgain, which reloads the list and clears all ticks. setTheme runs on
 * every resume and uses historyListView, so onCreate must have assigned it first; the activity
 * lifecycle guarantees this.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.RequestException;

import java.util.ArrayList;

public class History extends Activity {

	/**
	 * Records in display order, newest first; list position x refers to history.get(x) and to
	 * itemChecked[x].
	 */
	ArrayList<Records> history = new ArrayList<Records>();

	/**
	 * Rebuilt from scratch by checkItemsOut after every tick; each entry is a new Records holding
	 * only the date, sent count and row ID of a ticked row.
	 */
	ArrayList<Records> selectedRecords = new ArrayList<Records>();

	/**
	 * Tick state indexed by list position. It is sized to the list, and cleared, each time the
	 * list is loaded.
	 */
	private boolean itemChecked[] = new boolean[1000];

	/**
	 * Assigned in onCreate; setTheme reads it.
	 */
	ListView historyListView;

	/**
	 * Takes a View so a click handler can call it; the view is ignored.
	 */
	public void gohome(View v) {
		Home(this);
	}

	public void create(View v) {
		// Create a Single Multitext
		Intent selectMessagesIntent = new Intent();
		selectMessagesIntent.setClass(getApplicationContext(), SelectMessages.class);
		startActivity(selectMessagesIntent);
	}

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if NewMultiTexter is already in the task, the activities above
	 * it are finished instead of a second copy being stacked on top.
	 */
	private void Home(Context context) {
		Intent intent = new Intent(context, NewMultiTexter.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Chooses the About screen that matches the saved "Theme Name", defaulting to "Default" when
	 * unset; a name matching no branch starts nothing.
	 */
	public void About() {
		SharedPreferences prefsTheme = getSharedPreferences("Theme", MODE_PRIVATE);
		String themename = prefsTheme.getString("Theme Name", "Default");

		if (themename.equals("Default")) {
			final Intent aboutIntent = new Intent(this, About.class);
			startActivity(aboutIntent);
		} else if (themename.equals("Blue")) {
			final Intent aboutIntent = new Intent(this, AboutBlue.class);
			startActivity(aboutIntent);
		} else if (themename.equals("Light Blue")) {
			final Intent aboutIntent = new Intent(this, AboutLightBlue.class);
			startActivity(aboutIntent);
		} else if (themename.equals("Green")) {
			final Intent aboutIntent = new Intent(this, AboutGreen.class);
			startActivity(aboutIntent);
		} else if (themename.equals("Purple")) {
			final Intent aboutIntent = new Intent(this, AboutPurple.class);
			startActivity(aboutIntent);
		} else if (themename.equals("Silver")) {
			final Intent aboutIntent = new Intent(this, AboutSilver.class);
			startActivity(aboutIntent);
		}
	}

	/**
	 * The banner stays hidden (GONE) when no ad is found or loading fails, and is shown only after
	 * a successful load; ad clicks are ignored.
	 */
	public void initMobFox() {
		final MobFoxView mobFoxView = (MobFoxView) findViewById(R.id.mobFoxView);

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
			public void bannerLoadFailed(RequestException e) {
				mobFoxView.setVisibility(View.GONE);
			}

			@Override
			public void adClicked() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running setTheme here rather than only in onCreate means a theme changed on another
		// screen takes effect when the user returns.
		setTheme();
	}

	/**
	 * An unknown theme name changes nothing and leaves the layout's own backgrounds.
	 */
	public void setTheme() {
		SharedPreferences prefsTheme = getSharedPreferences("Theme", MODE_PRIVATE);
		String themename = prefsTheme.getString("Theme Name", "Default");

		// Every branch restyles the same seven views: title bar, bottom bar, the three title
		// buttons, the list divider and the retry button.
		if (themename.equals("Default")) {
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit));

			Button titleHome = (Button) findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home));
			historyListView.setDivider(getResources().getDrawable(R.drawable.divider_red));
			// The height is set after setDivider because ListView.setDivider resets the divider
			// height to the drawable's intrinsic height.
			historyListView.setDividerHeight(2);
			Button selectAll = (Button) findViewById(R.id.buttonRetryFailed);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
		} else if (themename.equals("Blue")) {
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_blue));
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_blue));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_blue));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_blue));

			Button titleHome = (Button) findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_blue));
			historyListView.setDivider(getResources().getDrawable(R.drawable.divider_blue));
			historyListView.setDividerHeight(2);
			Button selectAll = (Button) findViewById(R.id.buttonRetryFailed);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_blue));
		} else if (themename.equals("Light Blue")) {
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_lightblue));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_lightblue));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_lightblue));

			Button titleHome = (Button) findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_lightblue));
			historyListView.setDivider(getResources().getDrawable(R.drawable.divider_lightblue));
			historyListView.setDividerHeight(2);
			Button selectAll = (Button) findViewById(R.id.buttonRetryFailed);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_lightblue));
		} else if (themename.equals("Green")) {
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_green));
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_green));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_green));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_green));

			Button titleHome = (Button) findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_green));
			historyListView.setDivider(getResources().getDrawable(R.drawable.divider_green));
			historyListView.setDividerHeight(2);
			Button selectAll = (Button) findViewById(R.id.buttonRetryFailed);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_green));
		} else if (themename.equals("Silver")) {
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_silver));
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_silver));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_silver));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_silver));

			Button titleHome = (Button) findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_silver));
			historyListView.setDivider(getResources().getDrawable(R.drawable.divider_silver));
			historyListView.setDividerHeight(2);
			Button selectAll = (Button) findViewById(R.id.buttonRetryFailed);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_silver));
		} else if (themename.equals("Purple")) {
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
			titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_purple));
			LinearLayout mainBottomBar = (LinearLayout) findViewById(R.id.linearLayoutGroupsButtons);
			mainBottomBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_gradient_purple));

			Button titleInfo = (Button) findViewById(R.id.titlebarSearch);
			titleInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_info_purple));

			Button titlecreate = (Button) findViewById(R.id.titlebarCreateButton);
			titlecreate.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_edit_purple));

			Button titleHome = (Button) findViewById(R.id.titlebarHome);
			titleHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_home_purple));
			historyListView.setDivider(getResources().getDrawable(R.drawable.divider_purple));
			historyListView.setDividerHeight(2);
			Button selectAll = (Button) findViewById(R.id.buttonRetryFailed);
			selectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_purple));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById, including the one inside initMobFox;
		// otherwise the lookups return null.
		setContentView(R.layout.history);
		initMobFox();

		Button infoButton = (Button) findViewById(R.id.titlebarSearch);
		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				About();
			}

		});
		
		historyListView = (ListView) findViewById(R.id.listViewHistory);
		// The list shows this layout instead of rows whenever the adapter is empty.
		historyListView.setEmptyView(findViewById(R.id.relativeLayoutHistoryEmpty));
		DBAdapterOfHistory db = new DBAdapterOfHistory(this);
		db.open();
		// Columns are read by index: 0 is the date sent, 1 messages sent, 2 row ID, 3 messages
		// failed.
		Cursor c = db.getAllRecords();

		// Walk the records newest first
		if (c.moveToFirst()) {
			// moveToFirst only tests for at least one row; the walk then starts at the last row
			// and steps back, so cursor rows A, B, C become history C, B, A.
			c.moveToLast();
			do {
				Records record = new Records();
				record.setDateSent(c.getString(0));
				record.setMsgsSent(c.getInt(1));
				record.setrowID(c.getInt(2));
				record.setMsgsFailed(c.getInt(3));
				history.add(record);
			} while (c.moveToPrevious());
		}
		// The Records objects hold copied values, so the cursor and database can be closed before
		// the adapter is built.
		c.close();
		db.close();
		// Resized to the loaded list so tick positions line up with rows; a new array starts all
		// false.
		itemChecked = new boolean[history.size()];
		// The ticks actually used are the ones kept in itemChecked by the row checkbox listeners.
		historyListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Passing 0 for both resource IDs works because getView inflates its own row layout and
		// never uses ArrayAdapter's default view.
		historyListView.setAdapter(new RecordsAdapter(this, 0, 0, history));
	}

	/**
	 * Starts one background send per selected record that has stored failed messages.
	 */
	public void Retry(View v) {
		// messages should be equal to contacts
		ArrayList<String> contacts;
		ArrayList<String> messages;
		for (Records record : selectedRecords) {

			// Get the identifier for this record (record id or mRowID)
			DBAdapterOfHistory db = new DBAdapterOfHistory(getApplicationContext());
			db.open();
			// If several rows match, the loop below leaves the identifier from the last one.
			Cursor c = db.getIdentifierFromID(record.getRowID());
			
			String identifer = "";
			
			if (c.moveToFirst()) {
				c.moveToFirst();
				do {
					identifer = c.getString(0);
				} while (c.moveToNext());
			}
			c.close();
			db.close();

			// ID has been retrieved
			contacts = new ArrayList<String>();
			messages = new ArrayList<String>();
			DBAdapterOfFailed database = new DBAdapterOfFailed(getApplicationContext());
			database.open();
			// Column 0 holds the number and column 1 the message, so contacts.get(i) and
			// messages.get(i) stay paired by index.
			Cursor d = database.getDataFromDraftName(identifer);

			if (d.moveToFirst()) {
				d.moveToFirst();
				do {
					contacts.add(d.getString(0));
					messages.add(d.getString(1));
				} while (d.moveToNext());
			}
			d.close();
			database.close();
			// The log tag is the message count and the log text is the contact count.
			Log.d(Integer.toString(messages.size()), Integer.toString(contacts.size()));
			
			Intent intent = new Intent(getApplicationContext(), SendSMSBackgroundService.class);
			intent.putStringArrayListExtra("Messages", messages);
			intent.putStringArrayListExtra("Numbers", contacts);
			intent.putExtra("Failed", true);
			// A record with no failed rows starts no service.
			if(messages.size() != 0 && contacts.size() != 0){
				startService(intent);
			}
		}
	}

	/**
	 * Positions 0 to history.size() - 1 are read, so itemsChecked must be at least that long. For
	 * example, ticks [true, false, true] over three records leave selectedRecords holding copies
	 * of records 0 and 2.
	 */
	public void checkItemsOut(boolean itemsChecked[]) {
		selectedRecords.clear();

		for (int x = 0; x < history.size(); x++) {
			if (itemsChecked[x]) {

				Integer msgssent = history.get(x).getMsgsSent();
				String datesent = history.get(x).getDateSent();
				Integer rowID = (int) history.get(x).getRowID();

				Records m = new Records();
				m.setDateSent(datesent);
				m.setMsgsSent(msgssent);
				m.setrowID(rowID);

				selectedRecords.add(m);
			}
		}
	}

	/**
	 * Binds each record to a historyrow view and keeps the row checkboxes in step with
	 * itemChecked.
	 */
	public class RecordsAdapter extends ArrayAdapter<Records> {

		// This will construct the adapter list when called in OnCreate.
		private ArrayList<Records> recordsForAdapter = new ArrayList<Records>();

		private LayoutInflater mInflater;

		public RecordsAdapter(Context context, int resource, int textViewResourceId, ArrayList<Records> results) {
			super(context, resource, textViewResourceId, results);
			// This is the same list object that was passed in (history), so clearing and refilling
			// history also changes what the adapter sees.
			recordsForAdapter = results;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; the looked-up child views
			// are cached in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.historyrow, null);
				holder = new ViewHolder();

				holder.txtSent = (TextView) convertView.findViewById(R.id.textViewHRMessagesSent);
				holder.txtDate = (TextView) convertView.findViewById(R.id.textViewHRDateSent);
				holder.txtFailed = (TextView) convertView.findViewById(R.id.textViewHRMessagesFailed);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxHistoryRow);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtFailed.setText("Messages Failed: " + recordsForAdapter.get(position).getMsgsFailed());
			holder.txtSent.setText("Messages Sent: " + recordsForAdapter.get(position).getMsgsSent());
			holder.txtDate.setText("Sent on: " + recordsForAdapter.get(position).getDateSent());
			// The tick must be restored from itemChecked on every bind, because a recycled row
			// would otherwise keep the previous row's checkbox state.
			holder.checkBox.setChecked(itemChecked[position]);

			final ViewHolder holder1 = holder;

			// A new listener replaces the old one on each bind, so a recycled checkbox always
			// writes to the position it currently shows. Each click copies the checkbox state into
			// itemChecked and rebuilds the selection.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder1.checkBox.isChecked()) {
						itemChecked[position] = true;
						checkItemsOut(itemChecked);
					} else {
						itemChecked[position] = false;
						checkItemsOut(itemChecked);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Static so it holds no reference to the activity; it only caches a row's four child views.
	 */
	static class ViewHolder {
		TextView txtSent;
		TextView txtDate;
		TextView txtFailed;
		CheckBox checkBox;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.historymenu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.itemHistoryDelete:
			deleteSelected();
			return true;
		case R.id.itemHistoryDeleteAll:
			deleteAll();
			return true;
		default:
			// Items not handled here fall through to the default handling.
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Takes a View so a click handler can call it; the view is ignored.
	 */
	public void DeleteAll(View v) {
		deleteAll();
	}

	private void deleteAll() {
		DBAdapterOfHistory db = new DBAdapterOfHistory(getApplicationContext());
		db.open();
		
		// The dialog is indeterminate and cannot be cancelled; it is dismissed after the reload
		// below.
		ProgressDialog progressDialog = ProgressDialog.show(History.this, "Deletion", "Deleting all...", true, false);
		
		// Deletes, by row ID, every record currently loaded into history.
		for (int x = 0; x < history.size(); x++) {
			db.deleteRecord(history.get(x).getRowID());
		}
		db.close();
		initAgain();
		progressDialog.dismiss();
	}

	/**
	 * Takes a View so a click handler can call it; the view is ignored.
	 */
	public void DeleteSelected(View v) {
		deleteSelected();
	}

	/**
	 * Deletes only the rows in selectedRecords; with nothing selected no row is deleted, but the
	 * list is still reloaded.
	 */
	private void deleteSelected() {
		DBAdapterOfHistory db = new DBAdapterOfHistory(getApplicationContext());
		db.open();
		for (int x = 0; x < selectedRecords.size(); x++) {
			db.deleteRecord(selectedRecords.get(x).getRowID());
		}
		db.close();
		initAgain();
	}

	/**
	 * Repeats the onCreate load so the list reflects the database after deletions, and also clears
	 * the selection.
	 */
	private void initAgain() {
		history.clear();
		final ListView historyListView = (ListView) findViewById(R.id.listViewHistory);

		// populate list
		DBAdapterOfHistory db = new DBAdapterOfHistory(this);
		db.open();
		Cursor c = db.getAllRecords();

		// Walk the records newest first
		if (c.moveToFirst()) {
			c.moveToLast();
			do {
				Records record = new Records();
				record.setDateSent(c.getString(0));
				record.setMsgsSent(c.getInt(1));
				record.setrowID(c.getInt(2));
				record.setMsgsFailed(c.getInt(3));
				history.add(record);
			} while (c.moveToPrevious());
		}
		c.close();
		db.close();
		// The new all-false array makes checkItemsOut empty selectedRecords, so deleted records do
		// not stay selected.
		checkItemsOut(itemChecked = new boolean[history.size()]);

		historyListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// A new adapter is built over the refilled history, together with the freshly reset
		// itemChecked.
		historyListView.setAdapter(new RecordsAdapter(this, 0, 0, history));
	}
}
