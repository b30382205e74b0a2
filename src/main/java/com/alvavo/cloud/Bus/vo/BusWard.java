/*
 * Holds one stop's entry in a direction list of TrfBusBodyStationTopic: stop id and name, status,
 * estimated time, bus id, car type, update time and a near value. All of them are strings stored
 * without parsing.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;

public class BusWard implements Serializable {
	
	private static final long serialVersionUID = -5703478543805891841L;
	private String status;
	private String stopNameZh;
	private String stopId;
	/**
	 * estimatetime is text, so any arithmetic on it needs parsing by the caller; null means it was
	 * never set.
	 */
	private String estimatetime;
	private String carType;
	private String busID;
	private String updateTime;
	/**
	 * near is a String, not a boolean, so callers compare its text.
	 */
	private String near;

	public String getNear() {
		return near;
	}

	public void setNear(String near) {
		this.near = near;
	}

	public String getBusID() {
		return busID;
	}

	public void setBusID(String busID) {
		this.busID = busID;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStopNameZh() {
		return stopNameZh;
	}

	public void setStopNameZh(String stopNameZh) {
		this.stopNameZh = stopNameZh;
	}

	public String getStopId() {
		return stopId;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public String getEstimatetime() {
		return estimatetime;
	}

	public void setEstimatetime(String estimatetime) {
		this.estimatetime = estimatetime;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}
}
