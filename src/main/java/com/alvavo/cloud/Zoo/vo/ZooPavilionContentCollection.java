/*
 * Describes one pavilion's content as a serializable bean, holding its name, id, region, links,
 * remark, image URL, tour text and a coordinate pair, all with plain accessors.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

public class ZooPavilionContentCollection implements Serializable{
	private static final long serialVersionUID = -5023151813099437133L;
	private String pavilion_name;
	/**
	 * 地區名稱
	 */
	private String region_name;
	/**
	 * 相關連結
	 */
	private String related_links;
	/**
	 * 說明
	 */
	private String remark;
	/**
	 * 照片網址
	 */
	private String images_url;
	/**
	 * 經度
	 */
	private double longitude;
	/**
	 * 緯度
	 */
	private double latitude;
	/**   行走路線
	 * 
	 */
	private String  tour;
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
	public String getRelated_links() {
		return related_links;
	}
	/**
	 * related_links is a single String rather than a list.
	 */
	public void setRelated_links(String related_links) {
		this.related_links = related_links;
	}
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImages_url() {
		return images_url;
	}
	public void setImages_url(String images_url) {
		this.images_url = images_url;
	}
	/**
	 * Longitude and latitude are primitive doubles, so an instance that is never given coordinates
	 * reads as 0.0, 0.0 rather than null.
	 */
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getTour() {
		return tour;
	}
	/**
	 * The tour text is stored as given; nothing here splits or validates it.
	 */
	public void setTour(String tour) {
		this.tour = tour;
	}
	/**
	 * pavilion_id is a String, the same id type used by the pavilion list and category classes.
	 */
	public String getPavilion_id() {
		return pavilion_id;
	}
	public void setPavilion_id(String pavilion_id) {
		this.pavilion_id = pavilion_id;
	}
	

	
	
}
