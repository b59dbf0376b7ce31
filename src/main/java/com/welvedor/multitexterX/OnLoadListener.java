/*
 * Declares a single callback with no arguments, run when a load finishes.
 */
package com.welvedor.multitexterX;

public interface OnLoadListener
{
	void onLoad();
}
