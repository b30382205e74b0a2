/*
 * Carries zoo status and news fields as a serializable bean, and every value, including flags and
 * times, is stored as a String with plain accessors and no parsing.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

public class ZooInfoNewData implements Serializable {
	/**
	 * The fixed serial version id ties serialized data to this class layout.
	 */
	private static final long serialVersionUID = 4912242273583873571L;
	
	/**
	 * info1, info2 and info3 are independent strings, and no ordering or relation between them is
	 * enforced here.
	 */
	private String info1;
	/**
	 * on_service, is_open and is_draw are Strings, not booleans, so their meaning depends on the
	 * values that callers compare them against.
	 */
	private String on_service;
	private String start_date;
	private String news_title;
	private String info3;
	private String zoo_doc;
	private String info2;
	private String is_open;
	/**
	 * server_time is kept as text, and any conversion to a time value happens outside this class.
	 */
	private String server_time;
	private String news_from;
	private String is_draw;
	/**
	 * The English and Chinese descriptions are separate fields, so choosing one by language is
	 * left to the caller.
	 */
	private String zoo_description_en;
	/**
	 * 介紹
	 */
	private String zoo_description_zh;
	
	public String getZoo_description_zh() {
		return zoo_description_zh;
	}
	public void setZoo_description_zh(String zoo_description_zh) {
		this.zoo_description_zh = zoo_description_zh;
	}
	public String getIs_open() {
		return is_open;
	}
	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}
	public String getServer_time() {
		return server_time;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public String getNews_from() {
		return news_from;
	}
	public void setNews_from(String news_from) {
		this.news_from = news_from;
	}
	public String getIs_draw() {
		return is_draw;
	}
	public void setIs_draw(String is_draw) {
		this.is_draw = is_draw;
	}
	public String getZoo_description_en() {
		return zoo_description_en;
	}
	public void setZoo_description_en(String zoo_description_en) {
		this.zoo_description_en = zoo_description_en;
	}
	public String getInfo1() {
		return info1;
	}
	public void setInfo1(String info1) {
		this.info1 = info1;
	}
	public String getOn_service() {
		return on_service;
	}
	public void setOn_service(String on_service) {
		this.on_service = on_service;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getInfo3() {
		return info3;
	}
	public void setInfo3(String info3) {
		this.info3 = info3;
	}
	public String getZoo_doc() {
		return zoo_doc;
	}
	public void setZoo_doc(String zoo_doc) {
		this.zoo_doc = zoo_doc;
	}
	public String getInfo2() {
		return info2;
	}
	public void setInfo2(String info2) {
		this.info2 = info2;
	}
	

	
}
