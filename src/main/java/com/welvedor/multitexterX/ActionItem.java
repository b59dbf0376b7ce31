/*
 * Holds one popup entry's title and icon in package-private fields that QuickAction reads
 * directly; both stay null until set.
 */
package com.welvedor.multitexterX;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction. QuickAction reads the title and icon each time it shows, so an icon
 * set after the item was added is the one shown.
 */
public class ActionItem {
	String title;
	Drawable icon;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
