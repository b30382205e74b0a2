package com.alvavo.cloud.snv.vo;

/**
 * One sub-type chip of a category: title is the label shown, item the type number sent in
 * dataType, choose whether the chip is selected.
 */
public class SnvDataTypeVo {
    private String title;
    private String item;
    private boolean choose;

    public SnvDataTypeVo(String title, String item, boolean choose) {
        this.title = title;
        this.item = item;
        this.choose = choose;
    }

    public String getTitle() {
        return title;
    }

    public String getItem() {
        return item;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
