/*
 * Read-only login result of three strings; compare with "-1".equals(getResult()) so a null result
 * does not throw.
 */
package com.alvavo.cloud.Pcd.vo;

/**
 * 會員登入結果（/pcd/V2/member/login）：成功時 member_id 有值；失敗時 result 為 "-1"，error_msg 為原因。
 */
public class PcdMemberLogin {

    private String member_id;

    private String result;

    private String error_msg;

    public String getMember_id() {
        return member_id;
    }

    public String getResult() {
        return result;
    }

    public String getError_msg() {
        return error_msg;
    }
}
