/*
 * Lets the user pick phone contacts and store them under a new group name, using the
 * button_background_purple drawable on its buttons. onCreate loads every phone entry from the
 * contacts provider with IDs equal to list positions and passes the list to ContactsAdapter, which
 * sets the static fields history (full list) and allContacts4Adapter (list on screen). Checkbox
 * taps and select-all mark flags in itemChecked by ID, and checkItemsOut turns those flags plus
 * history into selectedContacts. Search-box changes run ItemsFilter to swap the shown list, and
 * the add button checks input before end writes the group to the database and preferences and
 * finishes.
 */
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
import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class AddGroupPurple extends Activity
{
	/**
	 * Rebuilt in full by checkItemsOut whenever the selection changes; must be non-empty for the
	 * add button to call end.
	 */
	private ArrayList<ContactsMember> selectedContacts = new ArrayList<ContactsMember>();
	ContactsAdapter adapter = null;
	/**
	 * Flags indexed by contact ID, which equals the contact's index in history, so IDs must stay
	 * below the array length of 100000. Because they are keyed by ID, flags stay correct under any
	 * filter.
	 */
	private boolean[] itemChecked = new boolean[100000];
	/**
	 * false means the next select-all press selects; true means it deselects.
	 */
	private boolean allSelected = false;

	/**
	 * Static and shared across instances of this activity; the adapter constructor sets it to the
	 * unfiltered list read by the filter and checkItemsOut.
	 */
	private static ArrayList<ContactsMember> history;
	/**
	 * The list currently shown; it begins as the same list as history and each filter result
	 * replaces it.
	 */
	private static ArrayList<ContactsMember> allContacts4Adapter;

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		this.setContentView(R.layout.addgroup);

		String[] projection = new String[]
		{
				"display_name", "data1"
		};

		// One row per phone entry, so a contact with several numbers appears once per number; the
		// name sort fixes the order IDs are handed out in.
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "display_name ASC");

		ArrayList<ContactsMember> allContacts = new ArrayList<ContactsMember>();

		ContactsMember c_member;

		// No cursor leaves the list empty, so the adapter shows nothing.
		if (c == null)
		{
			Toast.makeText(this, "Contacts couldn't be retrieved.", Toast.LENGTH_SHORT).show();
		} else
		{
			// IDs start at 0 and rise by one per row, so ID equals index in allContacts. Example:
			// the fifth row gets ID 4 and is allContacts.get(4), which checkItemsOut depends on.
			Integer x = 0;
			for (boolean hasData = c.moveToFirst(); hasData; hasData = c.moveToNext())
			{
				c_member = new ContactsMember();
				c_member.setContactName(c.getString(c.getColumnIndex("display_name")));
				c_member.setContactNumber(c.getString(c.getColumnIndex("data1")));
				c_member.setID(x);
				allContacts.add(c_member);
				x += 1;
			}
			c.close();
		}

		ListView contactListView = (ListView) findViewById(R.id.addGroupListView);
		// The constructor also assigns history and allContacts4Adapter, which the filter and
		// selection code need set first.
		adapter = new ContactsAdapter(this, 0, allContacts);
		contactListView.setAdapter(adapter);
		contactListView.setTextFilterEnabled(true);
		contactListView.requestFocus();

		final Button addGroupButton = (Button) findViewById(R.id.buttonAddGroup);
		addGroupButton.setBackgroundResource(R.drawable.button_background_purple);
		addGroupButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				EditText groupNameBox = (EditText) findViewById(R.id.editTextAddGroupName);
				Editable groupName = groupNameBox.getText();
				// A name of only spaces or tabs is rejected.
				if (groupName.toString().trim().equals(""))
				{
					Toast.makeText(getApplicationContext(), "Please enter a Group Name.", Toast.LENGTH_LONG).show();
				} else
				{
					// Tests the list checkItemsOut built, not itemChecked itself.
					if (selectedContacts.size() == 0)
					{
						Toast.makeText(getApplicationContext(), "Please select a contact.", Toast.LENGTH_LONG).show();
					} else
					{
						end(groupName);
					}
				}

			}
		});

		final Button selectAll = (Button) findViewById(R.id.buttonAddGroupSelectAll);
		selectAll.setBackgroundResource(R.drawable.button_background_purple);
		selectAll.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				selectAllCheckBoxes();
			}
		});

		// Set up handler to capture what is typed
		EditText searchBox = (EditText) findViewById(R.id.editTextAddGroupSearch);
		searchBox.addTextChangedListener(watcher);
	} // End onCreate()

	/**
	 * Flips selection for every contact in the list now shown, so a search limits which contacts
	 * change. Flags are set by ID; checkboxes are updated only where a row view exists.
	 */
	void selectAllCheckBoxes()
	{
		/* Get the list view */
		ListView listView1 = (ListView) findViewById(R.id.addGroupListView);

		/* Get every view item and check its checkbox */
		if (allSelected == false)
		{
			for (int x = 0; x < allContacts4Adapter.size(); x++)
			{
				Integer ID = allContacts4Adapter.get(x).getID();

				itemChecked[ID] = true;

				// getChildAt gives null past the last child view; such rows take their state from
				// itemChecked when getView next binds them.
				LinearLayout itemLayout = (LinearLayout) listView1.getChildAt(x);

				if (itemLayout != null)
				{
					CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.checkBoxContacts);
					checkBox.setChecked(true);
					// allSelected changes only when at least one row view was found.
					allSelected = true;
				}

				Button buttonDeselectAll = (Button) findViewById(R.id.buttonAddGroupSelectAll);
				// The select-all button itself; its label names the next press's action.
				buttonDeselectAll.setText("Deselect All");
			}
			// Brings selectedContacts in line with the flags after the batch change.
			checkItemsOut(itemChecked);
		} else
		{
			for (int x = 0; x < allContacts4Adapter.size(); x++)
			{
				Integer ID = allContacts4Adapter.get(x).getID();

				itemChecked[ID] = false;

				LinearLayout itemLayout = (LinearLayout) listView1.getChildAt(x);

				if (itemLayout != null)
				{
					CheckBox checkBox = (CheckBox) itemLayout.findViewById(R.id.checkBoxContacts);
					checkBox.setChecked(false);
					allSelected = false;
				}

				Button selectAll = (Button) findViewById(R.id.buttonAddGroupSelectAll);
				selectAll.setText("Select All");
			}
			checkItemsOut(itemChecked);
		}
	} //End selectAllCheckBoxes

	/**
	 * Walks all 100000 flags every call, so cost is fixed. Each set index is a contact ID read
	 * from the unfiltered history, so contacts hidden by a filter stay selected. Example: flags 1
	 * and 3 set gives history entries 1 and 3, in that order.
	 */
	public void checkItemsOut(boolean[] itemsChecked)
	{
		selectedContacts.clear();
		String number = null;
		String name = null;

		for (int x = 0; x < itemsChecked.length; x++)
		{
			if (itemsChecked[x])
			{
				number = history.get(x).getContactNumber();
				name = history.get(x).getContactName();
				// Only name and number are copied into the new member; its ID stays unset.
				ContactsMember m = new ContactsMember();
				m.setContactNumber(number);
				m.setContactName(name);
				selectedContacts.add(m);
			}
		}
	} //End checkItemsOut()

	/**
	 * Inserts one database row per selected contact, each tagged with groupName, adds the name to
	 * the preferences list, and closes with RESULT_OK.
	 */
	public void end(Editable groupName)
	{
		Intent data = new Intent();

		// Fill database
		ArrayList<String> arrayNames = new ArrayList<String>();
		DBAdapter db = new DBAdapter(getApplicationContext());
		db.open();

		for (int x = 0; x < selectedContacts.size(); x++)
		{
			long id = db.insertTitle(groupName.toString(), selectedContacts.get(x).getContactName(), selectedContacts.get(x).getContactNumber());
		}
		db.close();

		// Fill Preferences to keep track of group names
		SharedPreferences settings = getSharedPreferences("Group Names", MODE_PRIVATE);
		// Stored layout: numberOfGroups plus keys GroupName0 through GroupName(n-1); a missing key
		// reads as "Blank".
		Integer numberOfGroups = settings.getInt("numberOfGroups", 0);
		ArrayList<String> groups = new ArrayList<String>();

		if (numberOfGroups != 0)
		{
			for (Integer y = 0; y < numberOfGroups; y++)
			{
				groups.add(settings.getString("GroupName" + Integer.toString(y), "Blank"));
			}
		}
		groups.add(groupName.toString());

		// Save Preferences
		SharedPreferences.Editor editor = settings.edit();
		// Only the appended name is written, at index n. Example: with 4 stored groups this writes
		// GroupName4 and sets the count to 5; a repeated name is stored again.
		editor.putString("GroupName" + Integer.toString(groups.size() - 1), groups.get(groups.size() - 1));
		editor.putInt("numberOfGroups", groups.size());
		// commit is synchronous, so the count is saved before finish.
		editor.commit();

		Toast.makeText(getApplicationContext(), "Group added.", Toast.LENGTH_SHORT).show();

		// The Intent has no extras; the caller only learns that a group was added.
		setResult(android.app.Activity.RESULT_OK, data);

		super.finish();

	} //End end()

	/**
	 * Serves rows from the static allContacts4Adapter rather than the list given to super, so
	 * getCount, getItem and getView track the latest filter result.
	 */
	public class ContactsAdapter extends ArrayAdapter<ContactsMember>
	{
		private LayoutInflater mInflater;
		// One filter for all keystrokes, so results show in typing order.
		private Filter filter;

		public ContactsAdapter(Context context, int textViewResourceId, ArrayList<ContactsMember> results)
		{
			super(context, textViewResourceId, results);
			allContacts4Adapter = results;
			history = results;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.contactlist, null);

				holder = new ViewHolder();
				holder.txtName = (TextView) convertView.findViewById(R.id.ContactName);
				holder.txtPhone = (TextView) convertView.findViewById(R.id.ContactPhone);
				holder.txtCityState = (TextView) convertView.findViewById(R.id.ContactState);

				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxContacts);
				holder.checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_all));

				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtName.setText(this.getItem(position).getContactName());
			holder.txtPhone.setText(this.getItem(position).getContactNumber());

			// itemChecked is keyed by ID because positions change when the list is filtered.
			final Integer ID = allContacts4Adapter.get(position).getID();

			// Resets recycled rows, which would otherwise show the checked state of their previous
			// contact.
			holder.checkBox.setChecked(itemChecked[allContacts4Adapter.get(position).getID()]);
			holder.checkBox.setOnCheckedChangeListener(null);

			// Click listeners fire only on user taps, never on the setChecked call above, so
			// binding leaves flags alone; rebinding replaces it with this row's ID.
			holder.checkBox.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (holder.checkBox.isChecked())
					{
						itemChecked[ID] = true;
						checkItemsOut(itemChecked);
					} else
					{
						itemChecked[ID] = false;
						checkItemsOut(itemChecked);
					}
				}
			});
			return convertView;
		} //End getView()

		public int getCount()
		{
			return allContacts4Adapter.size();
		}

		public ContactsMember getItem(int position)
		{
			return allContacts4Adapter.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Made once on first request and reused afterwards.
		 */
		public Filter getFilter()
		{
			if (filter == null)
				filter = new ItemsFilter();
			return filter;
		}

		private class ItemsFilter extends Filter
		{
			/**
			 * Runs on the Filter's worker thread. Null or empty text yields the full history;
			 * otherwise names starting with the text, ignoring case, are kept and null names
			 * skipped. Example: "an" keeps "Anna" and "andre" but not "Dan".
			 */
			@SuppressWarnings("unchecked")
			@Override
			protected FilterResults performFiltering(CharSequence prefix)
			{
				// Time to perform a filter

				// Create a new FilterResult object
				FilterResults results = new FilterResults();

				// If passed prefix consists of nothing
				if (prefix == null || prefix.length() == 0)
				{
					// Set filter object value to the history Collection
					results.values = history;
					results.count = history.size();
				} else
				{
					// Make prefix to lower case
					String prefixString = prefix.toString().toLowerCase();

					// Get history items
					Collection<ContactsMember> items = history;

					// Get collection size
					int count = items.size();

					// Create new list to hold filtered items
					ArrayList<ContactsMember> newItems = new ArrayList<ContactsMember>(count);

					ContactsMember item;
					String itemName;

					// Iterate over collection items
					Iterator<ContactsMember> i = items.iterator();

					for (int x = 0; x < count; x++)
					{
						// Get current item
						item = i.next();

						// Get the item's value
						itemName = item.getContactName() == null ? null : item.getContactName().toString().toLowerCase();

						// Compare item to our prefix
						if (itemName != null && itemName.startsWith(prefixString))
						{
							// Add item if it matches
							newItems.add(item);
						}
					}

					// Set filter values
					results.values = newItems;
					results.count = newItems.size();
				}
				return results;
			}

			// END performFiltering()

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Update adapter's data
				allContacts4Adapter = (ArrayList<ContactsMember>) results.values;
				// Runs on the UI thread after the list swap; no matches invalidates the list view
				// instead of refreshing it.
				if (results.count > 0)
				{
					adapter.notifyDataSetChanged();
				} else
				{
					adapter.notifyDataSetInvalidated();
				}
			} //END publishResults()

		} // END ItemsFilter
	} // END contactsAdapter

	/**
	 * Kept in each row's tag so recycled rows skip repeated view lookups.
	 */
	static class ViewHolder
	{
		TextView txtName;
		TextView txtPhone;
		TextView txtCityState;
		CheckBox checkBox;
	} // END ViewHolder

	/**
	 * Created before onCreate, yet adapter is only read when text changes, after onCreate has
	 * assigned it.
	 */
	private TextWatcher watcher = new TextWatcher()
	{
		public void afterTextChanged(Editable arg0)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Whenever text changes, filter the list
			adapter.getFilter().filter(s);
		}
	};
} //END AddGroupPurple class
