/*
 * Drives the group screens and the older main screen end to end under Robolectric, using fake
 * contacts and SMS from HostData and checking the group database and shared preferences.
 * Robolectric does not pass results between activities, so each test starts the next screen from
 * the intent the previous one queued. It then hands the finished screen's result code and intent
 * to the caller with receiveResult. Lists are laid out and populated before rows are clicked, and
 * filters that publish from another thread are waited for with short sleeps.
 */
package com.welvedor.multitexterX;

import static com.welvedor.multitexterX.HostData.prefs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Groups (job 13) and the older main screen MultiTexter with SelectContacts (job 14). */
@RunWith(RobolectricTestRunner.class)
public class GroupsAndOldMainTest {

	@Before
	public void setUp() {
		// Every test starts with exactly two contacts, Ann +1 555 and Bob +1 777, so a search for
		// "b" leaves one row and row 0 is Ann.
		HostData.install();
		HostData.addContact("Ann", "+1 555");
		HostData.addContact("Bob", "+1 777");
		// AsyncTask work then runs on the calling thread, so a screen's background load has
		// finished by the time start() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Both Help flags are preset so the help dialog and the update screen stay away, as
		// HomeScreenTest confirms, and never become the latest dialog or started activity that a
		// test reads.
		prefs("Help").edit().putBoolean("doNotShowAgainMain", true).putBoolean("UpdateShow2.2.6", true).commit();
		prefs("HelpContacts").edit().putBoolean("shown", true).commit();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible. Idling the main
		// looper then runs whatever those steps posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * A started activity's Back is its finish(): Robolectric's onBackPressed skips the app's
	 * finish() override, and its screens know no calling activity unless a test names it.
	 */
	private static IntentForResult next(Activity from) {
		// Each call takes one queued start off the shadow's queue, so two calls in a row return
		// two different starts.
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** The list's rows after layout. */
	private static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		ShadowLooper.idleMainLooper();
		// Forces the adapter's row views to be created, so getChildAt returns rows instead of
		// null.
		shadowOf(list).populateItems();
		return list;
	}

	private static void clickRow(Activity activity, int list, int row) {
		ListView rows = list(activity, list);
		// Position and id are both passed as the row index, which is the child index only while
		// the list sits at its top.
		rows.performItemClick(rows.getChildAt(row), row, row);
	}

	private static void clickBox(Activity activity, int list, int row, int box) {
		// Clicks the check box inside the row rather than the row itself.
		list(activity, list).getChildAt(row).findViewById(box).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for a Filter's background pass to publish into the list. */
	private static void filtered(Activity activity, int id, int count) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(id);
		// Waits up to 200 rounds of 10 ms, about two seconds, running posted work each round, then
		// fails with the count actually shown.
		for (int i = 0; i < 200 && list.getCount() != count; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(count, list.getCount());
	}

	private static List<String> rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(list.getItemAtPosition(i).toString());
		return rows;
	}

	private static List<String> members(String group) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Reads the stored members straight from the group table, independent of any screen.
		List<String> numbers = HostData.rows(db.getNumberFromGroup(group));
		db.close();
		return numbers;
	}

