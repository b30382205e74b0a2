package com.alvavo.cloud.snv;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

public class DistanceUtil {


    public static int defaultMapMoveRange = 1000;

    public static int defaultMapCompassStatusDistance = 1000;


    /***
     * Haversine distance between two points.
     *
     * @param StartP 起點
     * @param EndP 終點
     * @return the distance in meters, or -999 on error
     */
    public static int CalculationByDistance(LatLng StartP, LatLng EndP) {
        try {
            // Radius is in km, so valueResult is in km. For example, 0.01° of latitude gives about
            // 1.112 km, which is returned as 1111.
            int Radius = 6371;// radius of earth in Km
            double lat1 = StartP.latitude;//緯度 y
            double lat2 = EndP.latitude;
            double lon1 = StartP.longitude;//經度 x
            double lon2 = EndP.longitude;
            double dLat = Math.toRadians(lat2 - lat1);
            double dLon = Math.toRadians(lon2 - lon1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(lat1))
                    * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2)
                    * Math.sin(dLon / 2);
            double c = 2 * Math.asin(Math.sqrt(a));
            double valueResult = Radius * c;
            double km = valueResult / 1;
            DecimalFormat newFormat = new DecimalFormat("####");
            int kmInDec = Integer.valueOf(newFormat.format(km));
            // The full distance in km is kept, so 1234.5 km returns 1234500.
            double meter = valueResult;
            int meterInDec = Integer.valueOf(newFormat.format(meter));
            Log.i("meter", "" + meter);
            Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec
                    + " Meter   " + meterInDec);

            return (int) (meter * 1000);

        }catch (Exception e){
            // Any exception, such as a null point, gives -999 instead.
            return -999;
        }

    }

}
