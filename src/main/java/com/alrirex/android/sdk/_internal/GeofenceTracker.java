/*
 * Keeps the set of geofences that contain the latest position and turns each new position into
 * enter and exit events. update queries the spatial grid at the location, using the floor when the
 * location has one, and compares the result with the previous contents of insideFences. It always
 * returns two events, enters with code 1 and then exits with code 16, and either list may be
 * empty. insideFences also stores, for each fence, how long the position has stayed inside it,
 * adding up the gaps between consecutive timestamps.
 */
package com.alrirex.android.sdk._internal;

import android.util.Pair;

import com.alrirex.android.sdk.IAGeofence;
import com.alrirex.android.sdk.IAGeofenceEvent;
import com.alrirex.android.sdk.IALocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Tracks which geofences contain the latest location.
 */
public final class GeofenceTracker {

    public SpatialIndex<String, GeofenceEntry> geofenceIndex = new SpatialIndex<>();
    /**
     * A value of -1 means no update has happened yet, so the first update adds no elapsed time.
     */
    public long lastTimestamp = -1L;
    public HashMap<IAGeofence, Long> insideFences = new HashMap<>();
    public IALocation lastLocation = null;


    public final void removeFence(String id) {
        final SpatialGrid<String, GeofenceEntry> grid = geofenceIndex.grid;
        // entriesByKey maps a fence id to its grid entries; if it returns null the id is unknown
        // and nothing happens.
        final Collection<SpatialGrid.Entry<GeofenceEntry>> removed = grid.entriesByKey.remove(id);
        if (removed != null) {
            // drop the entry from every cell it covers, and empty cells with it
            for (SpatialGrid.Entry<GeofenceEntry> entry : removed) {
                for (GridCell cell : SpatialGrid.cellsOf(entry.bounds)) {
                    // Every cell that an entry's bounds cover must be present in the cell map
                    // here, because the result is used without a null check.
                    final Collection<SpatialGrid.Entry<GeofenceEntry>> cellEntries = grid.cells.get(cell);
                    cellEntries.remove(entry);
                    if (cellEntries.isEmpty()) {
                        // An emptied cell is removed, so the cell map holds no keys that have no
                        // entries.
                        grid.cells.remove(cell);
                    }
                }
            }
        }
    }

    public final ArrayList<IAGeofenceEvent> update(long tm_ms, IALocation location) {
        lastLocation = location;

        final ArrayList<Pair<Integer, IAGeofence>> rawEvents = computeTransitions(
                tm_ms,
                location.getLatitude(),
                location.getLongitude(),
                location.hasFloorLevel() ? Integer.valueOf(location.getFloorLevel()) : null
        );

        final ArrayList<IAGeofence> enterEvents = new ArrayList<>();
        final ArrayList<IAGeofence> exitEvents = new ArrayList<>();

        for (Pair<Integer, IAGeofence> entry : rawEvents) {
            switch (entry.first) {
                case 1:
                    enterEvents.add(entry.second);
                    break;
                case 16:
                    exitEvents.add(entry.second);
                    break;
            }
        }

        final ArrayList<IAGeofenceEvent> events = new ArrayList<>();
        // Both events are added even when their lists are empty, so callers always get enters at
        // index 0 and exits at index 1.
        events.add(new IAGeofenceEvent(enterEvents, 1));
        events.add(new IAGeofenceEvent(exitEvents, 16));

        return events;
    }

    private ArrayList<Pair<Integer, IAGeofence>> computeTransitions(long tm_ms, double lat, double lng, Integer floor) {
        final ArrayList<Pair<Integer, IAGeofence>> events = new ArrayList<>();

        // The copy is needed because insideFences is cleared below but the previous set is still
        // needed to find enters, exits and earlier dwell times.
        final HashMap<IAGeofence, Long> oldInsides = new HashMap<>();
        oldInsides.putAll(insideFences);

        long delta = 0;
        if (lastTimestamp >= 0) {
            // Example: the last update was at 1000 and this one is at 1500, so delta is 500, and a
            // fence that was inside with 0 now holds 500.
            delta = tm_ms - lastTimestamp;
        }
        lastTimestamp = tm_ms;

        // build new set of geofences that contain the current point
        insideFences.clear();
        for (GeofenceEntry geofence : geofenceIndex.grid.query(new GeoPoint(lat, lng, floor))) {
            IAGeofence fence = geofence.geofence;
            if (!oldInsides.containsKey(fence)) {
                insideFences.put(fence, 0L);
            } else {
                insideFences.put(fence, oldInsides.get(fence) + delta);
            }
        }

        // compute outright enters
        for (IAGeofence entry : insideFences.keySet()) {
            // A dwell of 0 alone is not enough, since a fence that was already inside also stays
            // at 0 when the same timestamp arrives twice; the containsKey check keeps such a fence
            // from being reported again as an enter.
            if (insideFences.get(entry).longValue() == 0. && !oldInsides.containsKey(entry)) {
                events.add(new Pair<>(1, entry));
            }
        }

        // check the previous geofences for exits
        for (IAGeofence oldFence : oldInsides.keySet()) {
            // Any fence that was inside before but is not returned by the query now counts as an
            // exit.
            if (!insideFences.containsKey(oldFence)) {
                events.add(new Pair<>(16, oldFence));
            }
        }

        return events;
    }

    /**
     * This is the value type stored in the spatial index; computeTransitions reads only its
     * geofence.
     */
    public static final class GeofenceEntry {
        long timestamp;
        IAGeofence geofence;

        public GeofenceEntry(long timestamp, IAGeofence geofence) {
            this.timestamp = timestamp;
            this.geofence = geofence;
        }
    }
}
