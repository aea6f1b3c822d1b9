/*
 * Plain holder for a latest-message summary: its type, content text, unread count and creation
 * timestamp, each with a getter and setter.
 */
package com.lorvotra.core.bean;

public class LatestMessageBean {
	private String type;
	private String content;
	private int unread_count;
	private long created_ts;

	/**
	 * Only type and created_ts are set here; content stays null and unread_count 0 until their
	 * setters are called.
	 */
	public LatestMessageBean(String type, long created_ts) {
		super();
		this.type = type;
		this.created_ts = created_ts;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getCreated_ts() {
		return created_ts;
	}

	public void setCreated_ts(long created_ts) {
		this.created_ts = created_ts;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}

}
