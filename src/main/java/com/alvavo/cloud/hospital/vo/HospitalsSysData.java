/*
 * Gson target holding three lists; the outer class and both nested row types are Serializable with
 * fixed serialVersionUIDs, so the whole object can be written into a Bundle. SysDescForNight is
 * declared elsewhere in the package and must also be Serializable for that write to succeed.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 和信醫院資訊 (/hss/sys/traffic)：晚上時段說明、醫院簡介段落與交通資訊。
 * 會放進 Bundle 傳給資訊頁，故連同各列都可序列化。欄位名稱即 JSON 的 key。
 */
public class HospitalsSysData implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<SysDescForNight> desc_for_night;
    private List<Summary> summary;
    private List<Traffic> traffic;

    public List<SysDescForNight> getDesc_for_night() {
        return desc_for_night;
    }

    public List<Summary> getSummary() {
        return summary;
    }

    public List<Traffic> getTraffic() {
        return traffic;
    }

    /** 簡介的一段 */
    public static class Summary implements Serializable {
        private static final long serialVersionUID = 1L;
        private String content;

        public String getContent() {
            return content;
        }
    }

    /** 交通資訊：標題、內容與相關網址 */
    public static class Traffic implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String content;
        private String relation_url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getRelation_url() {
            return relation_url;
        }
    }
}
