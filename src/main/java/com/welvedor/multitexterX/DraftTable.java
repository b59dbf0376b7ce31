/*
 * Gives both of a draft's tables the same three calls, all keyed on the name column; the subclass
 * picks the table and its one value column.
 */
package com.welvedor.multitexterX;

import android.content.Context;
import android.database.Cursor;

/**
 * A draft's rows in one of its two tables, one value per row under the draft's name. The tables
 * are joined only by that name.
 */
abstract class DraftTable extends DBTable {
	private final String column;

	DraftTable(Context context, String table, String column) {
		// name comes first, matching the argument order of insertTitle.
		super(context, table, "name", column);
		this.column = column;
	}

	public long insertTitle(String draftName, String value) {
		return insert(draftName, value);
	}

	/** Column 0: the value, in the order inserted. */
	public Cursor getDataFromDraftName(String draftName) {
		return query("name", draftName, column);
	}

	/** Does nothing when no row has the name. */
	public void deleteDraft(String draftName) {
		delete("name", draftName);
	}
}
