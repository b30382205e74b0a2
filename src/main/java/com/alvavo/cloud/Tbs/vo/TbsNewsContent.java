/*
 * Read-only holder for one news item's detail. All three fields come only from deserialization,
 * since the class has no setters.
 */
package com.alvavo.cloud.Tbs.vo;

/**
 * 電台最新消息內容 (GET_TBS_NEWS_CONTENT)。content 為 HTML。欄位名稱即 JSON 的 key。
 */
public class TbsNewsContent {
    private String topicName;
    private String postDate;
    private String content;

    public String getTopicName() {
        return topicName;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getContent() {
        return content;
    }
}
