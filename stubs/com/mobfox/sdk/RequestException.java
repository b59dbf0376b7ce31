/*
 * Stand-in for the MobFox ad SDK's failed-request error (see MobFoxView); only its type is used.
 */
package com.mobfox.sdk;

public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;
}
