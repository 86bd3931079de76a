/*
 * Holds one slide's fields, readable only through getters. toString serialises the bean to JSON
 * through JsonUtil, and Serializable lets it be put into intents and bundles.
 */
package com.motan.client.bean;

import java.io.Serializable;

import unnamed.JsonUtil;

/** One recommend slide: adType "2" opens thread tid, "7" opens forum fid, any other opens webUrl. */
public class AdBean implements Serializable {
	private String adID;
	private String adTitle;
	private String adType;
	private String tid;
	private String fid;
	private String webUrl;
	private String imgUrl;

	public String getAdID() { return adID; }
	public String getAdTitle() { return adTitle; }
	public String getAdType() { return adType; }
	public String getTid() { return tid; }
	public String getFid() { return fid; }
	public String getWebUrl() { return webUrl; }
	public String getImgUrl() { return imgUrl; }

	/**
	 * toString returns JSON, so logging or string concatenation shows every field.
	 */
	@Override
	public String toString() { return JsonUtil.toJson(this); }
}
