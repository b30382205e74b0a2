/*
 * Holds a mutable pair of strings: a floor level and a floor plan id, both set in the constructor
 * and replaceable through setters.
 */
package com.soltavex.omninavi;

public class OmniFloor {

    private String mFloorPlanId;
    private  String mFloorLevel;
    /**
     * Arguments come level first, then plan id.
     */
    public OmniFloor(String floorLevel, String floorPlanId){
        mFloorLevel = floorLevel;
        mFloorPlanId = floorPlanId;
    }

    public String getFloorLevel(){
        return mFloorLevel;
    }

    public String getFloorPlanId(){
        return mFloorPlanId;
    }

    public void setFloorLevel(String floorLevel){
        mFloorLevel = floorLevel;
    }
    public void setFloorPlanId(String floorPlanId){
        mFloorPlanId = floorPlanId;
    }

}
