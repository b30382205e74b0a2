/*
 * Holds one pavilion list entry as a serializable bean, with a pavilion name, a region name and a
 * pavilion id, and plain accessors.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

public class ZooPavilionListCollection implements Serializable{
	private static final long serialVersionUID = -5937311275370042623L;
	/**
	 * 展區名稱
	 */
	private String pavilion_name;
	/**
	 * 展區地區
	 */
	private String region_name;
	/**
	 * 展區id
	 */
	private String pavilion_id;
	public String getPavilion_name() {
		return pavilion_name;
	}
	public void setPavilion_name(String pavilion_name) {
		this.pavilion_name = pavilion_name;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	/**
	 * Uses the same id field name and String type as ZooPavilionContentCollection, so entries can
	 * be matched with equals on the id.
	 */
	public String getPavilion_id() {
		return pavilion_id;
	}
	public void setPavilion_id(String pavilion_id) {
		this.pavilion_id = pavilion_id;
	}

	
}
