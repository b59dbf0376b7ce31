/*
 * Maps the group calls onto DBTable's generic insert, query and delete for the groups table.
 * open() must run before any of them, since the connection is only set there.
 */
package com.welvedor.multitexterX;

import android.content.Context;
import android.database.Cursor;

/**
 * Contact groups, one row per member. Group names are not unique: a name used again adds rows.
 */
public class DBAdapter extends DBTable {
	public DBAdapter(Context context) {
		// The column order here is the argument order that insertTitle passes to insert.
		super(context, "groups", "groupname", "contactname", "number");
	}

	/** Returns the new row id. */
	public long insertTitle(String group, String contactName, String contactNumber) {
		return insert(group, contactName, contactNumber);
	}

	/** Column 0: the number, one row per stored member. */
	public Cursor getNumberFromGroup(String group) {
		return query("groupname", group, "number");
	}

	public void deleteGroup(String group) {
		delete("groupname", group);
	}
}
