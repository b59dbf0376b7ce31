/*
 * Collects ActionItems in a list and, on every show, builds a fresh vertical list of TextViews
 * from them, placed in one PopupWindow that is reused across shows. A row's click closes the
 * window and passes the anchor and the row's index to the listener. The listener must be set
 * before any row can be tapped.
 */
package com.welvedor.multitexterX;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup that drops below its anchor and lists the added items, icon and title, in the order they
 * were added. A tap on an item closes it and reports the item's position; so does a touch outside,
 * without a report.
 */
public class QuickAction {
	private final Context context;
	/**
	 * One window for the object's whole life; show replaces its content each time.
	 */
	private final PopupWindow window;
	private final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	public interface OnActionItemClickListener {
		void onItemClick(View anchoredView, int pos);
	}

	public QuickAction(Context context) {
		this.context = context;
		window = new PopupWindow(context);
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable together lets a touch outside dismiss the window.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// Older Androids close a popup on an outside touch only when it has a background.
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the rows here, not in addActionItem, so that icons changed since then show.
	 */
	public void show(final View anchor) {
		// 8 dp converted to pixels: at density 2 it is 16 px, used for both the icon gap and the
		// row padding.
		int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.size(); i++) {
			// A final copy of i, so each row's listener reports its own index.
			final int pos = i;
			TextView row = new TextView(context);
			row.setText(items.get(i).title);
			row.setTextColor(Color.WHITE);
			row.setCompoundDrawablesWithIntrinsicBounds(items.get(i).icon, null, null, null);
			row.setCompoundDrawablePadding(padding);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// The right padding is doubled, so at density 2 a row has 16 px on three sides and 32
			// px on the right.
			row.setPadding(padding, padding, 2 * padding, padding);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The window is dismissed before the listener runs, so it is already gone when
					// the listener acts.
					window.dismiss();
					listener.onItemClick(anchor, pos);
				}
			});
			list.addView(row);
		}
		window.setContentView(list);
		// Drops below the anchor; the same anchor is handed to the listener.
		window.showAsDropDown(anchor);
	}
}
