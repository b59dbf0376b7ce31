/*
 * Exercises three custom widgets on a plain Robolectric activity: a title page indicator tied to a
 * ViewPager, a QuickAction popup and a MultiDirectionSlidingDrawer. JUnit builds a new instance
 * for every test, so each test gets its own fresh activity. Views are built by hand, attached with
 * setContentView and then measured and laid out by idle(). Each test follows the same order: wire
 * the widget, idle, act, and idle again wherever the widget posts work or animates.
 */
package com.welvedor.multitexterX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void idle() {
		// Advances the paused main looper by one second of fake time, running layout passes,
		// posted runnables and animation frames that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Titled pages, as ViewPagerAdapter gives them. */
	private static class Pages extends PagerAdapter implements TitleProvider {
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object page) {
			return view == page;
		}

		/**
		 * The older View-based adapter callbacks are overridden, and the pager argument is cast
		 * back to ViewPager to add and remove the page.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {
			View page = new View(pager.getContext());
			((ViewPager) pager).addView(page);
			return page;
		}

		@Override
		public void destroyItem(View pager, int position, Object page) {
			((ViewPager) pager).removeView((View) page);
		}

		@Override
		public String getTitle(int position) {
			return position == 0 ? "Messages" : "Contacts";
		}
	}

	@Test
	public void indicatorHandsPageChangesOn() {
		ViewPager pager = new ViewPager(activity);
		TitlePageIndicator indicator = new TitlePageIndicator(activity, null);
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(indicator);
		screen.addView(pager);
		activity.setContentView(screen);
		pager.setAdapter(new Pages());
		indicator.setViewPager(pager);
		// A one-element array lets the anonymous listener write a result; -1 means onPageSelected
		// never ran.
		final int[] selected = {-1};
		// The listener goes on the indicator, not the pager, so the assertion proves the indicator
		// forwards page changes.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}
		});
		// Lets the first layout finish before the page changes.
		idle();
		pager.setCurrentItem(1);
		// No idle comes before this check, so the selection must be passed on during
		// setCurrentItem itself.
		assertEquals(1, selected[0]);
	}

	@Test
	public void quickActionReportsTheTappedItemAndCloses() {
		Button anchor = new Button(activity);
		activity.setContentView(anchor);
		ActionItem messages = new ActionItem();
		messages.setTitle("Messages");
		ActionItem contacts = new ActionItem();
		contacts.setTitle("Contacts");
		QuickAction quickAction = new QuickAction(activity);
		quickAction.addActionItem(messages);
		quickAction.addActionItem(contacts);
		final int[] tapped = {-1};
		// pos counts items in the order they were added, so tapping contacts should report 1.
		quickAction.setOnActionItemClickListener((view, pos) -> tapped[0] = pos);
		// Themed after adding, as SelectMessages.setTheme does.
		Drawable themed = activity.getResources().getDrawable(R.drawable.contacticonwitharrow);
		contacts.setIcon(themed);
		idle();

		quickAction.show(anchor);
		// Robolectric's application shadow records the most recently shown PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Child 1 of the popup content is expected to be the second item's row.
		TextView row = (TextView) ((ViewGroup) popup.getContentView()).getChildAt(1);
		assertEquals("Contacts", row.getText().toString());
		// Index 0 of the compound drawables is the drawable on the left.
		assertSame(themed, row.getCompoundDrawables()[0]);
		row.performClick();
		assertEquals(1, tapped[0]);
		assertFalse(popup.isShowing());
	}

	@Test
	public void drawerOpensAndTheHandleToggles() {
		// The handle and content attributes name the child ids that the drawer looks up in
		// onFinishInflate, which is called by hand because nothing is inflated from XML.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.handle, "@id/handle")
				.addAttribute(R.attr.content, "@id/content").build();
		MultiDirectionSlidingDrawer drawer = new MultiDirectionSlidingDrawer(activity, attrs);
		Button handle = new Button(activity);
		handle.setId(R.id.handle);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the content is fixed at 100 pixels high.
		drawer.addView(handle, new ViewGroup.LayoutParams(-1, -2));
		View content = new View(activity);
		content.setId(R.id.content);
		drawer.addView(content, new ViewGroup.LayoutParams(-1, 100));
		drawer.onFinishInflate();
		// A page as in the app: the drawer, fill_parent, comes last below a weighted list.
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		// Zero height with weight 1 gives the filler all space left over after the drawer is
		// measured.
		page.addView(new View(activity), new LinearLayout.LayoutParams(-1, 0, 1));
		page.addView(drawer, new LinearLayout.LayoutParams(-1, -1));
		activity.setContentView(page);
		idle();
		assertTrue(handle.getHeight() > 0);
		// Closed, the drawer is only as tall as its handle.
		assertEquals(handle.getHeight(), drawer.getHeight());

		// The drawer is only expected to be open, handle height plus the 100-pixel content with
		// the content at its top edge, after two animateOpen calls, each followed by an idle.
		drawer.animateOpen();
		idle();
		drawer.animateOpen();
		idle();
		assertEquals(handle.getHeight() + 100, drawer.getHeight());
		assertEquals(0, content.getTop());

		// Clicking the handle while the drawer is open closes it, back to the handle's height.
		handle.performClick();
		idle();
		assertEquals(handle.getHeight(), drawer.getHeight());
	}
}