	private static void storeGroups(String... names) {
		// Group names live in preferences as a count plus GroupName0 to GroupName(n-1). Each group
		// also gets one database row with number "+2 " plus its index, so storeGroups("A", "B")
		// gives B the number "+2 1".
		SharedPreferences.Editor editor = prefs("Group Names").edit().putInt("numberOfGroups", names.length);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 0; i < names.length; i++) {
			editor.putString("GroupName" + i, names[i]);
			db.insertTitle(names[i], "Ann", "+2 " + i);
		}
		db.close();
		// The editor is committed only after the loop, so the count and every name land together.
		editor.commit();
	}

	@Test
	public void groupsAreAddedEditedAndDeletedFromTheHomeScreen() throws Exception {
		Activity home = HomeScreenTest.launch();
		// The home screen queues the Groups start; it is taken from the queue and launched by
		// hand.
		home.findViewById(R.id.buttonGroups).performClick();
		Groups groups = start(Groups.class, shadowOf(home).getNextStartedActivity());
		assertEquals(View.VISIBLE, groups.findViewById(R.id.relativeLayoutGroups).getVisibility());

		groups.findViewById(R.id.buttonGroupsAdd).performClick();
		IntentForResult add = next(groups);
		assertEquals(55566688, add.requestCode);
		AddGroup addGroup = start(AddGroup.class, add.intent);
		// With the search at "b" only Bob is listed, so Select All below ticks just him and Team
		// ends up holding only +1 777.
		type(addGroup, R.id.editTextAddGroupSearch, "b");
		filtered(addGroup, R.id.addGroupListView, 1);
		addGroup.findViewById(R.id.buttonAddGroupSelectAll).performClick();
		type(addGroup, R.id.editTextAddGroupName, "Team");
		addGroup.findViewById(R.id.buttonAddGroup).performClick();
		assertTrue(addGroup.isFinishing());
		// Delivers AddGroup's result to Groups the way the system would, so Groups reloads its
		// list.
		shadowOf(groups).receiveResult(add.intent, shadowOf(addGroup).getResultCode(), shadowOf(addGroup).getResultIntent());
		assertEquals(asList("Team"), rows(groups, R.id.listViewGroups));
		assertEquals(asList("+1 777"), members("Team"));

		clickRow(groups, R.id.listViewGroups, 0);
		shadowOf(groups).clickMenuItem(R.id.itemEditGroup);
		IntentForResult edit = next(groups);
		EditGroup editGroup = start(EditGroup.class, edit.intent);
		assertEquals("Team", ((TextView) editGroup.findViewById(R.id.editTextAddGroupName)).getText().toString());
		ListView contacts = list(editGroup, R.id.addGroupListView);
		// The edit screen opens with the group's current member, Bob in row 1, ticked. Ticking Ann
		// and renaming gives a group called Crew with both numbers and no Team.
		assertFalse(((CheckBox) contacts.getChildAt(0).findViewById(R.id.checkBoxContacts)).isChecked());
		assertTrue(((CheckBox) contacts.getChildAt(1).findViewById(R.id.checkBoxContacts)).isChecked());
		clickBox(editGroup, R.id.addGroupListView, 0, R.id.checkBoxContacts);
		type(editGroup, R.id.editTextAddGroupName, "Crew");
		editGroup.findViewById(R.id.buttonAddGroup).performClick();
		shadowOf(groups).receiveResult(edit.intent, shadowOf(editGroup).getResultCode(), shadowOf(editGroup).getResultIntent());
		assertEquals(asList("Crew"), rows(groups, R.id.listViewGroups));
		assertEquals(asList("+1 555", "+1 777"), members("Crew"));
		clickRow(groups, R.id.listViewGroups, 0);
		groups.findViewById(R.id.buttonGroupsSelectAll).performClick();
		// After a row click and two Select All presses the selection is not a single group, so
		// Edit refuses with a toast instead of starting a screen.
		groups.findViewById(R.id.buttonGroupsSelectAll).performClick();
		shadowOf(groups).clickMenuItem(R.id.itemEditGroup);
		assertEquals("Please select a single group to edit.", ShadowToast.getTextOfLatestToast());

		groups.findViewById(R.id.buttonGroupsSelectAll).performClick();
		// A third press leaves the one group checked, and Delete then clears the list, the stored
		// count and the group's database rows.
		assertTrue(((ListView) groups.findViewById(R.id.listViewGroups)).isItemChecked(0));
		groups.findViewById(R.id.buttonGroupsDelete).performClick();
		assertEquals(0, ((ListView) groups.findViewById(R.id.listViewGroups)).getCount());
		assertEquals(0, prefs("Group Names").getInt("numberOfGroups", -1));
		assertEquals(asList(), members("Crew"));
	}

	@Test
	public void blankGroupNamesAndEmptyGroupsAreRefused() {
		// A null intent starts AddGroup with no caller, which is enough for its own checks.
		AddGroup addGroup = start(AddGroup.class, null);
		// Ann is ticked first, so the refusals in the loop come from the name check alone.
		clickBox(addGroup, R.id.addGroupListView, 0, R.id.checkBoxContacts);
		// Names made only of spaces are refused just like the empty one.
		for (String blank : new String[] { "", " ", "  " }) {
			type(addGroup, R.id.editTextAddGroupName, blank);
			addGroup.findViewById(R.id.buttonAddGroup).performClick();
			assertEquals("Please enter a Group Name.", ShadowToast.getTextOfLatestToast());
		}
		// The second click unticks Ann, so a good name with no contact hits the contact check
		// instead.
		clickBox(addGroup, R.id.addGroupListView, 0, R.id.checkBoxContacts);
		type(addGroup, R.id.editTextAddGroupName, "Team");
		addGroup.findViewById(R.id.buttonAddGroup).performClick();
		assertEquals("Please select a contact.", ShadowToast.getTextOfLatestToast());
		assertFalse(addGroup.isFinishing());
		// Neither refusal finished the screen or stored a group.
		assertEquals(0, prefs("Group Names").getInt("numberOfGroups", 0));
	}

	@Test
	public void deletingAGroupKeepsTheOthersInOrder() {
		storeGroups("A", "B", "C");
		Groups groups = start(Groups.class, null);
		clickRow(groups, R.id.listViewGroups, 0);
		groups.findViewById(R.id.buttonGroupsDelete).performClick();
		// Deleting the first of A, B, C shifts B and C down to GroupName0 and GroupName1 and drops
		// the last key, so the names stay dense.
		assertEquals(asList("B", "C"), rows(groups, R.id.listViewGroups));
		SharedPreferences names = prefs("Group Names");
		assertEquals(2, names.getInt("numberOfGroups", 0));
		assertEquals(asList("B", "C"), asList(names.getString("GroupName0", null), names.getString("GroupName1", null)));
		assertFalse(names.contains("GroupName2"));
		assertEquals(asList(), members("A"));
	}

	@Test
	public void theCheckedGroupsNumbersReachSelectContacts() {
		storeGroups("A", "B");
		SelectContacts picker = start(SelectContacts.class, null);
		shadowOf(picker).clickMenuItem(R.id.itemGroups);
		IntentForResult pick = next(picker);
		// SelectContacts asks for a group with request code 88877; Groups is started from that
		// same intent.
		assertEquals(88877, pick.requestCode);
		Groups groups = start(Groups.class, pick.intent);
		// Without a named calling activity Groups would not act as a picker, as the note on next()
		// explains.
		shadowOf(groups).setCallingActivity(picker.getComponentName());
		clickRow(groups, R.id.listViewGroups, 1);
		// Finishing after ticking group B is the Back step, and it must leave RESULT_OK with the
		// chosen group's numbers in the result.
		groups.finish();
		assertTrue(groups.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());

		// Ticking Bob as well, then pressing Send, returns B's stored "+2 1" first and Bob's
		// number after it.
		clickBox(picker, R.id.contactListView, 1, R.id.checkBoxContacts);
		picker.findViewById(R.id.contactSendButton).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(asList("+2 1", "+1 777"), result.getStringArrayListExtra("Contacts"));
		assertEquals(1, result.getIntExtra("check", 0));
	}

	@Test
	public void aGroupFarDownTheListIsTheOneChecked() {
		// Thirty groups are enough to push row 26 below the first screen of rows.
		String[] names = new String[30];
		for (int i = 0; i < names.length; i++)
			names[i] = "Group " + i;
		storeGroups(names);
		Groups groups = start(Groups.class, null);
		ListView list = list(groups, R.id.listViewGroups);
		list.setSelection(25);
		ShadowLooper.idleMainLooper();
		// The child index is the position minus the first visible position. The edit intent must
		// carry "Group 26", showing that the choice follows adapter position rather than child
		// index.
		list.performItemClick(list.getChildAt(26 - list.getFirstVisiblePosition()), 26, 26);
		shadowOf(groups).clickMenuItem(R.id.itemEditGroup);
		assertEquals("Group 26", next(groups).intent.getStringExtra("GroupToEdit"));
	}

	@Test
	public void aContactWithNoNameLeavesTheSearchWorkingOnEveryGroupScreen() throws Exception {
		// A contact with a null name is added, and every contacts screen's search must still
		// filter without it getting in the way.
		HostData.addContact(null, "+1 888");
		storeGroups("A");
		Groups groups = start(Groups.class, null);
		clickRow(groups, R.id.listViewGroups, 0);
		shadowOf(groups).clickMenuItem(R.id.itemEditGroup);
		List<Intent> screens = new ArrayList<Intent>(asList(next(groups).intent));
		// The theme preference can change which activity class Add starts, so each intent's class
		// is resolved by name when it is started below.
		for (String theme : new String[] { "Default", "Blue", "Light Blue", "Green", "Purple", "Silver" }) {
			prefs("Theme").edit().putString("Theme Name", theme).commit();
			groups.findViewById(R.id.buttonGroupsAdd).performClick();
			screens.add(next(groups).intent);
		}
		for (Intent screen : screens) {
			// Runs the Edit screen and the six Add screens in turn; in each, "b" must leave
			// exactly Bob's row.
			Activity search = start(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen);
			type(search, R.id.editTextAddGroupSearch, "b");
			filtered(search, R.id.addGroupListView, 1);
		}
	}

	private static MultiTexter startOldMain() {
		Context app = RuntimeEnvironment.getApplication();
		// An explicit intent starts MultiTexter, not the launcher entry.
		return start(MultiTexter.class, new Intent(app, MultiTexter.class));
	}

	/** The licence dialog shown last, or null. */
	private static AlertDialog eula() {
		AlertDialog eula = null;
		// Goes through every dialog shown so far and keeps the last one titled as the licence, so
		// null means no licence dialog was ever shown.
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof AlertDialog && "End User License Agreement".equals(shadowOf((AlertDialog) shown).getTitle()))
				eula = (AlertDialog) shown;
		return eula;
	}

	@Test
	public void oldMainScreenSendsTheCheckedMessagesToThePickedContacts() throws Exception {
		// The licence is marked accepted so its dialog doesn't cover the screen.
		prefs("PREFERENCES_EULA").edit().putBoolean("PREFERENCE_EULA_ACCEPTED", true).commit();
		prefs("Messages Sent").edit().putInt("Sent", 3).commit();
		HostData.addSms(HostData.INBOX, "+1 555", "Lunch at noon?");
		HostData.addSms(HostData.INBOX, "+1 999", "Meeting moved");
		HostData.addSms(HostData.SENT, "+1 777", "Sent one");
		MultiTexter main = startOldMain();
		// Only the two inbox texts are listed; the sent one is left out.
		assertEquals(asList("Lunch at noon?", "Meeting moved"), texts(main));
		// The sender's number +1 555 is shown as the contact name Ann.
		assertEquals("Message Sent By: Ann", ((TextView) list(main, R.id.ListView01).getChildAt(0).findViewById(R.id.phone)).getText());
		assertEquals("Messages Sent: 3", ((TextView) main.findViewById(R.id.textViewCounter)).getText().toString());

		// The search box first filters by message text.
		type(main, R.id.searchMessagesBox, "moved");
		assertEquals(asList("Meeting moved"), texts(main));
		main.findViewById(R.id.imageButtonSearchContact).performClick();
		// After the contact-search button the same box filters by sender name: "an" matches Ann,
		// while the unknown +1 999 sender drops out.
		type(main, R.id.searchMessagesBox, "an");
		assertEquals(asList("Lunch at noon?"), texts(main));
		// button1 ticks the listed rows, here the one left by the filter, and button2 opens
		// SelectContacts for a result.
		main.findViewById(R.id.button1).performClick();
		main.findViewById(R.id.button2).performClick();
		IntentForResult pick = next(main);
		assertEquals(SelectContacts.class.getName(), pick.intent.getComponent().getClassName());

		SelectContacts picker = start(SelectContacts.class, pick.intent);
		type(picker, R.id.searchContactBox, "b");
		// "b" leaves only Bob, so Select All picks just +1 777.
		filtered(picker, R.id.contactListView, 1);
		picker.findViewById(R.id.contactSelectAllButton).performClick();
		picker.findViewById(R.id.contactSendButton).performClick();
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirmation counts one message before anything is sent.
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("You're attempting to send 1 messages, divided into 1"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming starts SendSMSBackgroundService with the checked texts under "Messages" and
		// the numbers under "Numbers", and raises the counter from 3 to 4 before the service runs.
		Intent send = shadowOf(main).getNextStartedService();
		assertEquals(SendSMSBackgroundService.class.getName(), send.getComponent().getClassName());
		assertEquals(asList("Lunch at noon?"), send.getStringArrayListExtra("Messages"));
		assertEquals(asList("+1 777"), send.getStringArrayListExtra("Numbers"));
		assertEquals("Messages Sent: 4", ((TextView) main.findViewById(R.id.textViewCounter)).getText().toString());
		// The service is run by hand; afterwards the stored count must still be 4.
		Robolectric.buildService(SendSMSBackgroundService.class, send).create().get().onStartCommand(send, 0, 1);
		assertEquals(4, prefs("Messages Sent").getInt("Sent", 0));

		// Clear resets the stored counter to 0, History starts that screen, About shows its
		// dialog, and Reload reads the inbox again, giving both messages with the search filter
		// dropped.
		shadowOf(main).clickMenuItem(R.id.itemClear);
		assertEquals(0, prefs("Messages Sent").getInt("Sent", -1));
		shadowOf(main).clickMenuItem(R.id.itemHistory);
		assertEquals(History.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.itemAbout);
		assertEquals("About", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		shadowOf(main).clickMenuItem(R.id.itemReloadMessages);
		ShadowLooper.idleMainLooper();
		assertEquals(2, list(main, R.id.ListView01).getCount());
	}

	private static List<String> texts(MultiTexter main) {
		ListView list = list(main, R.id.ListView01);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			texts.add(((Messages) list.getItemAtPosition(i)).getMessage());
		return texts;
	}

	@Test
	public void theLicenceIsShownUntilAcceptedAndDeclineCloses() {
		HostData.addSms(HostData.INBOX, "+1 555", "Hi");
		MultiTexter declined = startOldMain();
		// Declining the licence finishes the screen.
		eula().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(declined.isFinishing());

		MultiTexter accepted = startOldMain();
		// Accepting stores the flag and keeps the screen open.
		eula().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs("PREFERENCES_EULA").getBoolean("PREFERENCE_EULA_ACCEPTED", false));
		assertFalse(accepted.isFinishing());
		// Forgets earlier dialogs, so a null from eula() proves the third start showed no licence.
		ShadowDialog.reset();
		startOldMain();
		assertEquals(null, eula());
	}

	@Test
	public void aSavedCustomMessageJoinsTheSelectionAndBackThrowsNothing() {
		prefs("PREFERENCES_EULA").edit().putBoolean("PREFERENCE_EULA_ACCEPTED", true).commit();
		HostData.addSms(HostData.INBOX, "+1 555", "Hi");
		MultiTexter main = startOldMain();
		shadowOf(main).clickMenuItem(R.id.itemCustomMessage);
		IntentForResult ask = next(main);
		// The custom-message screen is asked for with request code 19998.
		assertEquals(19998, ask.requestCode);
		CustomMessage custom = start(CustomMessage.class, ask.intent);
		type(custom, R.id.editTextCustomMessage, "On my way");
		custom.findViewById(R.id.buttonCustomAdd).performClick();
		shadowOf(main).receiveResult(ask.intent, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
		main.findViewById(R.id.button2).performClick();
		// The saved custom text joins the selection at index 0.
		assertEquals("On my way", main.makeSelectedToArrayString().get(0));

		// The clear menu item removes the custom text, so nothing is selected afterwards.
		shadowOf(main).clickMenuItem(R.id.itemCustomMessageClear);
		main.findViewById(R.id.button2).performClick();
		assertEquals(asList(), main.makeSelectedToArrayString());

		CustomMessage left = start(CustomMessage.class, ask.intent);
		type(left, R.id.editTextCustomMessage, "Never mind");
		// Leaving without pressing Add still ends with RESULT_OK, yet the typed text must not join
		// the selection and receiving that result must not throw.
		left.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(left).getResultCode());
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(left).getResultIntent());
		main.findViewById(R.id.button2).performClick();
		assertEquals(asList(), main.makeSelectedToArrayString());
	}

	@Test
	public void oldMainScreenKeepsTicksRightOnALongInboxAReloadAndItsListFilter() throws Exception {
		prefs("PREFERENCES_EULA").edit().putBoolean("PREFERENCE_EULA_ACCEPTED", true).commit();
		// 1001 inbox messages, Note 0 to Note 1000, make a list far longer than one screen.
		for (int i = 0; i <= 1000; i++)
			HostData.addSms(HostData.INBOX, "+1 999", "Note " + i);
		MultiTexter main = startOldMain();
		list(main, R.id.ListView01);
		main.findViewById(R.id.button1).performClick();
		main.findViewById(R.id.button2).performClick();
		// Every message is ticked, not just those with a row on screen.
		assertEquals(1001, main.makeSelectedToArrayString().size());

		main.findViewById(R.id.button1).performClick();
		clickBox(main, R.id.ListView01, 1, R.id.checkBox1);
		// One message is deleted and the list is reloaded. No tick, including the one just made on
		// row 1, carries over to the reloaded list.
		main.getContentResolver().delete(Uri.parse("content://sms/1"), null, null);
		shadowOf(main).clickMenuItem(R.id.itemReloadMessages);
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.button2).performClick();
		assertEquals(asList(), main.makeSelectedToArrayString());

		ListView notes = list(main, R.id.ListView01);
		notes.setFilterText("Note 50");
		firstRow(main, "Note 50");
		// Eleven rows remain: Note 50 plus Note 500 to Note 509.
		assertEquals(11, notes.getCount());
		notes.setFilterText("Note 5");
		firstRow(main, "Note 5");
		notes.clearTextFilter();
		// Clearing the filter brings back the full list, whose first row the test expects to read
		// Note 1.
		firstRow(main, "Note 1");
	}

	/** Waits for the list's own text filter to publish, until its first row reads text. */
	private static void firstRow(Activity activity, String text) throws InterruptedException {
		String shown = null;
		// Polls up to 200 rounds of 10 ms, re-laying out the list each time, until row 0's name
		// shows the text.
		for (int i = 0; i < 200 && !text.equals(shown); i++) {
			Thread.sleep(10);
			shown = ((TextView) list(activity, R.id.ListView01).getChildAt(0).findViewById(R.id.name)).getText().toString();
		}
		assertEquals(text, shown);
	}

	@Test
	public void anEmptyInboxLeavesTheOldMainScreensButtonsWorking() {
		prefs("PREFERENCES_EULA").edit().putBoolean("PREFERENCE_EULA_ACCEPTED", true).commit();
		MultiTexter main = startOldMain();
		// With no messages the screen shows a notice; Back dismisses it before the buttons are
		// tried.
		assertEquals("You have no messages in your phone.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		ShadowDialog.getLatestDialog().onBackPressed();
		main.findViewById(R.id.button1).performClick();
		main.findViewById(R.id.button2).performClick();
		// Select All and Send on an empty list give an empty selection and still open
		// SelectContacts.
		assertEquals(asList(), main.makeSelectedToArrayString());
		assertEquals(SelectContacts.class.getName(), next(main).intent.getComponent().getClassName());
	}
}
