/*
 * Holds one animal or plant record as a plain serializable bean, with text fields for names,
 * taxonomy ranks, habitat, distribution, habits and conservation level, and lists of voice, PDF,
 * image and coordinate entries. It has no logic of its own: each getter returns the stored field,
 * each setter overwrites it, and any field never set stays null. Animal-only and plant-only
 * description fields sit side by side, so a record can leave the other kind's fields unset.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

public class ZooAnimalPlantData implements Serializable{
	/**
	 * The fixed serial version id keeps serialized instances readable while the fields stay
	 * compatible; changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 3719845072813032098L;
	/**
	 * The pavilion name is kept as plain text, and this record has no pavilion id field to go with
	 * it.
	 */
	private String pavilion_name;
	/**
	 * 摘要
	 */
	private String summary;
	/**
	 * 語音
	 */
	private List<ZooVoiceFile> voice_file;
	/**
	 * 棲地類型
	 */
	private String  habitat_types;
	/**
	 * 別名
	 */
	private String  aliases;
	/**
	 * 名稱
	 */
	private String  chinese_name;
	/**
	 * 動物id
	 */
	private String  id;
	/**
	 * 分佈
	 */
	private String  geo_distribution;
	/**
	 * 習性
	 */
	private String  ecology_habits;
	/**
	 * 飲食
	 */
	private String  feeding_habits;
	/**已收錄物種
	 * 
	 */
	private String adopt_species;
	/**
	 * 問題
	 */
	private String  problems_faced;
	/**
	 * 更新時間
	 */
	private String  modify_date;
	/**
	 * pdf 檔案
	 */
	public List<ZooPdfFile> pdf_file;
	/**
	 * 綱名
	 */
	private String  category_class;
	/**
	 * 圖檔
	 */
	private List<ZooImagesFile> images_file;
	/**
	 * 影音連結網址
	 */
	private String youtube_url;
	/**
	 * 目名
	 */
	private String category_order;
	/**
	 * 連結名稱
	 */
	private String url_link_name;
	/**
	 * 門名
	 */
	private String category_phylum;
	/**
	 * 物種英文名稱
	 */
	private String scientific_name;
	/**
	 * 型態特徵(植物專屬)
	 */
	private String   mor_feature;
	/**
	 * 解說
	 */
	private String comment;
	/**
	 * 型態特徵(動物專屬)
	 */
	private String feature;
	/**
	 * 利用價值(植物專屬)
	 */
	private String function_application;
	/**
	 * 連結網址
	 */
	private String url_link;
	/**
	 * 保育等級
	 */
	private String conservation_level;
	/**
	 *  物種英文簡稱
	 */
	private String english_name;
	/**
	 * 科名
	 */
	private String category_family;
	/**
	 * 屬名
	 */
	private String category_genus;
	/**
	 * 經緯度
	 */
	private List<ZooAnimalPlantCoordinate> coordinate;


	public String getPavilion_name() {
		return pavilion_name;
	}

	public void setPavilion_name(String pavilion_name) {
		this.pavilion_name = pavilion_name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from it changes this
	 * record; every list getter in this class does the same.
	 */
	public List<ZooVoiceFile> getVoice_file() {
		return voice_file;
	}

	/**
	 * Java serialization of this record succeeds only if this list and its ZooVoiceFile elements
	 * are serializable too, and the same holds for the PDF, image and coordinate lists.
	 */
	public void setVoice_file(List<ZooVoiceFile> voice_file) {
		this.voice_file = voice_file;
	}

	public String getHabitat_types() {
		return habitat_types;
	}
	public void setHabitat_types(String habitat_types) {
		this.habitat_types = habitat_types;
	}
	public String getAliases() {
		return aliases;
	}
	public void setAliases(String aliases) {
		this.aliases = aliases;
	}
	public String getChinese_name() {
		return chinese_name;
	}
	public void setChinese_name(String chinese_name) {
		this.chinese_name = chinese_name;
	}
	/**
	 * The id is a String, so compare ids with equals; they are not numbers here.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGeo_distribution() {
		return geo_distribution;
	}
	public void setGeo_distribution(String geo_distribution) {
		this.geo_distribution = geo_distribution;
	}
	public String getEcology_habits() {
		return ecology_habits;
	}
	public void setEcology_habits(String ecology_habits) {
		this.ecology_habits = ecology_habits;
	}
	public String getFeeding_habits() {
		return feeding_habits;
	}
	public void setFeeding_habits(String feeding_habits) {
		this.feeding_habits = feeding_habits;
	}
	public String getProblems_faced() {
		return problems_faced;
	}
	public void setProblems_faced(String problems_faced) {
		this.problems_faced = problems_faced;
	}
	/**
	 * Returns the update time exactly as stored; nothing here parses or validates it.
	 */
	public String getModify_date() {
		return modify_date;
	}
	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}
	/**
	 * pdf_file is declared public, so code can read or replace it directly without going through
	 * this getter or its setter.
	 */
	public List<ZooPdfFile> getPdf_file() {
		return pdf_file;
	}
	public void setPdf_file(List<ZooPdfFile> pdf_file) {
		this.pdf_file = pdf_file;
	}
	public String getCategory_class() {
		return category_class;
	}
	public void setCategory_class(String category_class) {
		this.category_class = category_class;
	}
	public List<ZooImagesFile> getImages_file() {
		return images_file;
	}
	public void setImages_file(List<ZooImagesFile> images_file) {
		this.images_file = images_file;
	}
	public String getAdopt_species() {
		return adopt_species;
	}
	public void setAdopt_species(String adopt_species) {
		this.adopt_species = adopt_species;
	}

	/**
	 * The video link, like the other URL fields, is an unchecked string; nothing here confirms
	 * that it is well formed.
	 */
	public String getYoutube_url() {
		return youtube_url;
	}
	public void setYoutube_url(String youtube_url) {
		this.youtube_url = youtube_url;
	}
	public String getCategory_order() {
		return category_order;
	}
	public void setCategory_order(String category_order) {
		this.category_order = category_order;
	}
	public String getUrl_link_name() {
		return url_link_name;
	}
	public void setUrl_link_name(String url_link_name) {
		this.url_link_name = url_link_name;
	}
	public String getCategory_phylum() {
		return category_phylum;
	}
	public void setCategory_phylum(String category_phylum) {
		this.category_phylum = category_phylum;
	}
	public String getScientific_name() {
		return scientific_name;
	}
	public void setScientific_name(String scientific_name) {
		this.scientific_name = scientific_name;
	}
	/**
	 * Holds plant-only morphology text; animal records use the separate feature field, read
	 * through getFeature.
	 */
	public String getMor_feature() {
		return mor_feature;
	}
	public void setMor_feature(String mor_feature) {
		this.mor_feature = mor_feature;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public String getFunction_application() {
		return function_application;
	}
	public void setFunction_application(String function_application) {
		this.function_application = function_application;
	}
	public String getUrl_link() {
		return url_link;
	}
	public void setUrl_link(String url_link) {
		this.url_link = url_link;
	}
	public String getConservation_level() {
		return conservation_level;
	}
	public void setConservation_level(String conservation_level) {
		this.conservation_level = conservation_level;
	}
	public String getEnglish_name() {
		return english_name;
	}
	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}
	public String getCategory_family() {
		return category_family;
	}
	public void setCategory_family(String category_family) {
		this.category_family = category_family;
	}
	public String getCategory_genus() {
		return category_genus;
	}
	public void setCategory_genus(String category_genus) {
		this.category_genus = category_genus;
	}
	/**
	 * Coordinates are a list, so one record can carry several points or none.
	 */
	public List<ZooAnimalPlantCoordinate> getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(List<ZooAnimalPlantCoordinate> coordinate) {
		this.coordinate = coordinate;
	}
	/**
	 * Static accessor for the serial version constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
