/*
 * Lets a collaborator reach the hosting activity and ask it to delete the item at a position.
 */
package com.alvavo.cloud.Pcd;

import android.app.Activity;

public interface PcdActivityFacade {
    Activity getActivity();

    void delItem(int position);
}
