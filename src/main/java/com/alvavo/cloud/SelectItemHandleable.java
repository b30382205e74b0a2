package com.alvavo.cloud;

/**
 * 點選Item後的處理
 */
public interface SelectItemHandleable {
    /**
     * 點選圖示事件
     */
    void clickHandle();
}
