/*
 * Callback that reports a failed subscription change along with the requested state.
 */
package com.alvavo.cloud.setting;

public interface IBasicSetting {
    void regNotificationFail(boolean status);
}
