package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** The slides of one ad position. */
public class AdListBean implements Serializable {
	/**
	 * Returns the list itself, so a caller's changes alter this bean.
	 */
	private List<AdBean> data;
	/** The read page's sections (position "3"), each an object with its "mark". */
	private List<Object> sections;

	/**
	 * No copy is made: callers get the same list the bean holds.
	 */
	public List<AdBean> getData() { return data; }
	public List<Object> getSections() { return sections; }

	@Override
	public String toString() { return JsonUtil.toJson(this); }
}
