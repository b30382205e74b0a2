/*
 * Read-only question-and-answer pair; both are plain strings with getters only.
 */
package com.alvavo.cloud.Pcd.vo;

/**
 * 一則常見問題：ask 問題，answer 回答。
 */
public class PCDFaqItem {

    private String ask;

    private String answer;

    public String getAsk() {
        return ask;
    }

    public String getAnswer() {
        return answer;
    }
}
