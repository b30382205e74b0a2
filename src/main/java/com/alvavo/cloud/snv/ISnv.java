/*
 * Single-method callback that passes a park id string to its implementer.
 */
package com.alvavo.cloud.snv;

public interface ISnv {
    void chooseDataType(String parkId);
}
