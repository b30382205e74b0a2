/*
 * Plain data holder for one calendar category: its id, its display name and whether it is chosen,
 * with a getter and setter for each and no checks.
 */
package com.alvavo.cloud.eventCalendar.vo;

public class CalendarCategoryVo {

    private String aclCategoryID;

    private String aclCategoryName;

    /**
     * Starts false, so a category the adapter shows before setChoose is called gets the unchecked
     * image.
     */
    private boolean choose = false;

    public String getAclCategoryID() {
        return aclCategoryID;
    }

    public void setAclCategoryID(String aclCategoryID) {
        this.aclCategoryID = aclCategoryID;
    }

    public String getAclCategoryName() {
        return aclCategoryName;
    }

    public void setAclCategoryName(String aclCategoryName) {
        this.aclCategoryName = aclCategoryName;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose){
        this.choose = choose;
    }

}
