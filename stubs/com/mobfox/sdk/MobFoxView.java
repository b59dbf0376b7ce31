/*
 * Stand-in for the MobFox ad SDK's banner view, which no registry here serves. It loads no ad:
 * once it is given a BannerListener it reports that no ad was found, on the UI thread.
 */
package com.mobfox.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobFoxView extends View {

	public MobFoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBannerListener(final BannerListener listener) {
		post(new Runnable() {
			public void run() {
				listener.noAdFound();
			}
		});
	}
}
