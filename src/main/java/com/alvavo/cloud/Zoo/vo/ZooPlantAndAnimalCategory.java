/*
 * Holds one plant or animal category entry as a serializable bean, with a pavilion name, pavilion
 * id and distance and plain accessors; ZooAreaInfoManualUpdateData uses it for both its plant and
 * animal lists.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

public class ZooPlantAndAnimalCategory implements Serializable{
	private static final long serialVersionUID = -1177140626252472612L;
	private String pavilion_name;

	/**
	 * 展區 id
	 */
	private String pavilion_id;
	/**
	 * 距離
	 */
	private String distance;
	public String getPavilion_name() {
		return pavilion_name;
	}
	public void setPavilion_name(String pavilion_name) {
		this.pavilion_name = pavilion_name;
	}
	public String getPavilion_id() {
		return pavilion_id;
	}
	public void setPavilion_id(String pavilion_id) {
		this.pavilion_id = pavilion_id;
	}
	/**
	 * Distance is a String, so sorting by it compares text unless the caller first parses it into
	 * a number.
	 */
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}

	
}
