/*
 * Serializable pair of last-update dates, one for the animal data and one for the plant data. They
 * are two separate strings, so the two dates can differ, and neither is parsed here.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 動物及植物資料的最後更新日期
 * */
public class ZooUpdateDate implements Serializable {
    private static final long serialVersionUID = -5781927838188513145L;
    private String animal_update_date;
    private String plant_update_date;

    public String getAnimal_update_date() {
        return animal_update_date;
    }

    public void setAnimal_update_date(String animal_update_date) {
        this.animal_update_date = animal_update_date;
    }

    public String getPlant_update_date() {
        return plant_update_date;
    }

    public void setPlant_update_date(String plant_update_date) {
        this.plant_update_date = plant_update_date;
    }
}
