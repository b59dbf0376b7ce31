/*
 * Starts the app's home screen through the launcher intent and checks its first-run help dialog,
 * update screen, buttons and saved picture, then Settings and the theme it stores. Preferences are
 * set before each launch because they decide which dialogs and screens appear. started() takes one
 * queued activity start per call and turns it into a class, so each click is checked against
 * exactly the screen it opened.
 */
package com.welvedor.multitexterX;

import static com.welvedor.multitexterX.HostData.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen as the launcher starts it, and Settings. The start test also saves a picture of
 * the home screen as target/home.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
	@SuppressWarnings("unchecked")
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent names the component, so its class name is loaded and cast without a
		// compile-time type.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(type, intent).setup().get();
		// Runs the work the launch posted, such as showing the help dialog.
		ShadowLooper.idleMainLooper();
		return home;
	}

	private static Class<?> started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Gives null when nothing was started and Object.class for an intent without a component;
		// otherwise it loads the started class.
		return next == null ? null : next.getComponent() == null ? Object.class : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A started class that cannot be loaded fails the test instead of being skipped.
			throw new AssertionError(e);
		}
	}

	private static int backgroundRes(Activity activity, int id) {
		// Compares a view's background with a drawable resource id through the id it was inflated
		// from.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startsFromTheLauncher() throws Exception {
		prefs("Messages Sent").edit().putInt("Sent", 12).commit();
		Activity home = launch();
		assertTrue(home instanceof NewMultiTexter);
		assertEquals("Messages Sent: 12", ((TextView) home.findViewById(R.id.textViewCounter)).getText().toString());
		// With the update flag unset, the launch also starts Update.
		assertEquals(Update.class, started(home));

		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(home.getString(R.string.mainHelp), shadowOf(help).getMessage().toString());

		View screen = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; target is created first so the file can
		// be opened.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Pressing OK hides the help and stores doNotShowAgainMain, so later launches skip it.
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(help.isShowing());
		assertTrue(prefs("Help").getBoolean("doNotShowAgainMain", false));
	}

	@Test
	public void helpAndUpdateStayAwayOnceAcknowledged() throws Exception {
		prefs("Help").edit().putBoolean("doNotShowAgainMain", true).putBoolean("UpdateShow2.2.6", true).commit();
		Activity home = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With both Help flags set, no dialog is shown and no activity is started.
		assertNull(started(home));
	}

	@Test
	public void everyHomeButtonOpensItsScreen() throws Exception {
		prefs("Help").edit().putBoolean("doNotShowAgainMain", true).putBoolean("UpdateShow2.2.6", true).commit();
		Activity home = launch();
		// Buttons and screens pair up by index, so two buttons are expected to open
		// SelectMessages.
		int[] buttons = { R.id.buttonCreate, R.id.buttonInProgress, R.id.buttonDrafts, R.id.buttonCompleted,
				R.id.buttonGroups, R.id.buttonSettings, R.id.titlebarSearch, R.id.titlebarCreateButton };
		Class<?>[] screens = { SelectMessages.class, Drafts.class, History.class, EditCustomMessages.class,
				Groups.class, Settings.class, About.class, SelectMessages.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// started() takes one start per click, so each assert sees only that button's screen.
			assertEquals(screens[i], started(home));
		}
	}

	private static void chooseFromSettings(Settings settings, int entry, int choice) {
		ListView list = (ListView) settings.findViewById(R.id.settingsList);
		// The entry is clicked by position with no row view; a negative choice means the entry
		// acts without a choice dialog.
		list.performItemClick(null, entry, entry);
		if (choice >= 0)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	@Test
	public void settingsStoreThemeBoxAndClearTheCounter() throws Exception {
		prefs("Messages Sent").edit().putInt("Sent", 7).commit();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The mobFoxView view must start hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.mobFoxView).getVisibility());

		// Entry 3, choice 2 stores the theme "Blue" and entry 2, choice 1 stores "Sent Box". Entry
		// 1 clears the counter from 7 to 0, and entry 6 opens About in its Blue form.
		chooseFromSettings(settings, 3, 2);
		assertEquals("Blue", prefs("Theme").getString("Theme Name", null));
		chooseFromSettings(settings, 2, 1);
		assertEquals("Sent Box", prefs("Which Box").getString("whichBox", null));
		chooseFromSettings(settings, 1, -1);
		assertEquals(0, prefs("Messages Sent").getInt("Sent", -1));
		chooseFromSettings(settings, 6, -1);
		assertEquals(AboutBlue.class, started(settings));

		// Only the help flag is set, so the launch still starts Update, here UpdateBlue under the
		// Blue theme, with the blue backgrounds on the home screen.
		prefs("Help").edit().putBoolean("doNotShowAgainMain", true).commit();
		Activity home = launch();
		assertEquals(UpdateBlue.class, started(home));
		assertEquals(R.drawable.home_create_blue, backgroundRes(home, R.id.buttonCreate));
		assertEquals(R.drawable.title_bar_gradient_blue, backgroundRes(home, R.id.titleBar));
		assertFalse(home.isFinishing());
	}
}
