package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** New replies to the user's threads (mypost) and unread messages (pm). */
public class NoticeNumBean implements Serializable {
	/**
	 * Int counts default to zero, so an absent count reads as nothing new.
	 */
	private int mypost;
	private int pm;

	public int getMypost() {
		return mypost;
	}

	public int getPm() {
		return pm;
	}

	@Override
	public String toString() {
		return JsonUtil.toJson(this);
	}
}
