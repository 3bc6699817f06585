/*
 * A plain holder with public mutable fields; tag is left untyped for whatever a caller attaches.
 */
package com.weldevo.cocprivateswitcher.preferences;

/**
 * One entry of the user's My List, as the web service keeps it.
 */
public class WishItem {
	public String uid;
	public String userEmail;
	public String serverIp;
	public String title;
	public String status;
	public String ucs;
	public String imagePath;
	public Object tag;
}
