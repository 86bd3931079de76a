package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonUtil;

/** The slides of one ad position. */
public class AdListBean implements Serializable {
	private List<AdBean> data;

	public List<AdBean> getData() { return data; }

	@Override
	public String toString() { return JsonUtil.toJson(this); }
}
