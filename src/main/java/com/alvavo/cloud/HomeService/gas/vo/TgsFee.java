/*
 * Plain data for one gas bill as BillAdapter shows it, with every value, including the amount,
 * kept as text.
 */
package com.alvavo.cloud.HomeService.gas.vo;

import java.util.List;

public class TgsFee {

    public String billingDate;
    public String deadline;
    public String pay;
    public String payStatus;
    public List<ExtraBean> extra;

    /**
     * One labeled extra value. BillAdapter prints the name, then the value.
     */
    public static class ExtraBean {
        public String extraValue;
        public String extraChtName;
    }

}
