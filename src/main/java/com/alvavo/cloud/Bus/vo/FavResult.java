/*
 * Serializable record of a favorite's result: route id and name, city, stop id and name, status,
 * bus id, estimated time, last station and creation date. Each is an unparsed string that is null
 * until set.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;

public class FavResult implements Serializable {
	
	/**
	 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing
	 * or retyping a field changes it and stops older serialized forms from loading.
	 */
	private String routeId;

	private String status;

	private String stopId;

	private String stopNameZh;

	/**
	 * createDate is kept as text; no date parsing happens here.
	 */
	private String createDate;

	private String lastStation;

	private String busID;

	private String estimatetime;

	private String routeNameZh;

	private String city;
	

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getStopNameZh() {
		return stopNameZh;
	}

	public void setStopNameZh(String stopNameZh) {
		this.stopNameZh = stopNameZh;
	}

	public String getLastStation() {
		return lastStation;
	}

	public void setLastStation(String lastStation) {
		this.lastStation = lastStation;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStopId() {
		return stopId;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public String getBusID() {
		return busID;
	}

	public void setBusID(String busID) {
		this.busID = busID;
	}

	public String getEstimatetime() {
		return estimatetime;
	}

	public void setEstimatetime(String estimatetime) {
		this.estimatetime = estimatetime;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getRouteNameZh() {
		return routeNameZh;
	}

	public void setRouteNameZh(String routeNameZh) {
		this.routeNameZh = routeNameZh;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
