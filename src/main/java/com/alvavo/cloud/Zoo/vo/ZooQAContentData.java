/*
 * Holds one FAQ entry: the question, contact details, issuing unit and the answer. All fields are
 * read-only strings.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 常見問答的一題內容
 */
public class ZooQAContentData implements Serializable {
    private static final long serialVersionUID = 2906351219169253942L;
    private String question_name; // 問題
    private String contact; // 聯絡人
    private String telephone; // 電話
    private String publish_organ; // 發布單位
    /**
     * Contains markup; put in a plain TextView, the tags would appear as literal text.
     */
    private String answer; // 答案(HTML)

    public String getQuestion_name() {
        return question_name;
    }

    public String getContact() {
        return contact;
    }

    /**
     * Kept as a string, so leading zeros and separators are preserved.
     */
    public String getTelephone() {
        return telephone;
    }

    public String getPublish_organ() {
        return publish_organ;
    }

    public String getAnswer() {
        return answer;
    }
}
