/*
 * Serializable record for one question in a QA category, holding its title, id and post date. All
 * three are strings, and the date is never parsed here, so its format is whatever the source
 * supplies.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 動物園的QA子資料結構
 * */
public class ZooQASubData implements Serializable {
    private static final long serialVersionUID = 3518668407555518133L;
    private String question_name;
    private String question_id;
    private String post_date;

    public String getQuestion_name() {
        return question_name;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }
}
