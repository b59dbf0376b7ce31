/*
 * Checks the app's SQLite adapters directly: each test opens adapters on the Robolectric
 * application context, inserts rows, reads them back through HostData.rows, deletes some and
 * closes. The tests pin down that duplicate rows are kept and that deletes match the name exactly.
 * They also check that two adapters can be open at once and that a history row's identifier string
 * leads to the matching failed rows.
 */
package com.welvedor.multitexterX;

import static com.welvedor.multitexterX.HostData.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void groupsKeepEachMemberAndDeleteByNameOnly() {
		DBAdapter db = new DBAdapter(context);
		db.open();
		// insertTitle returns the new row id. The second call with the same group and number gets
		// first + 1, so a duplicate member becomes its own row rather than being merged.
		long first = db.insertTitle("Bob's", "Ann", "+44 1");
		assertEquals(first + 1, db.insertTitle("Bob's", "Ann again", "+44 1"));
		db.insertTitle("Work", "Cy", "0802");
		db.insertTitle("Bob's", "Di", "0803");
		// Rows come back in insertion order, with the repeated number listed twice; the group name
		// containing an apostrophe must match exactly.
		assertEquals(asList("+44 1", "+44 1", "0803"), rows(db.getNumberFromGroup("Bob's")));
		db.deleteGroup("Bob's");
		assertEquals(asList(), rows(db.getNumberFromGroup("Bob's")));
		assertEquals(asList("0802"), rows(db.getNumberFromGroup("Work")));
		db.close();
	}

	@Test
	public void draftsKeepNumbersAndTextsApartWhileBothAreOpen() {
		DBAdapterOfDrafts db = new DBAdapterOfDrafts(context);
		DBAdapterOfDraftsMessages dbMSG = new DBAdapterOfDraftsMessages(context);
		db.open();
		dbMSG.open();
		db.insertTitle("", "0801");
		db.insertTitle("Mum's", "0802");
		db.insertTitle("Mum's", "0803");
		// The text's apostrophe, double quotes, semicolon and newline must all come back unchanged
		// at the read below.
		dbMSG.insertTitle("Mum's", "It's \"late\";\nsee you");
		dbMSG.insertTitle("Mum's", "second");
		dbMSG.insertTitle("Other", "other");
		assertEquals(asList("0802", "0803"), rows(db.getDataFromDraftName("Mum's")));
		assertEquals(asList("It's \"late\";\nsee you", "second"), rows(dbMSG.getDataFromDraftName("Mum's")));
		db.deleteDraft("Mum's");
		dbMSG.deleteDraft("Mum's");
		// A second delete of the same name and a delete of an unknown name must both pass without
		// throwing.
		db.deleteDraft("Mum's");
		db.deleteDraft("Mistake");
		// Closing and reopening the texts adapter shows that the delete reached the stored data.
		dbMSG.close();
		dbMSG.open();
		assertEquals(asList(), rows(dbMSG.getDataFromDraftName("Mum's")));
		assertEquals(asList("other"), rows(dbMSG.getDataFromDraftName("Other")));
		// An empty draft name works as an ordinary key, and its row survives the deletes of other
		// names.
		assertEquals(asList("0801"), rows(db.getDataFromDraftName("")));
		db.close();
		dbMSG.close();
	}

	@Test
	public void historyRowsLeadToTheirFailedPairs() {
		DBAdapterOfHistory history = new DBAdapterOfHistory(context);
		DBAdapterOfFailed failed = new DBAdapterOfFailed(context);
		failed.open();
		failed.insertTitle("7", "0801", "a");
		failed.insertTitle("9", "0802", "b");
		// Identifier 7 gets two failed rows and 9 gets one, so the lookup below has to filter by
		// identifier.
		failed.insertTitle("7", "0803", "c");
		failed.close();
		history.open();
		long id = history.insertTitle(5, 2, "10:00:00 01-02-2024", "7");
		long next = history.insertTitle(3, 1, "11:00:00 01-02-2024", "9");
		// Each history row reads as time|first number|row id|second number, so the column order
		// differs from insertTitle's argument order: insertTitle(5, 2, time, "7") shows as
		// time|5|id|2.
		assertEquals(asList("10:00:00 01-02-2024|5|" + id + "|2", "11:00:00 01-02-2024|3|" + next + "|1"),
				rows(history.getAllRecords()));
		assertEquals(asList("7"), rows(history.getIdentifierFromID(id)));
		failed.open();
		assertEquals(asList("0801|a", "0803|c"), rows(failed.getDataFromDraftName("7")));
		history.deleteRecord(id);
		assertEquals(asList("11:00:00 01-02-2024|3|" + next + "|1"), rows(history.getAllRecords()));
		history.close();
		failed.close();
	}
}
