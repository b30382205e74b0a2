/*
 * Holds locker information as a serializable bean made up of a description, a map URL string and a
 * list of individual lockers.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

public class ZooLockerCollection implements Serializable{
	private static final long serialVersionUID = 1947094006672023970L;
	/**
	 * 置物櫃說明
	 */
	private String locker_desc;
	
	
	
	public String getLocker_desc() {
		return locker_desc;
	}
	public void setLocker_desc(String locker_desc) {
		this.locker_desc = locker_desc;
	}
	/**
	 * 置物櫃map
	 */
	private String locker_map_url;
	/**
	 * 置物櫃
	 */
	private List<ZooLockerCollectionLocker> lockers;
	
	public String getLocker_map_url() {
		return locker_map_url;
	}
	public void setLocker_map_url(String locker_map_url) {
		this.locker_map_url = locker_map_url;
	}
	/**
	 * Returns the locker list itself, so edits made through it change this object; it stays null
	 * until set.
	 */
	public List<ZooLockerCollectionLocker> getLockers() {
		return lockers;
	}
	public void setLockers(List<ZooLockerCollectionLocker> lockers) {
		this.lockers = lockers;
	}

	
}
