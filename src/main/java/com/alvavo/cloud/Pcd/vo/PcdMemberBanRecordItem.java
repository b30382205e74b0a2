/*
 * Read-only ban entry for one centre; start and end are unparsed date strings, and pfid matches
 * the centre ids used in the other Pcd records.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

/**
 * 一筆停權紀錄：館別 (pfid、pfname)、原因 content 與停權起訖日。欄位名稱即 JSON 的 key。
 */
public class PcdMemberBanRecordItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pfid;
    private String pfname;
    private String content;
    private String start;
    private String end;

    public String getPfid() {
        return pfid;
    }

    public String getPfname() {
        return pfname;
    }

    public String getContent() {
        return content;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
