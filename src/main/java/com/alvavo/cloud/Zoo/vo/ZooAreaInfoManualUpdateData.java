/*
 * Bundles one snapshot of area information as a serializable bean: an update-date string plus one
 * list for each kind of content, from pavilions and categories to tickets and opening hours. It
 * does no work of its own, since getters hand back the stored lists and setters replace them
 * whole. Any list never set stays null, and serializing the snapshot needs every element type in
 * those lists to be serializable as well.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

public class ZooAreaInfoManualUpdateData implements Serializable {
	/**
	 * Fixed serial version id; changing it breaks reading of instances serialized before the
	 * change.
	 */
	private static final long serialVersionUID = 2081013271012837226L;
	/**
	 * The snapshot date is a plain string that is neither parsed nor checked here, so ordering
	 * snapshots by it depends on its text format.
	 */
	private String data_update_date;
	private List<ZooSpecificPavilionList> specific_pavilion_list;
	private List<ZooNavTypeCollection> nav_type_collection;
	private List<ZooServiceSubcategory> service_subcategories;
	/**
	 * Plant and animal categories share one element type, so the same code can read either list,
	 * and only the field they sit in tells them apart.
	 */
	private List<ZooPlantAndAnimalCategory> plant_categories;
	private List<ZooPlantAndAnimalCategory> animal_categories;
	private List<ZooPavilionContentCollection> pavilion_content_collection;
	private List<ZooPavilionListCollection> pavilion_list_collection;
	private List<ZooAboutCollection> about_collection;
	private List<ZooRelatedLinksCollection> related_links_collection;
	private List<ZooVisitNoticeCollection> visit_notice_collection;
	private List<ZooBabyCarriageCollection> baby_carriage_collection;
	private List<ZooLockerCollection> locker_collection;
	private List<ZooVisitTrainCollection> visit_train_collection;
	private List<ZooVisitDiscountCollection> visit_discount_collection;
	private List<ZooTicketPrice4visitCollection> ticket_price4visit_collection;
	private List<ZooOpeningHoursCollection> opening_hours_collection;
	
	/**
	 * Returns the stored list itself, so a caller that modifies it changes this snapshot; every
	 * list getter here works the same way.
	 */
	public List<ZooOpeningHoursCollection> getOpening_hours_collection() {
		return opening_hours_collection;
	}
	/**
	 * Setters replace the whole list reference rather than merging new entries into the current
	 * list.
	 */
	public void setOpening_hours_collection(
			List<ZooOpeningHoursCollection> opening_hours_collection) {
		this.opening_hours_collection = opening_hours_collection;
	}
	public List<ZooTicketPrice4visitCollection> getTicket_price4visit_collection() {
		return ticket_price4visit_collection;
	}
	public void setTicket_price4visit_collection(
			List<ZooTicketPrice4visitCollection> ticket_price4visit_collection) {
		this.ticket_price4visit_collection = ticket_price4visit_collection;
	}
	public List<ZooVisitDiscountCollection> getVisit_discount_collection() {
		return visit_discount_collection;
	}
	public void setVisit_discount_collection(
			List<ZooVisitDiscountCollection> visit_discount_collection) {
		this.visit_discount_collection = visit_discount_collection;
	}
	public List<ZooVisitTrainCollection> getVisit_train_collection() {
		return visit_train_collection;
	}
	public void setVisit_train_collection(
			List<ZooVisitTrainCollection> visit_train_collection) {
		this.visit_train_collection = visit_train_collection;
	}
	public List<ZooLockerCollection> getLocker_collection() {
		return locker_collection;
	}
	public void setLocker_collection(List<ZooLockerCollection> locker_collection) {
		this.locker_collection = locker_collection;
	}
	public List<ZooBabyCarriageCollection> getBaby_carriage_collection() {
		return baby_carriage_collection;
	}
	public void setBaby_carriage_collection(
			List<ZooBabyCarriageCollection> baby_carriage_collection) {
		this.baby_carriage_collection = baby_carriage_collection;
	}
	
	public List<ZooVisitNoticeCollection> getVisit_notice_collection() {
		return visit_notice_collection;
	}
	public void setVisit_notice_collection(
			List<ZooVisitNoticeCollection> visit_notice_collection) {
		this.visit_notice_collection = visit_notice_collection;
	}
	public List<ZooRelatedLinksCollection> getRelated_links_collection() {
		return related_links_collection;
	}
	public void setRelated_links_collection(
			List<ZooRelatedLinksCollection> related_links_collection) {
		this.related_links_collection = related_links_collection;
	}
	public List<ZooAboutCollection> getAbout_collection() {
		return about_collection;
	}
	public void setAbout_collection(List<ZooAboutCollection> about_collection) {
		this.about_collection = about_collection;
	}
	public List<ZooPavilionListCollection> getPavilion_list_collection() {
		return pavilion_list_collection;
	}
	public void setPavilion_list_collection(
			List<ZooPavilionListCollection> pavilion_list_collection) {
		this.pavilion_list_collection = pavilion_list_collection;
	}
	public List<ZooPavilionContentCollection> getPavilion_content_collection() {
		return pavilion_content_collection;
	}
	public void setPavilion_content_collection(
			List<ZooPavilionContentCollection> pavilion_content_collection) {
		this.pavilion_content_collection = pavilion_content_collection;
	}
	/**
	 * Reads the animal list, while getPlant_categories below reads the separate plant list of the
	 * same type, so passing the wrong one still compiles without complaint.
	 */
	public List<ZooPlantAndAnimalCategory> getAnimal_categories() {
		return animal_categories;
	}
	public void setAnimal_categories(
			List<ZooPlantAndAnimalCategory> animal_categories) {
		this.animal_categories = animal_categories;
	}
	public List<ZooPlantAndAnimalCategory> getPlant_categories() {
		return plant_categories;
	}
	public void setPlant_categories(
			List<ZooPlantAndAnimalCategory> plant_categories) {
		this.plant_categories = plant_categories;
	}
	
	public List<ZooServiceSubcategory> getService_subcategories() {
		return service_subcategories;
	}
	public void setService_subcategories(
			List<ZooServiceSubcategory> service_subcategories) {
		this.service_subcategories = service_subcategories;
	}
	public List<ZooNavTypeCollection> getNav_type_collection() {
		return nav_type_collection;
	}
	public void setNav_type_collection(
			List<ZooNavTypeCollection> nav_type_collection) {
		this.nav_type_collection = nav_type_collection;
	}
	public List<ZooSpecificPavilionList> getSpecific_pavilion_list() {
		return specific_pavilion_list;
	}
	public void setSpecific_pavilion_list(
			List<ZooSpecificPavilionList> specific_pavilion_list) {
		this.specific_pavilion_list = specific_pavilion_list;
	}
	/**
	 * Returns the date string exactly as set, or null when no date was set.
	 */
	public String getData_update_date() {
		return data_update_date;
	}
	public void setData_update_date(String data_update_date) {
		this.data_update_date = data_update_date;
	}

	
}
