/*
 * Uses ZooCoordinate's latitude and longitude unchanged, under its own serialVersionUID.
 */
package com.alvavo.cloud.Zoo.vo;

/**
 * 活動地點座標
 */
public class ZooCalendarContentDataCoordinate extends ZooCoordinate {
    private static final long serialVersionUID = 3501630693605827405L;
}
