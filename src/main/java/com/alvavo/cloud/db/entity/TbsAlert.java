/*
 * Holds one alert record in private fields with plain getters and setters. With no explicit
 * constructor, id starts at 0 and every String starts null.
 */
package com.alvavo.cloud.db.entity;

public class TbsAlert {
    /**
     * Static, so it is shared by the class and is not a per-record field.
     */
    public static final String TABLE_TBS_ALERT = "tbsAlert";
    private int id;
    private String eventId;
    private String program_name;
    private String dj_name;
    /**
     * play_time_s and play_time_e are kept as Strings; nothing here parses them or checks their
     * order.
     */
    private String play_time_s;
    private String play_time_e;


    public int getId() {
        return id;
    }

    public void setId(int id) {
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
}
