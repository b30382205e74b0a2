/*
 * Holds a process-wide list of IpnMessage notices and looks them up by id. isShowMessage shows the
 * matching content as a long toast, while showNoticeMessage and showNoticeTitle return the first
 * match's content or title, or "" when none matches. The list is a public static field, so
 * whatever code fills or replaces it decides what every lookup sees.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;

import com.alvavo.cloud.domain.IpnMessage;

import java.util.ArrayList;
import java.util.List;

public class IpnMessageUtil {
    public static List<IpnMessage> ipnMessage = new ArrayList<>();
    public static void isShowMessage(Activity activity, String id) {
        if(ipnMessage == null || ipnMessage.isEmpty()){
            return;
        }
        String message = "";
        for(IpnMessage ipn : ipnMessage){
            // For these two ids, the content of every notice whose cate_id matches is joined, one
            // per line. For any other id, the first notice whose fun_id matches wins and the loop
            // stops.
            if(id.equals("job") || id.equals("醫院看診資訊")) {
                if (id.equals(ipn.getCate_id())) {
                    message = message + ipn.getContent() + "\n";
                }
            } else{
                if (id.equals(ipn.getFun_id())) {
                    message = ipn.getContent();
                    break;
                }
                if (id.equals(ipn.getFun_id())) {
                    message = ipn.getContent();
                    break;
                }
            }
        }
        // Because the message is trimmed first, text made only of newlines or spaces shows no
        // toast.
        if(!"".equals(message.trim())) {
            ToastUtil.showLongToast(activity, message);
        }
    }

    public static String showNoticeMessage(String id) {
        String message = "";
        if (ipnMessage.isEmpty()) {
            return message;
        }
        for (IpnMessage ipn : ipnMessage) {
            // Calls equals on each notice's fun_id, so every stored notice needs a non-null
            // fun_id.
            if (ipn.getFun_id().equals(id)) {
                message = ipn.getContent();
                break;
            }
        }
        return message;
    }

    public static String showNoticeTitle(String id) {
        String title = "";
        if (ipnMessage.isEmpty()) {
            return title;
        }
        for (IpnMessage ipn : ipnMessage) {
            if (ipn.getFun_id().equals(id)) {
                title = ipn.getTitle();
                break;
            }
        }
        return title;
    }
}
