/*
 * Serializable record for one voice clip: the clip's URL and a text description of it, both plain
 * strings with no validation.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/** 語音檔資料 */
public class ZooVoiceFile implements Serializable {
    private static final long serialVersionUID = -672253029626072759L;
    private String voice_url;
    private String voice_description;

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_description() {
        return voice_description;
    }

    public void setVoice_description(String voice_description) {
        this.voice_description = voice_description;
    }
}
