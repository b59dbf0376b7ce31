/*
 * Stores and reads failed sends through DBTable's generic insert and query on the failed table;
 * the three insert arguments follow the constructor's column order.
 */
package com.welvedor.multitexterX;

import android.content.Context;
import android.database.Cursor;

/**
 * One row per failed number and message pair, under the identifier of its send run.
 */
public class DBAdapterOfFailed extends DBTable {
	public DBAdapterOfFailed(Context context) {
		super(context, "failed", "identifier", "number", "message");
	}

	public long insertTitle(String identifier, String number, String message) {
		return insert(identifier, number, message);
	}

	/** Takes the identifier. Columns: 0 number, 1 message. */
	public Cursor getDataFromDraftName(String identifier) {
		// Rows are sorted by _id, so the pairs come back in the order they were recorded.
		return query("identifier", identifier, "number", "message");
	}
}
