/*
 * Holds one news row as strings filled by deserialization or by the setters. Only topicId and
 * topicName have getters; postDate can be set but not read through this class.
 */
package com.alvavo.cloud.Tbs.vo;

/**
 * 電台最新消息列表 (GET_TBS_NEWS_LIST) 的一筆。欄位名稱即 JSON 的 key。
 */
public class TbsNews {
    private String topicId;
    private String topicName;
    private String postDate;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }
}
