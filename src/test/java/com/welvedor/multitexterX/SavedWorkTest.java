/*
 * Drives the drafts, history and custom-message screens through clicks and menu items under
 * Robolectric, reaching each from a home screen button. Each test first seeds the app's own
 * stores: SQLite tables through the app's adapters, and SharedPreferences slots in the key layout
 * the screens read. It then opens the screen with open, which goes through HomeScreenTest.launch
 * and follow. Assertions check both what the list adapter shows and what the stores hold
 * afterwards, read back by numbers, texts, draftNames and runDates. List rows are reached as child
 * views, so the helpers idle the main looper before touching them.
 */
package com.welvedor.multitexterX;

import static com.welvedor.multitexterX.HostData.prefs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Drafts, History and the custom messages list, each opened from its home screen button. */
@RunWith(RobolectricTestRunner.class)
public class SavedWorkTest {

	/**
	 * The Robolectric application, shared by every adapter and preferences file this test reads
	 * and writes.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void noHelp() {
		// Runs before each test, so every launch of the home screen finds both Help keys already
		// true.
		prefs("Help").edit().putBoolean("doNotShowAgainMain", true).putBoolean("UpdateShow2.2.6", true).commit();
	}

	/** Clicks the home screen's button and starts the screen that it asks for. */
	private static <T extends Activity> T open(int button, Class<T> type) throws Exception {
		Activity home = HomeScreenTest.launch();
		home.findViewById(button).performClick();
		// follow consumes the home screen's next started intent, so each open takes exactly the
		// one intent the click produced.
		T screen = follow(home, type);
		// Lets the new screen's posted work, such as filling its list, run before the test looks
		// at it.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** Starts the activity that the screen asked for last, as Android would. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails the test if the click started any screen other than the one expected.
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup() takes the activity through create, start and resume with the same intent and its
		// extras.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void tap(ListView list, int position) {
		// Idling first lets the list lay out its rows; setSelection then scrolls the position into
		// view, and the second idle lays out the rows it brings in.
		ShadowLooper.idleMainLooper();
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		// ListView only has child views for visible rows, so the adapter position becomes a child
		// index: with position 28 and first visible row 20 the click goes to child 8.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items come from the adapter rather than the views, so off-screen rows count too;
			// each item's toString is what the tests compare with draft names or message texts.
			rows.add(list.getAdapter().getItem(i).toString());
		}
		return rows;
	}

	// ---- Drafts

	/** Stores a draft as SaveAsDraft does: its numbers, its texts and its name in the next slot. */
	private void saveDraft(String name, List<String> numbers, List<String> texts) {
		// Numbers go to DBAdapterOfDrafts and texts to DBAdapterOfDraftsMessages, both keyed by
		// the draft's name.
		DBAdapterOfDrafts db = new DBAdapterOfDrafts(context);
		db.open();
		for (String number : numbers)
			db.insertTitle(name, number);
		db.close();
		DBAdapterOfDraftsMessages dbMSG = new DBAdapterOfDraftsMessages(context);
		dbMSG.open();
		for (String text : texts)
			dbMSG.insertTitle(name, text);
		dbMSG.close();
		SharedPreferences names = prefs("DraftNames");
		// Names sit in slots DraftName0 up to NumberOfDrafts - 1. Reading the count first puts a
		// third draft in DraftName2 and raises the count to 3.
		int n = names.getInt("NumberOfDrafts", 0);
		names.edit().putString("DraftName" + n, name).putInt("NumberOfDrafts", n + 1).commit();
	}

	private List<String> numbers(String draft) {
		return draftRows(new DBAdapterOfDrafts(context), draft);
	}

	private List<String> texts(String draft) {
		return draftRows(new DBAdapterOfDraftsMessages(context), draft);
	}

	/**
	 * Both adapters share DraftTable, so one reader serves numbers and texts; HostData.rows closes
	 * the cursor before the table is closed.
	 */
	private static List<String> draftRows(DraftTable table, String draft) {
		table.open();
		List<String> rows = HostData.rows(table.getDataFromDraftName(draft));
		table.close();
		return rows;
	}

	private static List<String> draftNames() {
		SharedPreferences names = prefs("DraftNames");
		List<String> all = new ArrayList<String>();
		// Only slots below the count are read; a slot missing inside that range comes back as null
		// in the list.
		for (int i = 0; i < names.getInt("NumberOfDrafts", 0); i++)
			all.add(names.getString("DraftName" + i, null));
		return all;
	}

	@Test
	public void draftsSendTheCheckedDraftThroughTheServiceAndDropIt() throws Exception {
		saveDraft("Mum", asList("0801"), asList("Home soon"));
		saveDraft("Team", asList("0802", "0803"), asList("Late", "Start without me"));
		Drafts drafts = open(R.id.buttonInProgress, Drafts.class);
		ListView list = (ListView) drafts.findViewById(R.id.listViewGroups);
		assertEquals(asList("Mum", "Team"), shown(list));
		assertEquals("Send", ((TextView) drafts.findViewById(R.id.buttonGroupsAdd)).getText().toString());

		// Position 1 is Team, the second draft saved, because the list keeps slot order.
		tap(list, 1);
		drafts.findViewById(R.id.buttonGroupsAdd).performClick();
		// getNextStartedService takes intents off a queue, so the null check below shows that the
		// Send click started only this one service.
		Intent sent = shadowOf(drafts).getNextStartedService();
		assertEquals(SendSMSBackgroundService.class.getName(), sent.getComponent().getClassName());
		assertEquals(asList("0802", "0803"), sent.getStringArrayListExtra("Numbers"));
		assertEquals(asList("Late", "Start without me"), sent.getStringArrayListExtra("Messages"));
		assertFalse(sent.getBooleanExtra("Failed", false));
		assertNull(shadowOf(drafts).getNextStartedService());

		// Sending drops the draft from the list, from the names in preferences and from both
		// tables, while Mum's rows stay.
		assertEquals(asList("Mum"), shown(list));
		assertEquals(asList("Mum"), draftNames());
		assertEquals(asList(), numbers("Team"));
		assertEquals(asList(), texts("Team"));
		assertEquals(asList("Home soon"), texts("Mum"));
	}

	@Test
	public void deletingADraftKeepsTheOthersInOrderAndSelectAllTakesTheRest() throws Exception {
		for (String name : asList("A", "B", "C", "D"))
			saveDraft(name, asList("080" + name), asList("text " + name));
		Drafts drafts = open(R.id.buttonInProgress, Drafts.class);
		ListView list = (ListView) drafts.findViewById(R.id.listViewGroups);
		tap(list, 0);
		// Deleting slot 0 moves B, C and D down to slots 0 to 2, and the old last slot DraftName3
		// must be removed rather than left holding D.
		drafts.findViewById(R.id.buttonGroupsDelete).performClick();
		assertEquals(asList("B", "C", "D"), draftNames());
		assertFalse(prefs("DraftNames").contains("DraftName3"));
		assertEquals(asList("B", "C", "D"), shown(list));
		assertEquals(asList(), numbers("A"));
		assertEquals(asList("080C"), numbers("C"));
		tap(list, 0);
		// After these two Select all clicks no draft is ticked, so Send starts no service.
		drafts.findViewById(R.id.buttonGroupsSelectAll).performClick();
		drafts.findViewById(R.id.buttonGroupsSelectAll).performClick();
		drafts.findViewById(R.id.buttonGroupsAdd).performClick();
		assertNull(shadowOf(drafts).getNextStartedService());

		// One more Select all ticks every draft, so Delete empties the names, the tables and the
		// list.
		drafts.findViewById(R.id.buttonGroupsSelectAll).performClick();
		drafts.findViewById(R.id.buttonGroupsDelete).performClick();
		assertEquals(asList(), draftNames());
		assertEquals(asList(), texts("D"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aDraftFarDownTheListCanBeChecked() throws Exception {
		for (int i = 0; i < 30; i++)
			saveDraft("Draft " + i, asList("08" + i), asList("text " + i));
		Drafts drafts = open(R.id.buttonInProgress, Drafts.class);
		// Position 28 of 30 lies below the first screen of rows, so tap must scroll it into view
		// before clicking; the service then gets draft 28's number, 0828.
		tap((ListView) drafts.findViewById(R.id.listViewGroups), 28);
		drafts.findViewById(R.id.buttonGroupsAdd).performClick();
		assertEquals(asList("0828"), shadowOf(drafts).getNextStartedService().getStringArrayListExtra("Numbers"));
	}

	// ---- History

	/** Stores a finished run as the service does, with its failed pairs under its identifier. */
	private void saveRun(int sent, String date, String identifier, String... failedPairs) {
		// failedPairs alternates number and text: "0801", "Hi Ann", "0802", "Hi Bo" stores two
		// failed rows. An odd length throws on the missing text.
		DBAdapterOfFailed failed = new DBAdapterOfFailed(context);
		failed.open();
		for (int i = 0; i < failedPairs.length; i += 2)
			failed.insertTitle(identifier, failedPairs[i], failedPairs[i + 1]);
		failed.close();
		DBAdapterOfHistory history = new DBAdapterOfHistory(context);
		history.open();
		// The history row gets the sent count, the failure count (half the pairs array), the date,
		// and the identifier that links it to its failed rows.
		history.insertTitle(sent, failedPairs.length / 2, date, identifier);
		history.close();
	}

	private static String rowText(ListView list, int position, int id) {
		ShadowLooper.idleMainLooper();
		// position is used as a child index directly, which holds only while the list shows its
		// first row at the top.
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static void check(ListView list, int position) {
		ShadowLooper.idleMainLooper();
		// Performs a click on the row's own checkbox view rather than an item click on the list.
		list.getChildAt(position).findViewById(R.id.checkBoxHistoryRow).performClick();
	}

	private List<String> runDates() {
		DBAdapterOfHistory db = new DBAdapterOfHistory(context);
		db.open();
		List<String> dates = HostData.rows(db.getAllRecords());
		db.close();
		// Keeps each row's text before the first "|", the first column, which getAllRecords gives
		// as the date. A single-column row would make indexOf return -1 and substring throw.
		dates.replaceAll(row -> row.substring(0, row.indexOf('|')));
		return dates;
	}

	@Test
	public void historyShowsNewestFirstAndRetriesTheCheckedRunsFailures() throws Exception {
		saveRun(3, "10:00:00 01-08-2026", "3");
		saveRun(1, "11:00:00 01-08-2026", "4", "0801", "Hi Ann", "0802", "Hi Bo");
		// buttonDrafts opens History, and the list puts the run saved last at row 0.
		History history = open(R.id.buttonDrafts, History.class);
		ListView list = (ListView) history.findViewById(R.id.listViewHistory);
		assertEquals("Sent on: 11:00:00 01-08-2026", rowText(list, 0, R.id.textViewHRDateSent));
		assertEquals("Messages Sent: 1", rowText(list, 0, R.id.textViewHRMessagesSent));
		assertEquals("Messages Failed: 2", rowText(list, 0, R.id.textViewHRMessagesFailed));
		assertEquals("Sent on: 10:00:00 01-08-2026", rowText(list, 1, R.id.textViewHRDateSent));

		// Ticking the newest run, identifier 4, makes Retry send its two failed pairs in their
		// stored order with Failed set to true.
		check(list, 0);
		history.findViewById(R.id.buttonRetryFailed).performClick();
		Intent retry = shadowOf(history).getNextStartedService();
		assertEquals(SendSMSBackgroundService.class.getName(), retry.getComponent().getClassName());
		assertEquals(true, retry.getBooleanExtra("Failed", false));
		assertEquals(asList("0801", "0802"), retry.getStringArrayListExtra("Numbers"));
		assertEquals(asList("Hi Ann", "Hi Bo"), retry.getStringArrayListExtra("Messages"));
		assertNull(shadowOf(history).getNextStartedService());

		// The service's "Failed" path sends each message to its own number, then records the run.
		// Its background send runs here at once.
		HostData.install();
		// Each AsyncTask now runs at once on the calling thread, so onStartCommand returns with
		// its background send already done.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SendSMSBackgroundService service = Robolectric.buildService(SendSMSBackgroundService.class, retry).create().get();
		service.onStartCommand(retry, 0, 1);
		// The key ends in the start id passed to onStartCommand, 1, and counts the two messages
		// sent.
		assertEquals(2, prefs("Sending").getInt("sentThisTime1", 0));
		// The shadow keeps only the last multipart send, the one to 0802, so its sent intent is
		// fired twice to report a result for both messages.
		ShadowSmsManager.TextMultipartParams last = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("0802", last.getDestinationAddress());
		assertEquals(asList("Hi Bo"), last.getParts());
		last.getSentIntents().get(0).send(service, Activity.RESULT_OK, null);
		last.getSentIntents().get(0).send(service, Activity.RESULT_OK, null);
		// Idling delivers both OK results, which brings the total to 2 and adds a third history
		// row after the two saved ones.
		ShadowLooper.idleMainLooper();
		assertEquals(2, prefs("Messages Sent").getInt("Sent", 0));
		assertEquals(3, runDates().size());
	}

	@Test
	public void retryStartsOneSendForEachCheckedRunThatHasFailures() throws Exception {
		saveRun(0, "09:00:00 01-08-2026", "1", "0801", "one");
		saveRun(2, "10:00:00 01-08-2026", "2");
		saveRun(0, "11:00:00 01-08-2026", "3", "0803", "three");
		History history = open(R.id.buttonDrafts, History.class);
		ListView list = (ListView) history.findViewById(R.id.listViewHistory);
		history.findViewById(R.id.buttonRetryFailed).performClick();
		// With no run ticked, Retry starts nothing.
		assertNull(shadowOf(history).getNextStartedService());

		// Rows 0 to 2 are the runs with identifiers 3, 2 and 1, newest first. Run 2 has no failed
		// rows, so only two services start, in list order: three, then one.
		check(list, 0);
		check(list, 1);
		check(list, 2);
		history.findViewById(R.id.buttonRetryFailed).performClick();
		assertEquals(asList("three"), shadowOf(history).getNextStartedService().getStringArrayListExtra("Messages"));
		assertEquals(asList("one"), shadowOf(history).getNextStartedService().getStringArrayListExtra("Messages"));
		assertNull(shadowOf(history).getNextStartedService());
	}

	@Test
	public void historyMenuDeletesTheCheckedRunsThenAll() throws Exception {
		saveRun(1, "09:00:00 01-08-2026", "1");
		saveRun(2, "10:00:00 01-08-2026", "2");
		saveRun(3, "11:00:00 01-08-2026", "3");
		History history = open(R.id.buttonDrafts, History.class);
		ListView list = (ListView) history.findViewById(R.id.listViewHistory);
		// Row 0 is the newest run, so the first delete leaves the two older ones; runDates lists
		// them in stored order, oldest first.
		check(list, 0);
		shadowOf(history).clickMenuItem(R.id.itemHistoryDelete);
		assertEquals(asList("09:00:00 01-08-2026", "10:00:00 01-08-2026"), runDates());
		// After the first delete, row 1 is the oldest run, so the second delete leaves only the
		// middle one.
		check(list, 1);
		shadowOf(history).clickMenuItem(R.id.itemHistoryDelete);
		assertEquals(asList("10:00:00 01-08-2026"), runDates());
		assertEquals(1, list.getAdapter().getCount());

		// Delete all needs no ticks and empties both the table and the adapter.
		shadowOf(history).clickMenuItem(R.id.itemHistoryDeleteAll);
		assertEquals(asList(), runDates());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void scrolledInRunsShowOnlyTheirOwnTicksPastAThousandRuns() throws Exception {
		// Each of the 1001 runs takes its date and identifier from its index and has no failures,
		// so the list holds rows 0 to 1000 with run 1000 on top.
		DBAdapterOfHistory runs = new DBAdapterOfHistory(context);
		runs.open();
		for (int i = 0; i < 1001; i++)
			runs.insertTitle(i, 0, "run " + i, Integer.toString(i));
		runs.close();
		History history = open(R.id.buttonDrafts, History.class);
		ListView list = (ListView) history.findViewById(R.id.listViewHistory);
		// Ticks run 1000, then scrolls to the far end, where the rows shown come from recycled
		// views; none of them may carry the tick that belongs to run 1000.
		check(list, 0);
		for (int to : new int[] { 3, 1000 }) {
			list.setSelection(to);
			ShadowLooper.idleMainLooper();
		}
		for (int i = 0; i < list.getChildCount(); i++)
			assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBoxHistoryRow)).isChecked());

		// The last visible child is position 1000, which is run 0. Deleting leaves 999 rows with
		// both the ticked off-screen run 1000 and run 0 gone.
		check(list, list.getChildCount() - 1);
		shadowOf(history).clickMenuItem(R.id.itemHistoryDelete);
		List<String> left = runDates();
		assertEquals(999, left.size());
		assertFalse(left.contains("run 0") || left.contains("run 1000"));
	}

	// ---- Custom messages

	private static void storeCMessages(String... texts) {
		// Count and slots are written in one commit: numberofCMessages, then CMessage0 onwards.
		SharedPreferences.Editor editor = prefs("CMessages").edit().putInt("numberofCMessages", texts.length);
		for (int i = 0; i < texts.length; i++)
			editor.putString("CMessage" + i, texts[i]);
		editor.commit();
	}

	@Test
	public void customMessagesAreAddedEditedAndDeletedFromTheirList() throws Exception {
		// The Theme name picks which add and edit screens open; Green must lead to
		// CustomMessageGreen and EditCMessageGreen, which follow asserts.
		prefs("Theme").edit().putString("Theme Name", "Green").commit();
		storeCMessages("On my way", "Call me");
		EditCustomMessages screen = open(R.id.buttonCompleted, EditCustomMessages.class);
		ListView list = (ListView) screen.findViewById(R.id.listViewGroups);
		assertEquals(asList("On my way", "Call me"), shown(list));

		screen.findViewById(R.id.buttonGroupsAdd).performClick();
		Activity add = follow(screen, CustomMessageGreen.class);
		((EditText) add.findViewById(R.id.editTextCustomMessage)).setText("Running late");
		add.findViewById(R.id.buttonCustomAdd).performClick();
		// The test delivers the add screen's result to the list screen, and the list then holds
		// the new text at its end.
		shadowOf(screen).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		assertEquals(asList("On my way", "Call me", "Running late"), shown(list));

		tap(list, 1);
		shadowOf(screen).clickMenuItem(R.id.itemEditGroup);
		Activity edit = follow(screen, EditCMessageGreen.class);
		assertEquals("Call me", ((TextView) edit.findViewById(R.id.editTextCustomMessage)).getText().toString());
		((EditText) edit.findViewById(R.id.editTextCustomMessage)).setText("Call me later");
		edit.findViewById(R.id.buttonCustomAdd).performClick();
		// The result code here is RESULT_CANCELED, yet the list shows the edit, so the change is
		// picked up whatever code comes back.
		shadowOf(screen).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals(asList("On my way", "Call me later", "Running late"), shown(list));

		tap(list, 0);
		// Deleting slot 0 moves the rest down, so CMessage0 now holds the edited text.
		screen.findViewById(R.id.buttonGroupsDelete).performClick();
		assertEquals(asList("Call me later", "Running late"), shown(list));
		assertEquals("Call me later", prefs("CMessages").getString("CMessage0", null));
		tap(list, 0);
		// Two Select all clicks leave nothing ticked, so Delete changes nothing.
		screen.findViewById(R.id.buttonGroupsSelectAll).performClick();
		screen.findViewById(R.id.buttonGroupsSelectAll).performClick();
		screen.findViewById(R.id.buttonGroupsDelete).performClick();
		assertEquals(asList("Call me later", "Running late"), shown(list));

		screen.findViewById(R.id.buttonGroupsSelectAll).performClick();
		// The menu's delete removes every ticked message and sets the count to 0.
		shadowOf(screen).clickMenuItem(R.id.itemDeleteGroup);
		assertEquals(0, prefs("CMessages").getInt("numberofCMessages", -1));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void editingNeedsExactlyOneCheckedMessage() throws Exception {
		storeCMessages("a", "b");
		EditCustomMessages screen = open(R.id.buttonCompleted, EditCustomMessages.class);
		ListView list = (ListView) screen.findViewById(R.id.listViewGroups);
		// This first Edit, with nothing ticked, starts no screen either. The later null check
		// covers both attempts, because nothing takes from the queue in between.
		shadowOf(screen).clickMenuItem(R.id.itemEditGroup);
		tap(list, 0);
		tap(list, 1);
		shadowOf(screen).clickMenuItem(R.id.itemEditGroup);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("Please select a single message to edit.", ShadowToast.getTextOfLatestToast());
	}
}
