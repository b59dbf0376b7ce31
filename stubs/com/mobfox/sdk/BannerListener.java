/*
 * Stand-in for the MobFox ad SDK's banner callbacks (see MobFoxView): the four that the app's
 * screens implement.
 */
package com.mobfox.sdk;

public interface BannerListener {
	void noAdFound();

	void bannerLoadSucceeded();

	void bannerLoadFailed(RequestException cause);

	void adClicked();
}
