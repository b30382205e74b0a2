package com.alrirex.android.sdk;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrirex.android.sdk._internal.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Container object for a route. A route containing path as a list of {@link Leg}s.
 * A {@link Leg} is a straight path between its {@link Point}s, begin and end.
 */
public class IARoute implements Parcelable {

    /**
     * Each leg of the list is a straight path between two waypoints.
     */
    ArrayList<Leg> legs;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this route.
     */
    public IARoute(ArrayList<Leg> legs) {
        this.legs = legs;
    }

    /**
     * @return a list of legs of this route
     */
    public List<Leg> getLegs() {
        // Returns a copy, so callers cannot add or remove legs of this route. The legs themselves
        // are shared. A null list throws NullPointerException here.
        return new ArrayList<>(legs);
    }

    /**
     * Convenience method to deserialize IARoute object from {@link Parcel} bytes stored in an
     * intent.
     *
     * @param intent intent holding the serialized route, may be null
     * @return the route, or null if the intent has none or it cannot be read
     */
    public static IARoute from(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            byte[] serializedArray =
                    intent.getByteArrayExtra("com.alrirex.android.sdk.intent.extras.iaRoute");
            if (serializedArray == null) {
                return null;
            }
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(serializedArray, 0, serializedArray.length);
            // unmarshall leaves the read position at the end of the data. Rewinding is required,
            // or reading would start past the route.
            parcel.setDataPosition(0);
            IARoute route = IARoute.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return route;
        } catch (Exception e) {
            Logger.error("IASDK", "IARoute in Intent corrupted", e);
            return null;
        }
    }

    /** A node of the route. */
    public static class Point implements Parcelable {

        /**
         * @param latitude latitude of the point
         * @param longitude longitude of the point
         * @param floor floor of the point
         * @param nodeIndex index of the matching graph node, or -1 if there is none
         */
        public Point(double latitude, double longitude, int floor, int nodeIndex) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.floor = floor;
            this.nodeIndex = nodeIndex;
        }

        /**
         * Fields must be read in the same order writeToParcel writes them: latitude, longitude,
         * floor, nodeIndex.
         */
        public Point(Parcel in) {
            latitude = in.readDouble();
            longitude = in.readDouble();
            floor = in.readInt();
            nodeIndex = in.readInt();
        }

        private final double latitude;
        private final double longitude;
        private final int floor;
        private final int nodeIndex;

        /** @return latitude of the point */
        public double getLatitude() {
            return latitude;
        }

        /** @return longitude of the point */
        public double getLongitude() {
            return longitude;
        }

        /**
         * @return floor index of the point
         */
        public int getFloor() {
            return floor;
        }

        /**
         * @return index of the graph node this point maps to, or null if there is none
         */
        public Integer getNodeIndex() {
            // -1 is the "no node" marker, so a node index of -1 can never be reported.
            return nodeIndex != -1 ? nodeIndex : null;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Point)) {
                return false;
            } else {
                Point p = (Point) o;
                // Coordinates are compared exactly, with no tolerance.
                return latitude == p.latitude
                        && longitude == p.longitude
                        && floor == p.floor
                        && nodeIndex == p.nodeIndex;
            }
        }

        @Override
        public int hashCode() {
            long latitudeBits = Double.doubleToLongBits(latitude);
            long longitudeBits = Double.doubleToLongBits(longitude);
            // XORs the high and low 32-bit halves of the double's bits. The cast keeps only the
            // low 32 bits, so sign extension from >> has no effect on the result.
            int hashCode = (int) (latitudeBits ^ (latitudeBits >> 32));
            hashCode = 31 * hashCode + (int) (longitudeBits ^ (longitudeBits >> 32));
            hashCode = 31 * hashCode + floor;
            hashCode = 31 * hashCode + nodeIndex;
            return hashCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeInt(floor);
            dest.writeInt(nodeIndex);
        }

        public static final Creator<Point> CREATOR = new Creator<Point>() {
            @Override
            public Point createFromParcel(Parcel in) {
                return new Point(in);
            }

            @Override
            public Point[] newArray(int size) {
                return new Point[size];
            }
        };
    }

    /**
     * A part of the route. Leg consists of sequential {@link Point}s and information of their
     * mutual relationship (i.e. distance, initial direction and (optionally) an edge index).
     */
    public static class Leg implements Parcelable {
        private final Point begin;
        private final Point end;
        private final double length;
        private final double direction;
        // index of the corresponding graph edge, or null if the leg does not map to one
        private final Integer edgeIndex;

        public Leg(Point begin, Point end, double length, double direction, Integer edgeIndex) {
            this.begin = begin;
            this.end = end;
            this.length = length;
            this.direction = direction;
            this.edgeIndex = edgeIndex;
        }

        /**
         * Reads in the order writeToParcel writes: begin, end, length, direction, edge index. A
         * stored -1 comes back as a null edge index.
         */
        public Leg(Parcel in) {
            begin = in.readParcelable(Point.class.getClassLoader());
            end = in.readParcelable(Point.class.getClassLoader());
            length = in.readDouble();
            direction = in.readDouble();
            int edgeIndex = in.readInt();
            this.edgeIndex = edgeIndex != -1 ? edgeIndex : null;
        }

        /**
         * @return length of this leg
         */
        public double getLength() {
            return length;
        }

        /**
         * @return initial direction of this leg
         */
        public double getDirection() {
            return direction;
        }

        /**
         * @return beginning coordinate of this leg
         */
        public Point getBegin() {
            return begin;
        }

        /**
         * @return ending coordinate of this leg
         */
        public Point getEnd() {
            return end;
        }

        /**
         * @return index of the corresponding graph edge, or null if there is none
         */
        public Integer getEdgeIndex() {
            return edgeIndex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(begin, flags);
            dest.writeParcelable(end, flags);
            dest.writeDouble(length);
            dest.writeDouble(direction);
            // A null edge index is written as -1, so a real edge index of -1 would read back as
            // null.
            dest.writeInt(edgeIndex != null ? edgeIndex : -1);
        }

        public static final Creator<Leg> CREATOR = new Creator<Leg>() {
            @Override
            public Leg createFromParcel(Parcel in) {
                return new Leg(in);
            }

            @Override
            public Leg[] newArray(int size) {
                return new Leg[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the reader knows how many legs follow, and an empty route writes
        // just 0.
        dest.writeInt(legs.size());
        for (Leg leg : legs) {
            dest.writeParcelable(leg, flags);
        }
    }

    /**
     * Expects the layout of writeToParcel: a leg count followed by that many legs.
     */
    public IARoute(Parcel in) {
        int numberOfLegs = in.readInt();
        ArrayList<Leg> parsedLegs = new ArrayList<>();
        for (int i = 0; i < numberOfLegs; i++) {
            parsedLegs.add((Leg) in.readParcelable(Leg.class.getClassLoader()));
        }
        legs = parsedLegs;
    }

    public static final Creator<IARoute> CREATOR = new Creator<IARoute>() {
        @Override
        public IARoute createFromParcel(Parcel in) {
            return new IARoute(in);
        }

        @Override
        public IARoute[] newArray(int size) {
            return new IARoute[size];
        }
    };

}
