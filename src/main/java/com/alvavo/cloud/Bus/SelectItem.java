/*
 * Holds one bottom-menu entry: its label text, a drawable resource id and the handler to run when
 * it is picked, all set once in the constructor and only read afterwards.
 */
package com.alvavo.cloud.Bus;

import com.alvavo.cloud.SelectItemHandleable;

/**
 * 底部選單的一個項目：文字、圖示與點選後的處理。
 */
public class SelectItem {

    private String text;
    private int drawableId;
    private SelectItemHandleable selectItemHandleable;

    public SelectItem(String text, int drawableId, SelectItemHandleable selectItemHandleable) {
        this.text = text;
        this.drawableId = drawableId;
        this.selectItemHandleable = selectItemHandleable;
    }

    public String getText() {
        return text;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public SelectItemHandleable getSelectItemHandleable() {
        return selectItemHandleable;
    }
}
