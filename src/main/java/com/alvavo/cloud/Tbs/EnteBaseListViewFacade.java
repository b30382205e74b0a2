/*
 * Contract for list rows that expose title, date and item text.
 */
package com.alvavo.cloud.Tbs;

public interface EnteBaseListViewFacade {
    String getTitle();

    String getDate();

    String getItem();
}
