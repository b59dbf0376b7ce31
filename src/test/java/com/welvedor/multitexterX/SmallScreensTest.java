/*
 * Drives the app's small single-purpose screens through Robolectric and checks what each shows
 * from its launch extras, what result code it leaves and what it writes to shared preferences.
 * Each test builds a fresh activity with start, reads labels with text, presses a button by id and
 * then inspects isFinishing, the shadow result code or the stored preferences. Preferences start
 * empty in every test, so stored counts and keys can be asserted exactly.
 */
package com.welvedor.multitexterX;

import static com.welvedor.multitexterX.HostData.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

	/**
	 * setup() runs the activity through create, start and resume, so views exist and listeners are
	 * wired before the test clicks anything; a null intent leaves Robolectric to supply a default
	 * one.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The cast accepts any TextView, EditText included, which is how the edit screen's field is
	 * read later.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsTheVersionAndCloseFinishes() {
		About about = start(About.class, null);
		// The version is fixed here, so this line must change whenever the app's version does.
		assertTrue(text(about, R.id.textViewAboutInfo).startsWith("Version: 2.2.6\n"));
		about.findViewById(R.id.buttonOk).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void updateShowsTheNotesAndOkRemembersThem() {
		Update update = start(Update.class, null);
		assertEquals(update.getString(R.string.updates), text(update, R.id.textViewAboutInfo));
		// The key embeds the same version, so a new version needs both strings updated; false
		// before the click shows nothing is stored until OK is pressed.
		assertFalse(prefs("Help").getBoolean("UpdateShow2.2.6", false));
		update.findViewById(R.id.buttonOk).performClick();
		assertTrue(prefs("Help").getBoolean("UpdateShow2.2.6", false));
		assertTrue(update.isFinishing());
	}

	/**
	 * Extras go in the order undivided, parts, contacts; counts(2, 3, 4) becomes "send 2
	 * message(s), divided into 3 ..., to 4 contact(s)".
	 */
	private static Intent counts(int undivided, int parts, int contacts) {
		return new Intent().putExtra("Number of Messages undivided", undivided)
				.putExtra("Number of Messages count", parts).putExtra("Number of Contacts", contacts);
	}

	@Test
	public void confirmSendingShowsTheCountsAndOnlySendConfirms() {
		ConfirmSending confirm = start(ConfirmSending.class, counts(2, 3, 4));
		assertEquals("You're about to send 2 message(s), divided into 3 for your network, to 4 contact(s).",
				text(confirm, R.id.textViewSending));
		// On this screen buttonCustomAdd is the send button, and it is the only one that leaves
		// RESULT_OK.
		confirm.findViewById(R.id.buttonCustomAdd).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertTrue(confirm.isFinishing());

		// A second activity is built because the first one has already finished.
		ConfirmSending cancelled = start(ConfirmSending.class, counts(1, 1, 1));
		cancelled.findViewById(R.id.buttonCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void dialogBoxShowsTheRunsFigures() {
		CustomDialogBox box = start(CustomDialogBox.class, new Intent().putExtra("SentThisTime", 5)
				.putExtra("FailedThisTime", 2).putExtra("ToBeSentThisTime", 7));
		// The figures go straight into the text: SentThisTime 5 and ToBeSentThisTime 7 give "5 out
		// of 7 sent.", and FailedThisTime 2 gives the second line.
		assertEquals("5 out of 7 sent.\n2 failed", text(box, R.id.textViewAboutInfo));
	}

	/**
	 * Works for the base screen and any subclass, since all of them share the field and button
	 * ids.
	 */
	private static void addCustomMessage(Class<? extends CustomMessage> type, String typed) {
		CustomMessage screen = start(type, null);
		((EditText) screen.findViewById(R.id.editTextCustomMessage)).setText(typed);
		screen.findViewById(R.id.buttonCustomAdd).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void customMessagesAreAppendedByEveryVariant() {
		addCustomMessage(CustomMessage.class, "See you at 8");
		addCustomMessage(CustomMessagePurple.class, "Don't be late");
		// Both variants write to the same CMessages store, so the second message lands after the
		// first and the count reaches 2.
		SharedPreferences stored = prefs("CMessages");
		assertEquals(2, stored.getInt("numberofCMessages", 0));
		assertEquals("See you at 8", stored.getString("CMessage0", null));
		assertEquals("Don't be late", stored.getString("CMessage1", null));
	}

	@Test
	public void editCMessageOverwritesItsPosition() {
		// commit writes synchronously, so the seeded list is stored before the screen reads it.
		prefs("CMessages").edit().putInt("numberofCMessages", 2).putString("CMessage0", "a")
				.putString("CMessage1", "b").commit();
		EditCMessageBlue edit = start(EditCMessageBlue.class,
				new Intent().putExtra("messagetoedit", "b").putExtra("position", 1));
		assertEquals("b", text(edit, R.id.editTextCustomMessage));
		((EditText) edit.findViewById(R.id.editTextCustomMessage)).setText("b, edited");
		edit.findViewById(R.id.buttonCustomAdd).performClick();
		assertEquals("a", prefs("CMessages").getString("CMessage0", null));
		assertEquals("b, edited", prefs("CMessages").getString("CMessage1", null));
		// The count stays 2 because editing replaces a message in place instead of appending one.
		assertEquals(2, prefs("CMessages").getInt("numberofCMessages", 0));
	}
}
