package com.alvavo.cloud.problem.vo;

/**
 * One city service that a problem can be reported on (GET_IPN_SERVICE_LIST "result" element).
 * choose marks the service already picked; it is not part of the JSON.
 */
public class ProblemServiceVo {
    private String functionID;
    private String functionName;
    private boolean choose;

    public String getFunctionID() {
        return functionID;
    }

    public String getFunctionName() {
        return functionName;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
