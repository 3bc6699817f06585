package com.facebook.a;

/**
 * Stand-in for the Facebook login SDK's login helper (shrunk name {@code a}). It only holds the
 * callback manager; no Facebook login happens in this build.
 */
public class a {
	private final b callbackManager;

	public a(b callbackManager) {
		this.callbackManager = callbackManager;
	}
}
