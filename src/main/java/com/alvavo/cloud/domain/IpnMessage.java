package com.alvavo.cloud.domain;

/**
 * 服務公告: one notice of /ipn/2/message. fun_id names the function it belongs to (wea, hrs,
 * tax...), cate_id a category shared by several notices (job, 醫院看診資訊).
 */
public class IpnMessage {
    private String fun_id;
    private String cate_id;
    private String title;
    private String content;

    public String getFun_id() {
        return fun_id;
    }

    public void setFun_id(String fun_id) {
        this.fun_id = fun_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
