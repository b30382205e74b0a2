/*
 * Serializable, getter-only wrapper for one text string, null until deserialization fills it.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;

/**
 * 和信醫院晚上時段的說明文字。
 */
public class SysDescForNight implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;

    public String getContent() {
        return content;
    }

}
