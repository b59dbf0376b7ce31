/*
 * Records each send run and looks runs up by row id, using DBTable's helpers on the history table;
 * open() must come first.
 */
package com.welvedor.multitexterX;

import android.content.Context;
import android.database.Cursor;

/**
 * One row per finished send run. Its identifier is the key of the run's rows in DBAdapterOfFailed.
 */
public class DBAdapterOfHistory extends DBTable {
	public DBAdapterOfHistory(Context context) {
		super(context, "history", "sent", "failed", "date", "identifier");
	}

	public long insertTitle(int sent, int failed, String date, String identifier) {
		return insert(sent, failed, date, identifier);
	}

	/** Columns: 0 date, 1 sent, 2 row id, 3 failed; oldest first. */
	public Cursor getAllRecords() {
		// A null key makes query leave out the WHERE clause, so every run comes back sorted by
		// _id.
		return query(null, null, "date", "sent", "_id", "failed");
	}

	/** Column 0: the identifier. */
	public Cursor getIdentifierFromID(long rowId) {
		// The row id is bound as text, and the INTEGER affinity of _id makes SQLite compare it as
		// a number.
		return query("_id", rowId, "identifier");
	}

	public void deleteRecord(long rowId) {
		delete("_id", rowId);
	}
}
