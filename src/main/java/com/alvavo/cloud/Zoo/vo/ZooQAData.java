/*
 * Serializable group of QA entries: a category name plus the ZooQASubData questions filed under
 * it. The setter stores the given list reference as is, so the list stays null until set.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;
import java.util.List;

/**
 * QA問答列表的分類資料
 * */
public class ZooQAData implements Serializable {
    private static final long serialVersionUID = 6536222629837963903L;
    private String categories_name;
    private List<ZooQASubData> questions;

    public String getCategories_name() {
        return categories_name;
    }

    public void setCategories_name(String categories_name) {
        this.categories_name = categories_name;
    }

    public List<ZooQASubData> getQuestions() {
        return questions;
    }

    public void setQuestions(List<ZooQASubData> questions) {
        this.questions = questions;
    }
}
