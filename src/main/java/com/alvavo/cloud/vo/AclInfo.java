/*
 * Holds one access-control entry, with an ID, title and category, tied to a function ID, all as
 * plain strings with getters and setters.
 */
package com.alvavo.cloud.vo;

public class AclInfo {
    private String aclID;
    private String aclTitle;
    private String aclCategory;
    /**
     * Kept as a string like the other IDs; nothing here checks it against aclID.
     */
    private String functionID;

    public String getAclID() {
        return aclID;
    }

    public void setAclID(String aclID) {
        this.aclID = aclID;
    }

    public String getAclTitle() {
        return aclTitle;
    }

    public void setAclTitle(String aclTitle) {
        this.aclTitle = aclTitle;
    }

    public String getAclCategory() {
        return aclCategory;
    }

    public void setAclCategory(String aclCategory) {
        this.aclCategory = aclCategory;
    }

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }
}
