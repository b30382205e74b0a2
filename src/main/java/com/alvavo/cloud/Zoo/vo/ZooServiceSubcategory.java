/*
 * Serializable bundle of service subcategory lists, with one list of ZooServiceCategoryVO id and
 * name pairs for each service group: food, infrastructure, medical, transportation and desk. Each
 * group is a separate field with its own getter and setter, so adding a group means adding one
 * field and one accessor pair.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 服務項目的子分類項目
 * */
public class ZooServiceSubcategory implements Serializable {
    private static final long serialVersionUID = 5530604192824977717L;
    /**
     * An entry carries only a subcategory name and id; the group it belongs to is known only from
     * which of these five fields holds it. A group that was never set stays null rather than
     * empty, so readers must check before iterating.
     */
    private List<ZooServiceCategoryVO> food_categories;
    private List<ZooServiceCategoryVO> infrastructure_categories;
    private List<ZooServiceCategoryVO> medical_categories;
    private List<ZooServiceCategoryVO> transportation_categories;
    private List<ZooServiceCategoryVO> desk_categories;

    public List<ZooServiceCategoryVO> getFood_categories() {
        return food_categories;
    }

    public void setFood_categories(List<ZooServiceCategoryVO> food_categories) {
        this.food_categories = food_categories;
    }

    public List<ZooServiceCategoryVO> getInfrastructure_categories() {
        return infrastructure_categories;
    }

    public void setInfrastructure_categories(List<ZooServiceCategoryVO> infrastructure_categories) {
        this.infrastructure_categories = infrastructure_categories;
    }

    public List<ZooServiceCategoryVO> getMedical_categories() {
        return medical_categories;
    }

    public void setMedical_categories(List<ZooServiceCategoryVO> medical_categories) {
        this.medical_categories = medical_categories;
    }

    public List<ZooServiceCategoryVO> getTransportation_categories() {
        return transportation_categories;
    }

    public void setTransportation_categories(List<ZooServiceCategoryVO> transportation_categories) {
        this.transportation_categories = transportation_categories;
    }

    public List<ZooServiceCategoryVO> getDesk_categories() {
        return desk_categories;
    }

    public void setDesk_categories(List<ZooServiceCategoryVO> desk_categories) {
        this.desk_categories = desk_categories;
    }
}
