/*
 * A single-method callback that receives the position of a chosen category.
 */
package com.alvavo.cloud.Pcd;

public interface SelectCateHandleable {
    void clickHandle(int pos);
}
