/*
 * Robolectric tests that drive the compose screen as a user would, against the host stores
 * HostData installs. Each test seeds messages, contacts or preferences and opens the screen
 * through the home screen's Create button. It then clicks, types and scrolls, and checks both the
 * rows shown and what the screen's adapter holds as selected. AsyncTasks wait in the background
 * queue and run only in settle, so each test decides when loads finish. List rows exist only after
 * the main looper idles and populateItems lays them out.
 */
package com.welvedor.multitexterX;

import static com.welvedor.multitexterX.HostData.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The compose screen as the home screen's Create button opens it: the messages page, its custom
 * messages drawer and menu, and the contacts page with its groups drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
	/**
	 * The background halves of AsyncTasks, queued in submission order by the executor set in host
	 * and drained only by settle.
	 */
	static final ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();

	@Before
	public void setUp() {
		host();
	}

	/** Empty host stores, AsyncTasks queued for settle, and the home screen's dialogs acknowledged. */
	static void host() {
		HostData.install();
		background.clear();
		// Replaces the AsyncTask executor, so tasks wait in background instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		prefs("Help").edit().putBoolean("doNotShowAgainMain", true).putBoolean("UpdateShow2.2.6", true).commit();
	}

	/**
	 * Runs the queued AsyncTasks' background work, then their onPostExecute, as on a phone whose
	 * background thread is done before the main thread is free. A load can start the next page's,
	 * so it runs a few rounds.
	 */
	static void settle() {
		// Four rounds are as many chained loads as this covers; a fifth queued task would be left
		// in background.
		for (int i = 0; i < 4; i++) {
			while (!background.isEmpty())
				background.poll().run();
			// Delivers onPostExecute and anything else the work just run posted to the main
			// thread.
			ShadowLooper.idleMainLooper();
		}
	}

	static SelectMessages compose() throws Exception {
		Activity home = HomeScreenTest.launch();
		home.findViewById(R.id.buttonCreate).performClick();
		// The Create click only records the intent; the test builds the activity from it.
		Intent create = shadowOf(home).getNextStartedActivity();
		// setup runs create, start, resume and visible, so the views exist before settle finishes
		// the first loads.
		SelectMessages compose = Robolectric.buildActivity(SelectMessages.class, create).setup().get();
		settle();
		return compose;
	}

	/** Compose over an inbox of count messages from 5550, "message 0" first. */
	private static SelectMessages composeOver(int count) throws Exception {
		for (int i = 0; i < count; i++)
			HostData.addSms(HostData.INBOX, "5550", "message " + i);
		return compose();
	}

	/** Scrolls the list to its last row and lets the page load that this starts come in. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		// The idle lets the list react to the new selection before settle runs whatever load that
		// queued.
		ShadowLooper.idleMainLooper();
		settle();
	}

	/** Each shown message row as "sender: text", after layout. */
	static List<String> rows(ListView list) {
		ShadowLooper.idleMainLooper();
		// Lays out the list's children so that getChildAt finds them.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
			// A row without a name view is skipped. As the expected rows show, the phone view
			// holds the sender (a contact's name when one matches the number) and the name view
			// holds the text.
			if (name != null)
				rows.add(((TextView) list.getChildAt(i).findViewById(R.id.phone)).getText() + ": " + name.getText());
		}
		return rows;
	}

	static List<String> contactRows(ListView list) {
		ShadowLooper.idleMainLooper();
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.ContactName)).getText() + " "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.ContactPhone)).getText());
		return rows;
	}

	private static List<String> selected(SelectMessages compose) {
		List<String> texts = new ArrayList<String>();
		for (Messages message : compose.adapter.getSelectedMessages())
			texts.add(message.getMessage());
		return texts;
	}

	@Test
	public void messagesPageListsTheChosenBoxAndSelectsSearchesAndRefreshes() throws Exception {
		// Sent Box makes the page list only sent messages, so the inbox one is left out.
		prefs("Which Box").edit().putString("whichBox", "Sent Box").commit();
		HostData.addSms(HostData.INBOX, "5550", "Not in the sent box");
		HostData.addSms(HostData.SENT, "5551", "Lunch at noon");
		HostData.addSms(HostData.SENT, "5552", "Meeting moved");
		HostData.addContact("Ann", "5551");
		SelectMessages compose = compose();
		ListView list = (ListView) compose.findViewById(R.id.listViewMessages);
		// 5551 shows as Ann because a contact has that number; 5552 has no contact.
		assertEquals(Arrays.asList("Ann: Lunch at noon", "5552: Meeting moved"), rows(list));

		// The second row's check box selects that message alone.
		list.getChildAt(1).findViewById(R.id.checkBox1).performClick();
		assertEquals(Arrays.asList("Meeting moved"), selected(compose));
		compose.findViewById(R.id.ButtonSelectAll).performClick();
		assertEquals(Arrays.asList("Lunch at noon", "Meeting moved"), selected(compose));
		// With everything selected, the button label switches to Deselect All.
		assertEquals("Deselect All", ((Button) compose.findViewById(R.id.ButtonSelectAll)).getText().toString());

		compose.findViewById(R.id.titlebarSearch).performClick();
		assertEquals(View.VISIBLE, compose.findViewById(R.id.searchBar).getVisibility());
		EditText search = (EditText) compose.findViewById(R.id.searchBox);
		// The search ignores case: MEET matches Meeting.
		search.setText("MEET");
		assertEquals(Arrays.asList("5552: Meeting moved"), rows(list));
		// The second entry of the popup this opens switches the search to senders, so Ann then
		// finds the message from 5551.
		compose.findViewById(R.id.searchSwitch).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
		search.setText("Ann");
		assertEquals(Arrays.asList("Ann: Lunch at noon"), rows(list));
		// An empty search shows every message again.
		search.setText("");
		assertEquals(2, rows(list).size());

		HostData.addSms(HostData.SENT, "5553", "Fresh one");
		// Refresh reloads from the store, so the message added after the screen opened shows up as
		// the third row.
		compose.findViewById(R.id.titlebarRefreshButton).performClick();
		settle();
		assertEquals("5553: Fresh one", rows(list).get(2));

		ViewPager pager = (ViewPager) compose.findViewById(R.id.viewpager);
		// Moving to the contacts page updates positionmain and resets the button label to Select
		// All.
		pager.setCurrentItem(1);
		assertEquals(1, compose.positionmain);
		assertEquals("Select All", ((Button) compose.findViewById(R.id.ButtonSelectAll)).getText().toString());
	}

	/** Saves the custom-message screen that compose started, typing the text if given, and returns. */
	private static Class<?> completeCustomMessage(SelectMessages compose, String typed) throws Exception {
		// The class of the custom-message screen depends on the theme, so it is read from the
		// intent.
		ShadowActivity.IntentForResult add = shadowOf(compose).getNextStartedActivityForResult();
		Class<?> type = Class.forName(add.intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class), add.intent).setup().get();
		if (typed != null)
			((EditText) screen.findViewById(R.id.editTextCustomMessage)).setText(typed);
		screen.findViewById(R.id.buttonCustomAdd).performClick();
		// Hands the screen's result back to compose, as finishing would.
		shadowOf(compose).receiveResult(add.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
		// Lays out the custom list so the new row can be read.
		shadowOf((ListView) compose.findViewById(R.id.listViewCustomMessages)).populateItems();
		return type;
	}

	@Test
	public void drawerAddsCustomMessagesAndTheMenuEditsOrDeletesSms() throws Exception {
		// The Green theme makes the add button start CustomMessageGreen.
		prefs("Theme").edit().putString("Theme Name", "Green").commit();
		HostData.addSms(HostData.INBOX, "5551", "Call me");
		HostData.addSms(HostData.INBOX, "5552", "Running late");
		SelectMessages compose = compose();
		ListView custom = (ListView) compose.findViewById(R.id.listViewCustomMessages);
		// With no custom messages, the empty-list text is shown.
		assertEquals(View.VISIBLE, compose.findViewById(R.id.textViewNoCMessages).getVisibility());

		compose.findViewById(R.id.addCustomMessage).performClick();
		assertEquals(CustomMessageGreen.class, completeCustomMessage(compose, "On my way"));
		assertEquals("On my way", ((TextView) custom.getChildAt(0)).getText().toString());
		shadowOf(custom).performItemClick(0);
		// Tapping a custom row selects its text.
		assertEquals(Arrays.asList("On my way"), compose.adapter.selectedCMessages);

		ListView list = (ListView) compose.findViewById(R.id.listViewMessages);
		rows(list);
		MenuItem edit = new RoboMenuItem(R.id.itemAddEditMessage);
		compose.onOptionsItemSelected(edit);
		// Edit with no message checked only shows a toast.
		assertEquals("Please select a single message to edit and add.", ShadowToast.getTextOfLatestToast());
		list.getChildAt(1).findViewById(R.id.checkBox1).performClick();
		View drawer = compose.findViewById(R.id.drawer);
		int closed = drawer.getHeight();
		compose.onOptionsItemSelected(edit);
		// Edit with one message checked opens the drawer. A second of main-looper time is well
		// past the drawer's 250 ms slide, so it ends up taller than when closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(drawer.getHeight() > closed);
		// Edit also clears the message selection.
		assertEquals(0, selected(compose).size());
		// This time the plain CustomMessage class opens. With nothing typed, the saved text is the
		// checked message, Running late.
		assertEquals(CustomMessage.class, completeCustomMessage(compose, null));
		assertEquals("Running late", ((TextView) custom.getChildAt(1)).getText().toString());
		// After the edited message is added, no custom message is selected, although On my way was
		// selected before.
		assertEquals(0, compose.adapter.selectedCMessages.size());

		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		// Deleting the checked first message removes it from the store, leaving one SMS, and the
		// list reloads without it.
		compose.onOptionsItemSelected(new RoboMenuItem(R.id.deleteSelectedMessageMenuItem));
		settle();
		assertEquals(1, HostData.smsCount());
		assertEquals(Arrays.asList("5552: Running late"), rows(list));
	}

	@Test
	public void contactsPageSearchesSelectsAndAddsGroups() throws Exception {
		HostData.addContact("Bob", "5552");
		HostData.addContact("Ann", "5551");
		HostData.addContact("Anna", "5553");
		SelectMessages compose = compose();
		((ViewPager) compose.findViewById(R.id.viewpager)).setCurrentItem(1);
		ListView contacts = (ListView) compose.findViewById(R.id.listViewContacts);
		// Contacts are listed by name, not in the order they were added.
		assertEquals(Arrays.asList("Ann 5551", "Anna 5553", "Bob 5552"), contactRows(contacts));

		// The contact search ignores case: anna finds only Anna, and an finds Ann and Anna.
		compose.findViewById(R.id.titlebarSearch).performClick();
		((EditText) compose.findViewById(R.id.searchBox)).setText("anna");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Anna 5553"), contactRows(contacts));
		((EditText) compose.findViewById(R.id.searchBox)).setText("an");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Ann 5551", "Anna 5553"), contactRows(contacts));
		// Checking the second filtered row selects Anna, and that check survives clearing the
		// search.
		contacts.getChildAt(1).findViewById(R.id.checkBoxContacts).performClick();
		((EditText) compose.findViewById(R.id.searchBox)).setText("");
		ShadowLooper.idleMainLooper();
		assertEquals("5553", compose.adapter.getSelectedContacts().get(0).getContactNumber());
		compose.findViewById(R.id.ButtonSelectAll).performClick();
		assertEquals(3, compose.adapter.getSelectedContacts().size());
		assertEquals("Deselect All", ((Button) compose.findViewById(R.id.ButtonSelectAll)).getText().toString());

		ListView groups = (ListView) compose.findViewById(R.id.listViewGroups);
		// No groups are stored yet.
		assertEquals(0, groups.getAdapter().getCount());
		compose.findViewById(R.id.addGroupDrawerButton).performClick();
		ShadowActivity.IntentForResult add = shadowOf(compose).getNextStartedActivityForResult();
		assertEquals(AddGroup.class.getName(), add.intent.getComponent().getClassName());
		AddGroup screen = Robolectric.buildActivity(AddGroup.class, add.intent).setup().get();
		ShadowLooper.idleMainLooper();
		ListView members = (ListView) screen.findViewById(R.id.addGroupListView);
		shadowOf(members).populateItems();
		// The first row in AddGroup is Ann, first among the sorted contacts, so Family holds 5551.
		members.getChildAt(0).findViewById(R.id.checkBoxContacts).performClick();
		((EditText) screen.findViewById(R.id.editTextAddGroupName)).setText("Family");
		screen.findViewById(R.id.buttonAddGroup).performClick();
		shadowOf(compose).receiveResult(add.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(groups).populateItems();
		assertEquals("Family", ((TextView) groups.getChildAt(0)).getText().toString());
		// Tapping the group selects its members' numbers.
		shadowOf(groups).performItemClick(0);
		assertEquals(Arrays.asList("5551"), compose.adapter.getGroupNumbers());
	}

	@Test
	public void searchKeepsChecksOnTheirMessagesAndMatchesSendersByPrefix() throws Exception {
		HostData.addSms(HostData.INBOX, "5551", "Lunch at noon");
		HostData.addSms(HostData.INBOX, "5552", "Ann said noon");
		HostData.addContact("Ann", "5551");
		SelectMessages compose = compose();
		ListView list = (ListView) compose.findViewById(R.id.listViewMessages);
		EditText search = (EditText) compose.findViewById(R.id.searchBox);
		// By default the search matches message text, so ann finds the 5552 message and not the
		// sender Ann.
		search.setText("ann");
		assertEquals(Arrays.asList("5552: Ann said noon"), rows(list));
		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		assertEquals(Arrays.asList("Ann said noon"), selected(compose));
		// When nothing matches, the rows of the previous search stay shown.
		search.setText("nothing like it");
		assertEquals(Arrays.asList("5552: Ann said noon"), rows(list));

		// byContact switches the search to senders; AN matches the start of the contact name Ann,
		// with case ignored.
		compose.adapter.byContact = true;
		search.setText("AN");
		assertEquals(Arrays.asList("Ann: Lunch at noon"), rows(list));
		// The check stays with the 5552 message, not with whichever row comes first.
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
		// Senders are matched as shown. 5551 shows as Ann, so 555 finds only 5552, whose check box
		// is still ticked.
		search.setText("555");
		assertEquals(Arrays.asList("5552: Ann said noon"), rows(list));
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void messagesLoadTwentyAtATimeAsTheListScrollsToItsEnd() throws Exception {
		SelectMessages compose = composeOver(65);
		ListView list = (ListView) compose.findViewById(R.id.listViewMessages);
		// The opening loads bring in two pages of 20.
		assertEquals(40, compose.adapter.adapter.getCount());
		// Each scroll to the end adds up to 20 more: 40 becomes 60, then the last 5 arrive, and a
		// further scroll loads nothing once all 65 are in.
		for (int loaded : new int[] { 60, 65, 65 }) {
			scrollToEnd(list);
			assertEquals(loaded, compose.adapter.adapter.getCount());
		}
		// The pages join in store order, with no message repeated or skipped.
		for (int i = 0; i < 65; i++)
			assertEquals("message " + i, compose.adapter.adapter.getItem(i).getMessage());
	}

	@Test
	public void drawerListsCheckTheTappedRowAfterScrolling() throws Exception {
		// Thirty entries each, so both drawer lists must scroll to reach row 26.
		SharedPreferences.Editor custom = prefs("CMessages").edit().putInt("numberofCMessages", 30);
		SharedPreferences.Editor groups = prefs("Group Names").edit().putInt("numberOfGroups", 30);
		for (int i = 0; i < 30; i++) {
			custom.putString("CMessage" + i, "custom " + i);
			groups.putString("GroupName" + i, "group " + i);
		}
		custom.commit();
		groups.commit();
		SelectMessages compose = compose();
		for (int id : new int[] { R.id.listViewCustomMessages, R.id.listViewGroups }) {
			ListView list = (ListView) compose.findViewById(id);
			list.setSelection(25);
			ShadowLooper.idleMainLooper();
			// The view passed is the child showing row 26, found by subtracting the first visible
			// position, so the tap lands on that row and not on a recycled one.
			list.performItemClick(list.getChildAt(26 - list.getFirstVisiblePosition()), 26, 26);
		}
		assertEquals(Arrays.asList("custom 26"), compose.adapter.selectedCMessages);
		assertEquals(Arrays.asList("group 26"), compose.adapter.selectedGroups);
	}

	@Test
	public void pagingStopsAtTheEndAndRefreshStartsItAgainKeepingThePlace() throws Exception {
		SelectMessages compose = composeOver(3);
		ListView list = (ListView) compose.findViewById(R.id.listViewMessages);
		// Three messages fit in one short page, so paging stops: no load is queued and no footer
		// is shown.
		assertEquals(3, rows(list).size());
		assertTrue(background.isEmpty());
		assertEquals(0, list.getFooterViewsCount());

		// 62 more messages arrive; after a refresh, one scroll to the end leaves 40 loaded, and
		// the list stays scrolled away from the top.
		for (int i = 3; i < 65; i++)
			HostData.addSms(HostData.INBOX, "5550", "message " + i);
		compose.findViewById(R.id.titlebarRefreshButton).performClick();
		settle();
		scrollToEnd(list);
		assertEquals(40, compose.adapter.adapter.getCount());
		assertTrue(list.getFirstVisiblePosition() > 0);
	}

	@Test
	public void deleteLeavesNothingCheckedAndPagingListsEveryRemainingMessageOnce() throws Exception {
		SelectMessages compose = composeOver(45);
		ListView list = (ListView) compose.findViewById(R.id.listViewMessages);
		ShadowLooper.idleMainLooper();
		// Checks message 0 and message 1.
		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		list.getChildAt(1).findViewById(R.id.checkBox1).performClick();
		compose.onOptionsItemSelected(new RoboMenuItem(R.id.deleteSelectedMessageMenuItem));
		settle();
		assertEquals(0, selected(compose).size());
		// A search over the rebuilt list, cleared again, brings every message back.
		EditText search = (EditText) compose.findViewById(R.id.searchBox);
		// The 40 messages loaded before, less the 2 deleted, make 38.
		search.setText("message 1");
		search.setText("");
		assertEquals(38, compose.adapter.adapter.getCount());
		scrollToEnd(list);
		// One more page brings in the remaining 5, for 43 in all.
		assertEquals(43, compose.adapter.adapter.getCount());
		// The list now starts at message 2 and holds each remaining message exactly once.
		for (int i = 0; i < 43; i++)
			assertEquals("message " + (i + 2), compose.adapter.adapter.getItem(i).getMessage());
	}

	/** A second compose screen opened over the first, as the send notification's home screen does. */
	@Test
	public void eachComposeScreenChecksItsOwnMessages() throws Exception {
		HostData.addSms(HostData.INBOX, "5551", "First");
		HostData.addSms(HostData.INBOX, "5552", "Second");
		SelectMessages first = compose();
		// Opened over the first screen; both read the same stored messages.
		SelectMessages second = compose();
		ListView list = (ListView) first.findViewById(R.id.listViewMessages);
		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		assertEquals(Arrays.asList("5551: First", "5552: Second"), rows(list));
		assertEquals(Arrays.asList("First"), selected(first));
		// A click on the first screen's row selects nothing in the second.
		assertEquals(0, selected(second).size());
	}
}
