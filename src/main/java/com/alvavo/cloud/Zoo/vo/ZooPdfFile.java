/*
 * Holds one PDF entry, a description and a URL string, as a serializable bean used in the pdf_file
 * list of ZooAnimalPlantData.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

public class ZooPdfFile implements Serializable{
	private static final long serialVersionUID = 7218477342750136172L;
	/**
	 * 檔案說明
	 */
	private String pdf_description;
	/**
	 * 檔案網址
	 */
	private String pdf_url;
	public String getPdf_description() {
		return pdf_description;
	}
	public void setPdf_description(String pdf_description) {
		this.pdf_description = pdf_description;
	}
	/**
	 * The URL is returned as stored, without any checks.
	 */
	public String getPdf_url() {
		return pdf_url;
	}
	public void setPdf_url(String pdf_url) {
		this.pdf_url = pdf_url;
	}
	
	
}
