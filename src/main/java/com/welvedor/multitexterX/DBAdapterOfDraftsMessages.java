/*
 * Binds DraftTable to the draftmessages table with message as its value column; all behaviour is
 * inherited.
 */
package com.welvedor.multitexterX;

import android.content.Context;

/**
 * The message texts of each draft, one row per text under the draft's name, in the order sent.
 */
public class DBAdapterOfDraftsMessages extends DraftTable {
	public DBAdapterOfDraftsMessages(Context context) {
		super(context, "draftmessages", "message");
	}
}
