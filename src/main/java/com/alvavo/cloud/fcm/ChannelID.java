/*
 * Maps each push topic to a channel name and, for seven of them, a bare numeric id, choosing
 * between two sets of values by the static isProd flag. Each name is "Channel" followed by its id,
 * so getZooChannel and getZooChannelID return "Channel203" and "203" together. isProd is private
 * and nothing in this class changes it, so the first branch of every getter is the one taken. The
 * five getters without an id counterpart return the same string in both branches.
 */
package com.alvavo.cloud.fcm;

public class ChannelID {

    /**
     * Switching this to false moves every paired getter to its second set; for example the public
     * channel becomes "Channel299" with id "299", while the disaster prevention channel stays
     * "Channel308".
     */
    private static boolean isProd = true;

    public static String getPublicChannel(){
        if(isProd){
            return "Channel201";
        }else{
            return "Channel299";
        }
    }
    public static String getZooChannel(){
        if(isProd){
            return "Channel203";
        }else{
            return "Channel301";
        }
    }
    public static String getWaterChannel(){
        if(isProd){
            return "Channel204";
        }else{
            return "Channel302";
        }
    }
    public static String getPrivateChannel(){
        if(isProd){
            return "Channel202";
        }else{
            return "Channel300";
        }
    }
    public static String getAirQualityChannel(){
        if(isProd){
            return "Channel205";
        }else{
            return "Channel305";
        }
    }
    public static String getRadiationChannel(){
        if(isProd){
            return "Channel206";
        }else{
            return "Channel306";
        }
    }
    public static String getDisasterPreventionChannel(){
        if(isProd){
            return "Channel308";
        }else{
            return "Channel308";
        }
    }
    public static String getWaterFeeChannel(){
        if(isProd){
            return "Channel309";
        }else{
            return "Channel309";
        }
    }

    public static String getRunEventChannel(){
        if(isProd){
            return "Channel799";
        }else{
            return "Channel799";
        }
    }
    public static String getNmsCaseChannel(){
        if(isProd){
            return "Channel997";
        }else{
            return "Channel997";
        }
    }
    public static String getNmsFunChannel(){
        if(isProd){
            return "Channel999";
        }else{
            return "Channel999";
        }
    }
    public static String getOrderStopChannel(){
        if(isProd){
            return "Channel207";
        }else{
            return "Channel307";
        }
    }

    /**
     * Each id getter must stay in step with its name getter, since the id is the number after
     * "Channel"; changing one value without the other splits the pair.
     */
    public static String getPrivateChannelID(){
        if(isProd){
            return "202";
        }else{
            return "300";
        }
    }
    public static String getPublicChannelID(){
        if(isProd){
            return "201";
        }else{
            return "299";
        }
    }

    public static String getZooChannelID(){
        if(isProd){
            return "203";
        }else{
            return "301";
        }
    }
    public static String getWaterChannelID(){
        if(isProd){
            return "204";
        }else{
            return "302";
        }
    }

    public static String getAirQualityChannelID(){
        if(isProd){
            return "205";
        }else{
            return "305";
        }
    }

    public static String getRadiationChannelID(){
        if(isProd){
            return "206";
        }else{
            return "306";
        }
    }

    public static String getOrderStopChannelID(){
        if(isProd){
            return "207";
        }else{
            return "307";
        }
    }
}
