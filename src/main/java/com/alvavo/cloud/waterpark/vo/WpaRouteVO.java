/*
 * Holds one stop on a route (ids, names, a sequence value, spot type, coordinates and spend time),
 * all as strings with plain getters and setters and no checks.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

public class WpaRouteVO implements Serializable {	
	private String routeId;
	/**
	 * seq is a string, so ordering stops by it compares characters: "10" sorts before "2" unless
	 * each value is parsed to an integer first.
	 */
	private String seq;
	private String tourist_id;
	private String routeName;
	/**
	 * lat and lng are text and must be parsed, for example with Double.parseDouble, before map
	 * use; a null or blank value throws there.
	 */
	private String lat;
	private String lng;
	private String spotType;
	private String tourist_name;
	private String spendTime;
	
	public String getSpendTime() {
		return spendTime;
	}
	public void setSpendTime(String spendTime) {
		this.spendTime = spendTime;
	}
	public String getTourist_name() {
		return tourist_name;
	}
	public void setTourist_name(String tourist_name) {
		this.tourist_name = tourist_name;
	}
	public String getSpotType() {
		return spotType;
	}
	public void setSpotType(String spotType) {
		this.spotType = spotType;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getTourist_id() {
		return tourist_id;
	}
	public void setTourist_id(String tourist_id) {
		this.tourist_id = tourist_id;
	}
	
	public String getRouteId() {
		return routeId;
	}
	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
}
