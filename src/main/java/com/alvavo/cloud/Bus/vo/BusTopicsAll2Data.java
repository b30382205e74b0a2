/*
 * Serializable record of one route: its id, name, departure and destination names, city and a
 * separate depart string, all stored as given and null until set.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;

public class BusTopicsAll2Data implements Serializable {

	/**
	 * Keep serialVersionUID fixed so that earlier serialized instances still read back.
	 */
	private static final long serialVersionUID = 1457191139920176185L;

	private String routeId;

	private String routeNameZh;

	private String departureZh;

	private String destinationZh;

	private String city;

	/**
	 * depart is independent of departureZh; no accessor derives one from the other.
	 */
	private String depart;

	public String getDepartureZh() {
		return departureZh;
	}

	public void setDepartureZh(String departureZh) {
		this.departureZh = departureZh;
	}

	public String getDestinationZh() {
		return destinationZh;
	}

	public void setDestinationZh(String destinationZh) {
		this.destinationZh = destinationZh;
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

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

}
