/*
 * Binds DraftTable to the drafts table with number as its value column; inserting, reading and
 * deleting all come from DraftTable.
 */
package com.welvedor.multitexterX;

import android.content.Context;

/**
 * The recipient numbers of each draft, one row per number under the draft's name. The texts are
 * in DBAdapterOfDraftsMessages under the same name.
 */
public class DBAdapterOfDrafts extends DraftTable {
	public DBAdapterOfDrafts(Context context) {
		super(context, "drafts", "number");
	}
}
