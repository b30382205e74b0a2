/*
 * Single-method callback that asks an implementer to delete one item identified by a String key.
 */
package com.alvavo.cloud.msgSetting;

public interface INotificationMsg {

    void deleteItem(String dateTime);
}
