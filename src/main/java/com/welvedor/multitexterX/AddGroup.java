/*
 * Lets the user pick phone contacts and save them under a group name. onCreate reads every phone
 * entry sorted by name and gives each one an ID equal to its position. ContactsAdapter shows the
 * list and narrows it as the search box changes. Checkbox taps and Select All set flags in
 * itemChecked by ID. After each change, checkItemsOut rebuilds selectedContacts against the full
 * list. The add button calls end, which stores one database row per chosen contact, appends the
 * name to the "Group Names" preferences and returns RESULT_OK.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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

public class AddGroup extends Activity {

	/**
	 * The constructor sets both static lists to the same list. Filtering later replaces
	 * allContacts4Adapter with the matching subset, while history keeps the full list, where each
	 * contact's index equals its ID.
	 */
	private static ArrayList<ContactsMember> allContacts4Adapter;
	private static ArrayList<ContactsMember> history;
	private ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
	ContactsAdapter adapter = null;
	/**
	 * Holds one flag per contact ID, so IDs 0 to 99999 fit. Flags are keyed by ID, not by row
	 * position, so ticks survive filtering and scrolling.
	 */
	private boolean[] itemChecked = new boolean[100000];
	/**
	 * Decides whether the next Select All press selects or clears.
	 */
	private boolean allSelected = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.addgroup);

		// Only name and number are read. Sorting by display name means IDs follow alphabetical
		// order.
		String[] projection = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
		String sort = Phone.DISPLAY_NAME + " ASC";

		Cursor c = this.getContentResolver().query(Phone.CONTENT_URI,
				projection, null, null, sort);

		ArrayList<ContactsMember> allContacts = new ArrayList<ContactsMember>();

		// When the query returns null, the adapter still receives an empty list, so the screen
		// shows no rows.
		if (c == null) {
			Toast.makeText(this, "Contacts couldn't be retrieved.",
					Toast.LENGTH_SHORT).show();
		} else {

			// x becomes each contact's ID, so an ID is the contact's index in allContacts, the
			// list that later becomes history.
			Integer x = 0;
			for (boolean hasData = c.moveToFirst(); hasData; hasData = c
					.moveToNext()) {
				ContactsMember contact = new ContactsMember();
				contact.setContactName(c.getString(c
						.getColumnIndex(Phone.DISPLAY_NAME)));
				contact.setContactNumber(c.getString(c
						.getColumnIndex(Phone.NUMBER)));
				contact.setID(x);
				allContacts.add(contact);
				x++;
			}
			c.close();
		}

		ListView contactListView = (ListView) findViewById(R.id.addGroupListView);

		adapter = new ContactsAdapter(this, 0, allContacts);
		contactListView.setAdapter(adapter);
		contactListView.setTextFilterEnabled(true);
		contactListView.requestFocus();

		Button addGroupButton = (Button) findViewById(R.id.buttonAddGroup);
		addGroupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditText groupNameBox = (EditText) findViewById(R.id.editTextAddGroupName);
				Editable groupName = groupNameBox.getText();

				// A name of only spaces or tabs counts as empty and is rejected.
				if (!groupName.toString().trim().equals("")) {
					// Both a non-blank name and at least one ticked contact are needed before end
					// runs.
					if (selectedContacts.size() == 0) {
						Toast.makeText(getApplicationContext(),
								"Please select a contact.", Toast.LENGTH_LONG)
								.show();
					} else
						end(groupName);
				} else
					Toast.makeText(getApplicationContext(),
							"Please enter a Group Name.", Toast.LENGTH_LONG)
							.show();
			}
		});

		Button selectAll = (Button) findViewById(R.id.buttonAddGroupSelectAll);
		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectAllCheckBoxes();

			}
		});

		EditText searchBox = (EditText) findViewById(R.id.editTextAddGroupSearch);
		searchBox.addTextChangedListener(watcher);

	}

	/**
	 * Sets or clears the flag of every contact in the current list, which may be filtered, so with
	 * a search active only matching contacts change. Every row gets the same value, so updating
	 * whichever child views exist is enough. Rows off screen read their flag in getView when they
	 * appear. The selection is rebuilt afterwards.
	 */
	void selectAllCheckBoxes() {
		ListView listView1 = (ListView) findViewById(R.id.addGroupListView);

		if (!allSelected) {
			for (int x = 0; x < allContacts4Adapter.size(); x++) {
				Integer ID = allContacts4Adapter.get(x).getID();
				itemChecked[ID] = true;

				LinearLayout itemLayout = (LinearLayout) listView1
						.getChildAt(x);

				if (itemLayout != null) {
					CheckBox checkBox = (CheckBox) itemLayout
							.findViewById(R.id.checkBoxContacts);
					checkBox.setChecked(true);
					allSelected = true;
				}

				((Button) findViewById(R.id.buttonAddGroupSelectAll))
						.setText("Deselect All");
			}

			checkItemsOut(itemChecked);

		} else {
			for (int x = 0; x < allContacts4Adapter.size(); x++) {
				Integer ID = allContacts4Adapter.get(x).getID();
				itemChecked[ID] = false;

				LinearLayout itemLayout = (LinearLayout) listView1
						.getChildAt(x);

				if (itemLayout != null) {
					CheckBox checkBox = (CheckBox) itemLayout
							.findViewById(R.id.checkBoxContacts);
					checkBox.setChecked(false);
					allSelected = false;
				}

				((Button) findViewById(R.id.buttonAddGroupSelectAll))
						.setText("Select All");
			}

			checkItemsOut(itemChecked);

		}
	}

	/**
	 * Clears and rebuilds selectedContacts by scanning every flag and reading each checked ID from
	 * history, which relies on an ID being its index there. The copies carry only name and number.
	 * Example: flags at 0 and 3 give two entries, copied from history entries 0 and 3.
	 */
	public void checkItemsOut(boolean[] itemsChecked) {
		selectedContacts.clear();

		for (int x = 0; x < itemsChecked.length; x++) {
			if (itemsChecked[x] == true) {
				// itemsChecked has been checked.
				String number = history.get(x).getContactNumber();
				String name = history.get(x).getContactName();

				ContactsMember m = new ContactsMember();
				m.setContactNumber(number);
				m.setContactName(name);

				selectedContacts.add(m);
			}
		}

	}

	/**
	 * Callers have already checked that the name is not blank and that at least one contact is
	 * selected.
	 */
	public void end(Editable groupName) {

		Intent data = new Intent();

		ArrayList<String> groups = new ArrayList<String>();

		DBAdapter db = new DBAdapter(getApplicationContext());
		db.open();

		// Makes one insert per selected contact, each carrying the same group name.
		for (int index = 0; index < selectedContacts.size(); index++) {
			db.insertTitle(groupName.toString(), selectedContacts.get(index)
					.getContactName(), selectedContacts.get(index)
					.getContactNumber()); // STORING DATA
		}

		db.close();

		SharedPreferences settings = getSharedPreferences(
				"Group Names", 0);
		SharedPreferences.Editor editor = settings.edit();
		Integer numberOfGroups = settings.getInt("numberOfGroups", 0);

		// Example: numberOfGroups 2 reads GroupName0 and GroupName1. The new name is then written
		// at GroupName2 and the count becomes 3. Only the new key and the count are written back.
		if (numberOfGroups != 0) {
			for (Integer x = 0; x < numberOfGroups; x++) {
				groups.add(settings.getString("GroupName"
						+ Integer.toString(x), "Blank"));
			}
		}

		groups.add(groupName.toString());

		editor.putString("GroupName" + Integer.toString(groups.size() - 1),
				groups.get(groups.size() - 1));
		editor.putInt("numberOfGroups", groups.size());

		// commit writes synchronously, so the preferences are saved before the result is returned.
		editor.commit();

		Toast.makeText(getApplicationContext(), "Group added.",
				Toast.LENGTH_SHORT).show();

		// The returned Intent has no extras; the caller learns only success from RESULT_OK.
		setResult(RESULT_OK, data);
		super.finish();
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke filters the full list again through the adapter's one filter. Results
			// reach publishResults on the UI thread, in typing order.
			adapter.getFilter().filter(s);
		}

	};

	public class ContactsAdapter extends ArrayAdapter<ContactsMember> {

		private LayoutInflater mInflater;
		// One filter for all keystrokes, so results show in typing order.
		private Filter filter;
		
		public ContactsAdapter(Context context, int textViewResourceId,
				ArrayList<ContactsMember> results) {
			super(context, textViewResourceId, results);

			allContacts4Adapter = results;
			history = results;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Rows are recycled through ViewHolder, so the views are looked up once per inflated row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.contactlist, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) convertView
						.findViewById(R.id.ContactName);
				holder.txtPhone = (TextView) convertView
						.findViewById(R.id.ContactPhone);
				holder.txtCityState = (TextView) convertView
						.findViewById(R.id.ContactState);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBoxContacts);
				holder.checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_all));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtName.setText(getItem(position).getContactName());
			holder.txtPhone.setText(getItem(position).getContactNumber());
			// ID is read on every bind and captured, so a recycled row's listener updates the
			// contact the row shows now.
			final Integer ID = allContacts4Adapter.get(position).getID();
			holder.checkBox.setChecked(itemChecked[allContacts4Adapter.get(
					position).getID()]);
			// The box is set from the flag before listeners are swapped. setChecked fires no click
			// listener, so binding a row never changes a flag; only a user tap reaches the click
			// handler.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.checkBox.isChecked() == true) {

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
		 * Count and items come from the filtered list, so positions refer to visible rows, while
		 * flags are kept by ID.
		 */
		public int getCount() {
			return allContacts4Adapter.size();
		}

		public ContactsMember getItem(int position) {
			return allContacts4Adapter.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public Filter getFilter() {
			// Created once on first use and then reused for every keystroke.
			if (filter == null)
				filter = new ItemsFilter();
			return filter;
		}

		private class ItemsFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {

				FilterResults results = new FilterResults();

				// A null or empty prefix restores the full history list itself, not a copy.
				if (prefix == null || prefix.length() == 0) {
					results.values = history;
					results.count = history.size();

					return results;
				} else {
					String prefixString = prefix.toString().toLowerCase();

					final ArrayList<ContactsMember> items = history;

					final int count = items.size();

					final ArrayList<ContactsMember> newItems = new ArrayList<ContactsMember>(
							count);

					for (int i = 0; i < count; i++) {
						final ContactsMember item = items.get(i);

						// Case-insensitive prefix match on the display name only. A contact
						// with no name never matches.
						final String itemName = item.getContactName() == null ? ""
								: item.getContactName().toString().toLowerCase();

						// Example: typing "Mo" gives prefix "mo", which keeps "Mom" but not "Tom
						// Mo".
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
			protected void publishResults(CharSequence prefix,
					FilterResults results) {
				// Replaces the list that getCount and getItem read. With zero matches the list
				// view is invalidated instead of refreshed.
				allContacts4Adapter = (ArrayList<ContactsMember>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}

	/**
	 * Keeps a row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtPhone;
		TextView txtCityState;
		CheckBox checkBox;

	}

}
