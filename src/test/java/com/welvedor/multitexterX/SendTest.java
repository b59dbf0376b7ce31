/*
 * Runs the send path end to end. A compose screen from ComposeTest.compose is filled, Done opens
 * ConfirmSending, and confirming starts SendSMSBackgroundService; the test then plays the radio by
 * firing each send's sent PendingIntent with a result code. The service's send loop is taken from
 * ComposeTest.background and run on the test's own thread, so results can arrive while it runs or
 * after it ends; sendWithRadio wraps that timing. Outcomes are read from the summary notification
 * for the start id, the Messages Sent preference, and the history and failed tables. Save as draft
 * is checked against the DraftNames slots and the draft tables.
 */
package com.welvedor.multitexterX;

import static com.welvedor.multitexterX.ComposeTest.compose;
import static com.welvedor.multitexterX.HostData.prefs;
import static com.welvedor.multitexterX.ComposeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Done, the confirmation, the sending service with the radio's results, and Save as draft. The
 * radio's part (the sent results) is played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

	@Before
	public void setUp() {
		ComposeTest.host();
	}

	private static void check(SelectMessages compose, int list, int row, int box) {
		ListView view = (ListView) compose.findViewById(list);
		ComposeTest.rows(view);
		view.getChildAt(row).findViewById(box).performClick();
	}

	/** Every row the query gives, its columns joined by "|". */
	private static <T extends DBTable> List<String> rows(T table, Function<T, Cursor> query) {
		// HostData.rows closes the cursor before the table is closed.
		table.open();
		List<String> rows = HostData.rows(query.apply(table));
		table.close();
		return rows;
	}

	private static Intent summary(SendSMSBackgroundService service, int startId) {
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts its summary with the start id as notification id, so startId picks the
		// run; the content intent carries the counts and opens CustomDialogBox.
		return shadowOf(shadowOf(notifications).getNotification(startId).contentIntent).getSavedIntent();
	}

	@Test
	public void doneConfirmsAndTheServiceSendsCountsAndRecordsTheRun() throws Exception {
		prefs("Messages Sent").edit().putInt("Sent", 3).commit();
		HostData.addSms(HostData.INBOX, "5559", "Happy new year");
		HostData.addContact("Ann", "5551");
		HostData.addContact("Bob", "5552");
		SelectMessages compose = compose();
		// Done checks messages before contacts: with nothing ticked it reports the missing
		// message, and once one is ticked it reports the missing contact.
		compose.findViewById(R.id.buttonDone).performClick();
		assertEquals("You haven't selected a message.", ShadowToast.getTextOfLatestToast());
		check(compose, R.id.listViewMessages, 0, R.id.checkBox1);
		compose.findViewById(R.id.buttonDone).performClick();
		assertEquals("You haven't selected a contact.", ShadowToast.getTextOfLatestToast());
		((ViewPager) compose.findViewById(R.id.viewpager)).setCurrentItem(1);
		ComposeTest.contactRows((ListView) compose.findViewById(R.id.listViewContacts));
		// Select all ticks both contacts, Ann and Bob, on the contacts page.
		compose.findViewById(R.id.ButtonSelectAll).performClick();

		compose.findViewById(R.id.buttonDone).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(compose).getNextStartedActivityForResult();
		assertEquals(ConfirmSending.class.getName(), confirm.intent.getComponent().getClassName());
		ConfirmSending screen = Robolectric.buildActivity(ConfirmSending.class, confirm.intent).setup().get();
		// 1 message to 2 contacts makes 2 sends, the figure shown as divided.
		assertEquals("You're about to send 1 message(s), divided into 2 for your network, to 2 contact(s).",
				((TextView) screen.findViewById(R.id.textViewSending)).getText().toString());
		screen.findViewById(R.id.buttonCustomAdd).performClick();
		// The confirm screen's own result code is passed back to the compose screen.
		shadowOf(compose).receiveResult(confirm.intent, shadowOf(screen).getResultCode(), null);

		Intent start = shadowOf(compose).getNextStartedService();
		SendSMSBackgroundService service = Robolectric.buildService(SendSMSBackgroundService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		// The send loop runs on its own thread, as on a phone, and the radio answers for both
		// messages while the service still pauses after the last one.
		Thread loop = new Thread(ComposeTest.background.pollLast());
		loop.start();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Waits until the radio has been asked to send to 5552, the last number, and fails if the
		// loop dies first; there is no other timeout.
		while (sms.getLastSentMultipartTextMessageParams() == null
				|| !sms.getLastSentMultipartTextMessageParams().getDestinationAddress().equals("5552")) {
			assertTrue(loop.isAlive());
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList("Happy new year"), sms.getLastSentMultipartTextMessageParams().getParts());
		PendingIntent sent = sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0);
		// The shadow keeps only the last send, so its one intent reports both results: first OK,
		// then a generic failure.
		sent.send(service, Activity.RESULT_OK, null);
		sent.send(service, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		// This idle delivers the results while the loop may still be pausing; the idle after join
		// runs what the loop posted to the main thread once it ended.
		ShadowLooper.idleMainLooper();
		loop.join();
		ShadowLooper.idleMainLooper();

		// The total grows by the 2 sends, from 3 to 5, even though one failed.
		assertEquals(5, prefs("Messages Sent").getInt("Sent", 0));
		CustomDialogBox box = Robolectric.buildActivity(CustomDialogBox.class, summary(service, 1)).setup().get();
		assertEquals("1 out of 2 sent.\n1 failed", ((TextView) box.findViewById(R.id.textViewAboutInfo)).getText().toString());
		List<String> history = rows(new DBAdapterOfHistory(service), DBAdapterOfHistory::getAllRecords);
		assertEquals(1, history.size());
		// History holds a single row whose last three fields are each 1.
		assertTrue(history.get(0).endsWith("|1|1|1"));
		String run = rows(new DBAdapterOfHistory(service), h -> h.getIdentifierFromID(1)).get(0);
		// The failed row names 5552, the number of the second send, whose result was the failure.
		assertEquals(Arrays.asList("5552|Happy new year"), rows(new DBAdapterOfFailed(service), f -> f.getDataFromDraftName(run)));
	}

	@Test
	public void failuresAfterTheLoopAreRecordedInSendOrderAndCompleteTheRun() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SendSMSBackgroundService.class)
				.putStringArrayListExtra("Numbers", new ArrayList<String>(Arrays.asList("5551", "5552", "5553")))
				.putStringArrayListExtra("Messages", new ArrayList<String>(Arrays.asList("Hi")));
		SendSMSBackgroundService service = Robolectric.buildService(SendSMSBackgroundService.class, start).create().get();
		// Start id 7 keys this run's summary notification.
		service.onStartCommand(start, 0, 7);
		settle();
		// All three sends count toward the total before any result comes in.
		assertEquals(3, prefs("Messages Sent").getInt("Sent", 0));
		PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0);
		// The three failures arrive after the loop through the last send's intent, in the order
		// the numbers were sent.
		for (int code : new int[] { SmsManager.RESULT_ERROR_RADIO_OFF, SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_NO_SERVICE })
			sent.send(service, code, null);
		ShadowLooper.idleMainLooper();
		assertEquals(0, summary(service, 7).getIntExtra("SentThisTime", -1));
		assertEquals(3, summary(service, 7).getIntExtra("FailedThisTime", 0));
		// Each failure is stored with its number in send order under identifier "0", which the
		// first history row points to.
		assertEquals(Arrays.asList("5551|Hi", "5552|Hi", "5553|Hi"), rows(new DBAdapterOfFailed(service), f -> f.getDataFromDraftName("0")));
		assertEquals(Arrays.asList("0"), rows(new DBAdapterOfHistory(service), h -> h.getIdentifierFromID(1)));
	}

	/**
	 * Starts the service with the lists and runs its send loop on its own thread, as on a phone; the
	 * radio answers each message with the next code while the loop pauses after it.
	 */
	private static SendSMSBackgroundService sendWithRadio(boolean resend, List<String> numbers, List<String> messages,
			int startId, int... codes) throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SendSMSBackgroundService.class).putExtra("Failed", resend)
				.putStringArrayListExtra("Numbers", new ArrayList<String>(numbers))
				.putStringArrayListExtra("Messages", new ArrayList<String>(messages));
		SendSMSBackgroundService service = Robolectric.buildService(SendSMSBackgroundService.class, start).create().get();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// This is the last send before this run, or null. A new send replaces it with a new params
		// object, which the identity checks below detect.
		Object answered = sms.getLastSentMultipartTextMessageParams();
		service.onStartCommand(start, 0, startId);
		// onStartCommand itself sends nothing; sending starts only when the loop runs on its own
		// thread.
		assertSame(answered, sms.getLastSentMultipartTextMessageParams());
		Thread loop = new Thread(ComposeTest.background.pollLast());
		loop.start();
		// Each code answers one new send while the loop pauses. Sends with no code left, such as
		// the second of two numbers given one code, are still unanswered when join returns; more
		// codes than sends fail once the loop ends.
		for (int code : codes) {
			while (sms.getLastSentMultipartTextMessageParams() == answered) {
				assertTrue(loop.isAlive());
				Thread.sleep(10);
			}
			answered = sms.getLastSentMultipartTextMessageParams();
			// Fires the newest send's intent with this code, and idling then delivers it to the
			// service.
			sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(service, code, null);
			ShadowLooper.idleMainLooper();
		}
		loop.join();
		ShadowLooper.idleMainLooper();
		return service;
	}

	/** The first number fails during the loop, the second is answered only after it. */
	@Test
	public void aRunAnsweredDuringAndAfterItsLoopEndsOnceKeepingItsFailureAndARestartWithNoIntentStops() throws Exception {
		// Two numbers and one code: 0801 fails during the loop, and 0802 is sent but left
		// unanswered.
		SendSMSBackgroundService service = sendWithRadio(false, Arrays.asList("0801", "0802"), Arrays.asList("Hi"), 3,
				SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		// Answering 0802 after the loop has ended completes the run: 1 sent, 1 failed and exactly
		// one history row.
		shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(service, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, summary(service, 3).getIntExtra("SentThisTime", -1));
		assertEquals(1, summary(service, 3).getIntExtra("FailedThisTime", -1));
		assertEquals(1, rows(new DBAdapterOfHistory(service), DBAdapterOfHistory::getAllRecords).size());
		String run = rows(new DBAdapterOfHistory(service), h -> h.getIdentifierFromID(1)).get(0);
		assertEquals(Arrays.asList("0801|Hi"), rows(new DBAdapterOfFailed(service), f -> f.getDataFromDraftName(run)));

		// After a kill the system restarts the sticky service with no intent; it stops again.
		SendSMSBackgroundService restarted = Robolectric.buildService(SendSMSBackgroundService.class).create().get();
		restarted.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	/** History's Retry: each failed message goes to its own number, off the main thread. */
	@Test
	public void aResendRecordsEachFailureWithItsOwnNumberAndEndsTheRun() throws Exception {
		// With Failed true, messages pair with numbers by position: 0801 with Hi Ann, 0802 with Hi
		// Bo.
		SendSMSBackgroundService service = sendWithRadio(true, Arrays.asList("0801", "0802"), Arrays.asList("Hi Ann", "Hi Bo"), 4,
				SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals(0, summary(service, 4).getIntExtra("SentThisTime", -1));
		assertEquals(2, summary(service, 4).getIntExtra("FailedThisTime", -1));
		assertEquals(1, rows(new DBAdapterOfHistory(service), DBAdapterOfHistory::getAllRecords).size());
		// Both failures keep their own number and text under identifier "0".
		assertEquals(Arrays.asList("0801|Hi Ann", "0802|Hi Bo"), rows(new DBAdapterOfFailed(service), f -> f.getDataFromDraftName("0")));
	}

	@Test
	public void doneGathersMessagesThenCustomOnesAndContactsThenGroupsAndCountsParts() throws Exception {
		// 200 copies of x, built from a zero-filled char array.
		String longText = new String(new char[200]).replace('\0', 'x');
		prefs("CMessages").edit().putInt("numberofCMessages", 1).putString("CMessage0", longText).commit();
		// One group named Team; its two members are stored in DBAdapter's table under that name.
		prefs("Group Names").edit().putInt("numberOfGroups", 1).putString("GroupName0", "Team").commit();
		DBAdapter groups = new DBAdapter(RuntimeEnvironment.getApplication());
		groups.open();
		groups.insertTitle("Team", "Cy", "5553");
		groups.insertTitle("Team", "Di", "5554");
		groups.close();
		HostData.addSms(HostData.INBOX, "5559", "Short");
		HostData.addContact("Ann", "5551");
		SelectMessages compose = compose();
		check(compose, R.id.listViewMessages, 0, R.id.checkBox1);
		ListView custom = (ListView) compose.findViewById(R.id.listViewCustomMessages);
		shadowOf(custom).populateItems();
		// Selects the first custom message, the long text.
		shadowOf(custom).performItemClick(0);
		((ViewPager) compose.findViewById(R.id.viewpager)).setCurrentItem(1);
		check(compose, R.id.listViewContacts, 0, R.id.checkBoxContacts);
		ListView groupList = (ListView) compose.findViewById(R.id.listViewGroups);
		shadowOf(groupList).populateItems();
		// Selects the Team group, whose members join the recipients.
		shadowOf(groupList).performItemClick(0);

		compose.findViewById(R.id.buttonDone).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(compose).getNextStartedActivityForResult();
		// Two texts go out to 3 contacts: Ann plus Team's Cy and Di. A count of 9 over 3 contacts
		// works out to 3 parts each, so the 200-character text counts as 2 parts.
		assertEquals(2, confirm.intent.getIntExtra("Number of Messages undivided", 0));
		assertEquals(9, confirm.intent.getIntExtra("Number of Messages count", 0));
		assertEquals(3, confirm.intent.getIntExtra("Number of Contacts", 0));
		shadowOf(compose).receiveResult(confirm.intent, Activity.RESULT_OK, null);
		Intent start = shadowOf(compose).getNextStartedService();
		// Ticked inbox messages come before custom ones, and single contacts come before group
		// members.
		assertEquals(Arrays.asList("Short", longText), start.getStringArrayListExtra("Messages"));
		assertEquals(Arrays.asList("5551", "5553", "5554"), start.getStringArrayListExtra("Numbers"));
	}

	@Test
	public void saveStoresTheDraftUnderItsName() throws Exception {
		prefs("Theme").edit().putString("Theme Name", "Silver").commit();
		HostData.addSms(HostData.INBOX, "5559", "See you Sunday");
		HostData.addContact("Ann", "5551");
		HostData.addContact("Bob", "5552");
		SelectMessages compose = compose();
		check(compose, R.id.listViewMessages, 0, R.id.checkBox1);
		((ViewPager) compose.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Contacts come sorted by name, so row 1 is Bob, 5552.
		check(compose, R.id.listViewContacts, 1, R.id.checkBoxContacts);

		compose.findViewById(R.id.ButtonSave).performClick();
		Intent save = shadowOf(compose).getNextStartedActivity();
		// The Silver theme selects SaveAsDraftSilver.
		assertEquals(SaveAsDraftSilver.class.getName(), save.getComponent().getClassName());
		SaveAsDraftSilver screen = Robolectric.buildActivity(SaveAsDraftSilver.class, save).setup().get();
		((EditText) screen.findViewById(R.id.editTextCustomMessage)).setText("Weekend");
		// Saving under Weekend fills slot 0 and the count, and stores the number and text rows
		// under that name.
		screen.findViewById(R.id.buttonCustomAdd).performClick();
		assertEquals("Weekend", prefs("DraftNames").getString("DraftName0", null));
		assertEquals(1, prefs("DraftNames").getInt("NumberOfDrafts", 0));
		assertEquals(Arrays.asList("5552"), rows(new DBAdapterOfDrafts(screen), d -> d.getDataFromDraftName("Weekend")));
		assertEquals(Arrays.asList("See you Sunday"), rows(new DBAdapterOfDraftsMessages(screen), d -> d.getDataFromDraftName("Weekend")));
	}
}
