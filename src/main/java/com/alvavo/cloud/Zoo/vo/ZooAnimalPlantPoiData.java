/*
 * Groups the animal and plant records at one point of interest with that point's name, group label
 * and coordinate list, as a serializable bean with plain accessors.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

public class ZooAnimalPlantPoiData implements Serializable{
	private static final long serialVersionUID = 639893644955086696L;
	private List<ZooAnimalPlantCoordinate> coordinate;
	private String poi_name;
	private List<ZooAnimalPlantData> data;
	/**
	 * 類別 
	 */
	private String poi_group;
	public List<ZooAnimalPlantCoordinate> getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(List<ZooAnimalPlantCoordinate> coordinate) {
		this.coordinate = coordinate;
	}
	public String getPoi_name() {
		return poi_name;
	}
	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}
	/**
	 * Returns the stored list of records itself, so edits made through it change this object; it
	 * is null until setData is called.
	 */
	public List<ZooAnimalPlantData> getData() {
		return data;
	}
	public void setData(List<ZooAnimalPlantData> data) {
		this.data = data;
	}
	public String getPoi_group() {
		return poi_group;
	}
	public void setPoi_group(String poi_group) {
		this.poi_group = poi_group;
	}
	
	

	
}
