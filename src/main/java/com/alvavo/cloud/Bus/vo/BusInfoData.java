/*
 * Carries the descriptive data of one bus route as plain strings: names and end points, city, fare
 * text, the pb_organization field, first and last bus times for both directions, and headway
 * figures and descriptions, each with a holiday counterpart. Every value is stored exactly as set,
 * with no parsing, defaults or validation, and is null until set.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;

public class BusInfoData implements Serializable {

	/**
	 * Keep this serialVersionUID unchanged while the field set stays compatible, or previously
	 * serialized instances will fail to deserialize.
	 */
	private static final long serialVersionUID = 3489669721323850342L;
	private String routeNameZh;
	private String ticketPriceDescriptionZh;
	private String city;

	/**
	 * The four weekday time fields are goFirstBusTime, goLastBusTime, backFirstBusTime and
	 * backLastBusTime, split by the go and back directions.
	 */
	private String goFirstBusTime;
	private String segmentBufferZh;

	private String departureZh;
	private String destinationZh;
	private String headwayDesc;
	/**
	 * Headways are kept as text, so no unit or range is enforced here.
	 */
	private String offPeakHeadway;

	private String goLastBusTime;
	private String backFirstBusTime;
	private String backLastBusTime;
	private String routeId;
	private String pb_organization;

	private String peakHeadway;
	private String busTimeDesc;

	/**
	 * There are eight holiday fields, each mirroring the weekday field of the same name without
	 * the holiday prefix: offPeakHeadway, busTimeDesc, goFirstBusTime, peakHeadway, goLastBusTime,
	 * backFirstBusTime, backLastBusTime and headwayDesc. Nothing here falls back to the weekday
	 * value when a holiday one is null.
	 */
	private String holidayOffPeakHeadway;
	private String holidayBusTimeDesc;
	private String holidayGoFirstBusTime;
	private String holidayPeakHeadway;
	private String holidayGoLastBusTime;
	private String holidayBackFirstBusTime;
	private String holidayBackLastBusTime;
	private String holidayHeadwayDesc;

	/**
	 * The accessors are not in field order; each simply reads or writes its own field.
	 */
	public String getHolidayPeakHeadway() {
		return holidayPeakHeadway;
	}

	public void setHolidayPeakHeadway(String holidayPeakHeadway) {
		this.holidayPeakHeadway = holidayPeakHeadway;
	}

	public String getGoLastBusTime() {
		return goLastBusTime;
	}

	public void setGoLastBusTime(String goLastBusTime) {
		this.goLastBusTime = goLastBusTime;
	}

	public String getDestinationZh() {
		return destinationZh;
	}

	public void setDestinationZh(String destinationZh) {
		this.destinationZh = destinationZh;
	}

	public String getHolidayGoLastBusTime() {
		return holidayGoLastBusTime;
	}

	public void setHolidayGoLastBusTime(String holidayGoLastBusTime) {
		this.holidayGoLastBusTime = holidayGoLastBusTime;
	}

	public String getOffPeakHeadway() {
		return offPeakHeadway;
	}

	public void setOffPeakHeadway(String offPeakHeadway) {
		this.offPeakHeadway = offPeakHeadway;
	}

	public String getBusTimeDesc() {
		return busTimeDesc;
	}

	public void setBusTimeDesc(String busTimeDesc) {
		this.busTimeDesc = busTimeDesc;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getHeadwayDesc() {
		return headwayDesc;
	}

	public void setHeadwayDesc(String headwayDesc) {
		this.headwayDesc = headwayDesc;
	}

	public String getPeakHeadway() {
		return peakHeadway;
	}

	public void setPeakHeadway(String peakHeadway) {
		this.peakHeadway = peakHeadway;
	}

	public String getGoFirstBusTime() {
		return goFirstBusTime;
	}

	public void setGoFirstBusTime(String goFirstBusTime) {
		this.goFirstBusTime = goFirstBusTime;
	}

	public String getTicketPriceDescriptionZh() {
		return ticketPriceDescriptionZh;
	}

	public void setTicketPriceDescriptionZh(String ticketPriceDescriptionZh) {
		this.ticketPriceDescriptionZh = ticketPriceDescriptionZh;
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

	public String getSegmentBufferZh() {
		return segmentBufferZh;
	}

	public void setSegmentBufferZh(String segmentBufferZh) {
		this.segmentBufferZh = segmentBufferZh;
	}

	public String getBackFirstBusTime() {
		return backFirstBusTime;
	}

	public void setBackFirstBusTime(String backFirstBusTime) {
		this.backFirstBusTime = backFirstBusTime;
	}

	public String getBackLastBusTime() {
		return backLastBusTime;
	}

	public void setBackLastBusTime(String backLastBusTime) {
		this.backLastBusTime = backLastBusTime;
	}

	/**
	 * The accessor names keep the underscore of pb_organization, as getPb_organization and
	 * setPb_organization.
	 */
	public String getPb_organization() {
		return pb_organization;
	}

	public void setPb_organization(String pb_organization) {
		this.pb_organization = pb_organization;
	}

	public String getDepartureZh() {
		return departureZh;
	}

	public void setDepartureZh(String departureZh) {
		this.departureZh = departureZh;
	}

	/**
	 * Holiday getters return null when the matching holiday value was never set, even if the
	 * weekday one was.
	 */
	public String getHolidayOffPeakHeadway() {
		return holidayOffPeakHeadway;
	}

	public void setHolidayOffPeakHeadway(String holidayOffPeakHeadway) {
		this.holidayOffPeakHeadway = holidayOffPeakHeadway;
	}

	public String getHolidayBusTimeDesc() {
		return holidayBusTimeDesc;
	}

	public void setHolidayBusTimeDesc(String holidayBusTimeDesc) {
		this.holidayBusTimeDesc = holidayBusTimeDesc;
	}

	public String getHolidayGoFirstBusTime() {
		return holidayGoFirstBusTime;
	}

	public void setHolidayGoFirstBusTime(String holidayGoFirstBusTime) {
		this.holidayGoFirstBusTime = holidayGoFirstBusTime;
	}

	public String getHolidayBackLastBusTime() {
		return holidayBackLastBusTime;
	}

	public void setHolidayBackLastBusTime(String holidayBackLastBusTime) {
		this.holidayBackLastBusTime = holidayBackLastBusTime;
	}

	public String getHolidayHeadwayDesc() {
		return holidayHeadwayDesc;
	}

	public void setHolidayHeadwayDesc(String holidayHeadwayDesc) {
		this.holidayHeadwayDesc = holidayHeadwayDesc;
	}

	/**
	 * getHolidayBackFirstBusTime and its setter are the holiday counterpart of backFirstBusTime.
	 */
	public String getHolidayBackFirstBusTime() {
		return holidayBackFirstBusTime;
	}

	public void setHolidayBackFirstBusTime(String holidayBackFirstBusTime) {
		this.holidayBackFirstBusTime = holidayBackFirstBusTime;
	}

}
