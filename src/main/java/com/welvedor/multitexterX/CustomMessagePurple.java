/*
 * Calls the parent's onCreate before finding the Add button, then gives that button the purple
 * background; the rest is inherited.
 */
package com.welvedor.multitexterX;

import android.os.Bundle;

/**
 * Adds a custom message exactly as CustomMessage does. Only the Add button's background differs.
 */
public class CustomMessagePurple extends CustomMessage {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		findViewById(R.id.buttonCustomAdd).setBackgroundResource(R.drawable.button_background_purple);
	}
}
