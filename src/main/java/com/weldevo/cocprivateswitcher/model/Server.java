/*
 * Plain holder for one server entry, with public fields and matching getters and setters. Every
 * value, status and ucs included, is kept as a String, and ServerListAdapter shows these values in
 * a list row.
 */
package com.weldevo.cocprivateswitcher.model;

public class Server {
	public String title;
	public String imageUrl;
	public String status;
	public String ip;
	public String ucs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUcs() {
		return ucs;
	}

	public void setUcs(String ucs) {
		this.ucs = ucs;
	}

}
