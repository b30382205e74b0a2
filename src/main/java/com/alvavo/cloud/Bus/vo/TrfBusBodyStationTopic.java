/*
 * Serializable snapshot of station data for a route: an update_time string plus forward and
 * backward lists of BusWard entries, each list stored as given and null until set.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;
import java.util.List;

public class TrfBusBodyStationTopic implements Serializable {

	private static final long serialVersionUID = 6581969414352197554L;

	private String update_time;

	/**
	 * The lists are returned and stored without copying.
	 */
	private List<BusWard> backward;

	private List<BusWard> forward;

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public List<BusWard> getBackward() {
		return backward;
	}

	public void setBackward(List<BusWard> backward) {
		this.backward = backward;
	}

	public List<BusWard> getForward() {
		return forward;
	}

	public void setForward(List<BusWard> forward) {
		this.forward = forward;
	}

}
