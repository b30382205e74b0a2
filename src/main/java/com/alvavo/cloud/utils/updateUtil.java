/*
 * Reads the first record of a version-status list and shows an update dialog when its version
 * number exceeds a fixed value, flagging the dialog as forced when that record says "Y". The
 * dialog's click listener passes a package name from resources to IntentUtil.intentGotoPlayShop.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alvavo.cloud.R;
import com.alvavo.cloud.vo.VersionStatusInfo;

import java.util.List;

public class updateUtil {

    public static Activity callActivity;

    public static void setUpdate(List<VersionStatusInfo> response, Context mContext){
        boolean isUpDate=false;
        if(response!=null&&response.size()>0){
            // Only the first record counts. Non-numeric version text throws NumberFormatException.
            // For example, "17.1" exceeds 17.0 and shows the dialog, while "17" does not.
            double apiVersion=Double.parseDouble(response.get(0).getLastVersion());
            double appVersion=Double.parseDouble("17.0");
            String apiForce=response.get(0).getForceUpdate();
            if (apiVersion > appVersion) {
                isUpDate = true;
                String hasForceUpdate= apiForce;
                if(isUpDate)
                {
                    // The match is exact and case-sensitive, so any value other than "Y" gives
                    // false, and a null value throws here.
                    if (hasForceUpdate.equals("Y")) {
                        updateVersionDialog(true,mContext);
                    } else {
                        updateVersionDialog(false,mContext);
                    }
                }
            }

        }
    }

    private static void updateVersionDialog(boolean isUpdate,Context mContext) {
        // The lambda ignores which button was pressed and always opens the listing for the package
        // name from resources.
        DialogInterface.OnClickListener listener = (dialog, whichButton) -> {
            IntentUtil.intentGotoPlayShop(mContext, mContext.getResources().getString(R.string.package_name_iTaipei));
        };

        // isUpdate is forwarded unchanged from the force flag; the title, message and both button
        // labels all come from string resources.
        DialogUtil.showRightClickDialog(mContext,
                mContext.getResources().getString(R.string.home_update_title),
                mContext.getResources().getString(R.string.home_update_message), false, isUpdate,
                mContext.getResources().getString(R.string.cancel),
                mContext.getResources().getString(R.string.home_update_version),
                listener);
    }
}
