/*
 * Keeps map settings in static fields, so one set of values is shared by all code in the process
 * and lasts until overwritten. No instance is ever needed to use them.
 */
package com.ixralix;

public class MapsConfig {
    private static double Latitude;
    private static double Longitude;
    private static float ZoomFloat;
    /**
     * Distance and DistanceDouble are separate fields, and neither setter keeps them in step. All
     * five fields start at zero and are not synchronized.
     */
    private static int Distance;
    private static double DistanceDouble;

    public static double getDistanceDouble() {
        return DistanceDouble;
    }

    public static void setDistanceDouble(double distanceDouble) {
        DistanceDouble = distanceDouble;
    }

    public static int getDistance() {
        return Distance;
    }

    public static void setDistance(int distance) {
        Distance = distance;
    }

    public static float getZoomFloat() {
        return ZoomFloat;
    }

    public static void setZoomFloat(float zoomFloat) {
        ZoomFloat = zoomFloat;
    }

    public static double getLatitude() {
        return Latitude;
    }

    public static void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public static double getLongitude() {
        return Longitude;
    }

    public static void setLongitude(double longitude) {
        Longitude = longitude;
    }

}
