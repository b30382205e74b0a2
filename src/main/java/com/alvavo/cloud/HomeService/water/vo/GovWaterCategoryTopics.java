/*
 * One water-outage notice with read-only fields: topicId identifies it, fsDate and fcDate hold its
 * times as unparsed strings, and description is the text.
 */
package com.alvavo.cloud.HomeService.water.vo;

import java.io.Serializable;

/**
 * 停水資訊的一則主題：編號、停水起訖時間與說明。
 */
public class GovWaterCategoryTopics implements Serializable {
    private String topicId;
    private String fsDate;
    private String fcDate;
    private String description;

    public String getTopicId() {
        return topicId;
    }

    public String getFsDate() {
        return fsDate;
    }

    public String getFcDate() {
        return fcDate;
    }

    public String getDescription() {
        return description;
    }
}
