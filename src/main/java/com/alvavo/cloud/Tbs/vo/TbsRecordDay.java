/*
 * Holds one programme recording. The same shape is also filled by hand from local database rows,
 * using the setters. play_link and img_url have no setters, so rows built from the database always
 * leave them null.
 */
package com.alvavo.cloud.Tbs.vo;

/**
 * 一筆節目錄音 (GET_TBS_RECORD / POST_TBS_COLLECTION_RECORDS)，欄位名稱即 JSON 的 key。
 * 收藏提醒列表也借用此類別：id、eventId 來自本機資料庫 (TbsAlert)，不在 JSON 中。
 */
public class TbsRecordDay {
    /**
     * Set only through setters when the row comes from the local database.
     */
    private String id;
    private String eventId;
    private String program_name;
    private String dj_name;
    private String play_date;
    private String play_time_s;
    private String play_time_e;
    /**
     * Playback address and image address; they come only from JSON.
     */
    private String play_link;
    private String img_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public String getDj_name() {
        return dj_name;
    }

    public void setDj_name(String dj_name) {
        this.dj_name = dj_name;
    }

    public String getPlay_date() {
        return play_date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public String getPlay_time_s() {
        return play_time_s;
    }

    public void setPlay_time_s(String play_time_s) {
        this.play_time_s = play_time_s;
    }

    public String getPlay_time_e() {
        return play_time_e;
    }

    public void setPlay_time_e(String play_time_e) {
        this.play_time_e = play_time_e;
    }

    public String getPlay_link() {
        return play_link;
    }

    public String getImg_url() {
        return img_url;
    }
}
