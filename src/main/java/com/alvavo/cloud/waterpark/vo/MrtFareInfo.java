/*
 * Holds one fare record as plain strings: card and ticket names with their fares, an update time,
 * notes and pb_organization, each read and written through its own getter and setter. No field is
 * checked or converted, so each value stays null until its setter runs.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

public class MrtFareInfo implements Serializable {
	private String cardName;
	private String pb_organization;
	private String sCardFare;
	private String updateTime;
	private String ticketName;
	private String ticketFare;
	private String notes;
	/**
	 * cardFare, like sCardFare and ticketFare, is text rather than a number, so any caller doing
	 * arithmetic must first parse it and cope with null or non-numeric content.
	 */
	private String cardFare;
	private String sCardName;

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getPb_organization() {
		return pb_organization;
	}

	public void setPb_organization(String pb_organization) {
		this.pb_organization = pb_organization;
	}

	public String getSCardFare() {
		return sCardFare;
	}

	public void setSCardFare(String sCardFare) {
		this.sCardFare = sCardFare;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getTicketFare() {
		return ticketFare;
	}

	public void setTicketFare(String ticketFare) {
		this.ticketFare = ticketFare;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getCardFare() {
		return cardFare;
	}

	public void setCardFare(String cardFare) {
		this.cardFare = cardFare;
	}

	public String getSCardName() {
		return sCardName;
	}

	public void setSCardName(String sCardName) {
		this.sCardName = sCardName;
	}
}
