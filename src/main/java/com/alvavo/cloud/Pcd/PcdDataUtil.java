/*
 * Applies a member's ban record, held in the shared static memberBanRecord, to parent-child center
 * data. The record must be assigned before use. With no record or an empty item list, matchBanPf
 * changes nothing and checkBan returns 0.
 */
package com.alvavo.cloud.Pcd;

import com.alvavo.cloud.Pcd.vo.PcdMemberBanRecord;
import com.alvavo.cloud.Pcd.vo.PcdMemberBanRecordItem;
import com.alvavo.cloud.Pcd.vo.PcdNewsPf;
import com.alvavo.cloud.Pcd.vo.PcdNewsPfMain;

public class PcdDataUtil {
    public static PcdMemberBanRecord memberBanRecord;

    public static void matchBanPf(PcdNewsPfMain data) {
        if (data == null || data.getItem() == null || data.getItem().size() <= 0) return;
        if (memberBanRecord == null || memberBanRecord.getItem() == null || memberBanRecord.getItem().size() <= 0)
            return;
        for (PcdNewsPf item : data.getItem()) {
            for (PcdMemberBanRecordItem recordItem : memberBanRecord.getItem()) {
                // A topic is marked banned when any record item has the same pfid, and break stops
                // at the first match. The flag is only ever set true here, never cleared.
                if (item.getPfid().equals(recordItem.getPfid())) {
                    item.setBan(true);
                    break;
                }
            }
        }
    }

    /**
     * @return 0 = 無Ban資料, 1 = 已Ban, 2 = 未Ban
     */
    public static int checkBan(String pfid) {
        if (memberBanRecord == null || memberBanRecord.getItem() == null || memberBanRecord.getItem().size() <= 0)
            return 0;
        for (PcdMemberBanRecordItem item : memberBanRecord.getItem()) {
            // pfid must not be null. Example: with record pfids "a" and "b", "b" returns 1 and "c"
            // falls through to 2.
            if (pfid.equals(item.getPfid()))
                return 1;
        }
        return 2;
    }
}
