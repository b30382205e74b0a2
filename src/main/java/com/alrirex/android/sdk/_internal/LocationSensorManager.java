/*
 * Exposes the GPS, network and passive location providers as sensor sources keyed by the types
 * -300, -301 and -302, creating only those the LocationManager lists. Every add or remove of a
 * listener goes through updateRequests. Under the tracker lock, it snapshots each sensor's request
 * count, changes the tracker and runs the added or removed requests' callbacks. It then
 * unregisters and re-registers the ProviderListener of each sensor whose count changed. getEvents
 * polls that same ProviderListener for at most one data item.
 */
package com.alrirex.android.sdk._internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public final class LocationSensorManager implements SensorRegistry {

    final RequestTracker tracker = new RequestTracker();
    Location lastLocation;
    private final SparseArray<SensorSource> sensors = new SparseArray<>();
    private final SparseArray<ProviderListener> providerListeners = new SparseArray<>();

    public LocationSensorManager(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        registerProvider(lm, -300, LocationManager.GPS_PROVIDER);
        registerProvider(lm, -301, LocationManager.NETWORK_PROVIDER);
        registerProvider(lm, -302, LocationManager.PASSIVE_PROVIDER);
    }

    private void registerProvider(final LocationManager lm, final int sensorType, final String provider) {
        // A provider the device does not list gets no sensor and no listener, so getSensor returns
        // null for its type.
        if (lm.getAllProviders().contains(provider)) {
            final SimpleSensor sensor = new SimpleSensor.Builder().setType(sensorType).build();
            sensors.put(sensorType, sensor);
            // The sensor and its listener share the key sensorType, and the sensor's own type is
            // that key, so getEvents can find the listener from s.getType().
            providerListeners.put(sensorType, new ProviderListener(lm, provider, sensor, this));
        }
    }

    @Override
    public final SensorSource getSensor(final int sensorType) {
        return sensors.get(sensorType);
    }

    @Override
    public final List<SensorSource> getSensors() {
        final ArrayList<SensorSource> list = new ArrayList<>();
        for (int i = 0; i < sensors.size(); i++) {
            list.add(sensors.valueAt(i));
        }
        return list;
    }

    @Override
    public final void addListener(final SensorListener listener, final SensorSource s, final ServiceMessage msg) {
        updateRequests(true, listener, s, msg);
    }

    @Override
    public final void removeListener(final SensorListener listener) {
        updateRequests(false, listener, null, null);
    }

    @Override
    public final void removeSensorListener(final SensorListener listener, final SensorSource sensor) {
        updateRequests(false, listener, sensor, null);
    }

    private void updateRequests(final boolean add, final SensorListener listener, final SensorSource null_or_sensor, final ServiceMessage null_or_msg) {

        PendingRequest newRequest = null;
        ArrayList<PendingRequest> removed = null;

        // The snapshot, the tracker change and the provider registration happen under one lock, so
        // two concurrent calls cannot both see the same old count and register twice.
        synchronized (tracker) {

            // mark old state while getting requests
            SparseIntArray oldRequests = new SparseIntArray();
            for (int i = 0; i < sensors.size(); i++) {
                SensorSource s = sensors.valueAt(i);
                oldRequests.put(sensors.keyAt(i), tracker.getRequestCount(s));
            }

            // update requests map
            if (add) {
                newRequest = tracker.addRequest(listener, null_or_sensor, null_or_msg);
            } else if (null_or_sensor == null) {
                removed = tracker.removeListenerRequests(listener);
            } else {
                removed = tracker.removeSensorRequests(listener, null_or_sensor);
            }

            if (newRequest != null) {
                newRequest.onAdded();
            }

            if (removed != null) {
                for (PendingRequest r : removed) {
                    r.onRemoved();
                }
            }

            for (int i = 0; i < sensors.size(); i++) {

                // compare request counts
                int sensorType = sensors.keyAt(i);
                SensorSource sensor = sensors.valueAt(i);
                int newCount = tracker.getRequestCount(sensor);
                // the passive provider is requested without a minimum time
                int latencyMs = sensorType == -302 ? 0 : tracker.getMinDelay(sensor.getType()) / 1000;

                final ProviderListener pl =  providerListeners.get(sensorType);
                int oldCount = oldRequests.get(sensorType);

                boolean unregister = false;
                boolean register = false;

                // Only a change in count touches the provider. Going from 0 to 1 only registers, 1
                // to 0 only unregisters, and 1 to 2 removes and requests again, which picks up the
                // current latency. An unchanged count leaves the registration as it is.
                if (newCount != oldCount) {
                    unregister = oldCount > 0;
                    register = newCount > 0;
                }

                if (unregister) {
                    // A SecurityException is caught and logged, and the requesting flag is left as
                    // it was.
                    try {
                        pl.manager.removeUpdates(pl);
                        pl.requesting = false;
                    } catch (SecurityException e) {
                        Logger.warn(SensorLogging.TAG, "Could not remove updates dues to security exception for " + pl.provider);
                    }
                }

                if (register) {
                    try {
                        // A minimum distance of 0 means updates are not filtered by distance.
                        pl.manager.requestLocationUpdates(pl.provider, latencyMs, 0.0f, pl);
                        pl.requesting = true;
                    } catch (SecurityException e) {
                        Logger.warn(SensorLogging.TAG, "Could not request updates dues to security exception for " + pl.provider);
                    }
                }

            }

        }

    }

    @Override
    public final List<SensorData> getEvents(final SensorSource s) {
        ArrayList<SensorData> result = new ArrayList<>();
        // A sensor type this manager did not create has no listener, and the result is then an
        // empty list.
        ProviderListener pl = providerListeners.get(s.getType());
        if (pl != null) {
            SensorData sd = pl.pollData();
            if (sd != null) {
                result.add(sd);
            }
        }
        return result;
    }

}
