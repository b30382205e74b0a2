/*
 * Gson target with one list of summary paragraphs; unlike the sys version, neither it nor its
 * nested Summary is Serializable.
 */
package com.alvavo.cloud.hospital.vo;

import java.util.List;

/**
 * 臺北榮總資訊 (/hss/vgh/relationInfo)：醫院簡介段落。欄位名稱即 JSON 的 key。
 */
public class HospitalsVghData {
    private List<Summary> summary;

    public List<Summary> getSummary() {
        return summary;
    }

    /** 簡介的一段 */
    public static class Summary {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
