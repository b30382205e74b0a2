/*
 * Collects Bluetooth LE scan sightings into two nested maps, one for iBeacon advertisements and
 * one for service-data payloads, and turns them into Response2 group arrays. Each sighting goes
 * through addScanResult, which derives an int key per device and payload and appends the RSSI and
 * a relative time to a single entry, so repeated sightings of the same beacon share one entry. The
 * optional config and uuidConfigs fields decide which sightings are kept; when they are null,
 * every parsable sighting is kept. countEntries reports how many distinct entries exist, and
 * toProtoBeacons and toProtoDevices flatten the maps into per-UUID groups.
 */
package com.alrirex.android.sdk._internal;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BleScanCache
{
    /**
     * Service UUID to entries keyed by the int derived from device address and payload hash in
     * addScanResult.
     */
    public HashMap<ParcelUuid, SparseArray<Response2.ServiceDataEntry>> beaconsByUuid;
    /**
     * Despite the name, keyed by the iBeacon UUID string; inner keys combine device address, major
     * and minor.
     */
    public HashMap<String, SparseArray<Response2.IBeaconEntry>> devicesByAddress;
    /**
     * When non-null, restricts which service UUIDs are collected and supplies their byte form for
     * toProtoBeacons; the constructor leaves it null.
     */
    public HashMap<ParcelUuid, ConfigProto.BleScanConfig.ServiceDataFilter> uuidConfigs;
    public ConfigProto.BleScanConfig config;
    public Clock clock;
    public long lastUpdateTime;
    /**
     * Seconds subtracted from each scan timestamp (milliseconds) to give the stored time offsets.
     */
    public long timeOffset;
    
    /**
     * Both maps start empty, and config and uuidConfigs start null, so nothing is filtered until
     * they are assigned.
     */
    public BleScanCache(final Clock clock) {
        super();
        if (clock == null) {
            throw new IllegalArgumentException("clock cannot be null");
        }
        this.clock = clock;
        this.beaconsByUuid = new HashMap<ParcelUuid, SparseArray<Response2.ServiceDataEntry>>();
        this.devicesByAddress = new HashMap<String, SparseArray<Response2.IBeaconEntry>>();
    }
    
    /**
     * Counts distinct entries, not sightings: an entry seen ten times still adds one.
     */
    public final int countEntries() {
        final Iterator<SparseArray<Response2.ServiceDataEntry>> serviceDataIterator = this.beaconsByUuid.values().iterator();
        int size = 0;
        while (serviceDataIterator.hasNext()) {
            size += serviceDataIterator.next().size();
        }
        final Iterator<SparseArray<Response2.IBeaconEntry>> iBeaconIterator = this.devicesByAddress.values().iterator();
        while (iBeaconIterator.hasNext()) {
            size += iBeaconIterator.next().size();
        }
        return size;
    }
    
    /**
     * One group per service UUID, in HashMap iteration order; entries follow the SparseArray's
     * ascending key order.
     */
    public final Response2.ServiceDataGroup[] toProtoBeacons(final HashMap<ParcelUuid, SparseArray<Response2.ServiceDataEntry>> hashMap) {
        final Response2.ServiceDataGroup[] array = new Response2.ServiceDataGroup[hashMap.size()];
        int n = 0;
        for (final Map.Entry<ParcelUuid, SparseArray<Response2.ServiceDataEntry>> entry : hashMap.entrySet()) {
            array[n] = new Response2.ServiceDataGroup();
            final Response2.ServiceDataGroup group = array[n];
            final ParcelUuid key = entry.getKey();
            byte[] uuidBytes;
            if (this.uuidConfigs != null && this.uuidConfigs.containsKey(key)) {
                uuidBytes = this.uuidConfigs.get(key).uuidBytes;
            }
            else {
                // Without a configured byte form, the UUID is written as 16 big-endian bytes, most
                // significant half first.
                final ByteBuffer wrap = ByteBuffer.wrap(new byte[16]);
                wrap.putLong(key.getUuid().getMostSignificantBits());
                wrap.putLong(key.getUuid().getLeastSignificantBits());
                uuidBytes = wrap.array();
            }
            group.uuid = uuidBytes;
            final SparseArray<Response2.ServiceDataEntry> value = entry.getValue();
            final Response2.ServiceDataEntry[] entries = new Response2.ServiceDataEntry[value.size()];
            for (int i = 0; i < entries.length; ++i) {
                entries[i] = value.valueAt(i);
            }
            group.entries = entries;
            ++n;
        }
        return array;
    }
    
    /**
     * Same flattening as toProtoBeacons, but the group UUID is the iBeacon UUID string itself.
     */
    public static Response2.IBeaconGroup[] toProtoDevices(final HashMap<String, SparseArray<Response2.IBeaconEntry>> hashMap) {
        final Response2.IBeaconGroup[] array = new Response2.IBeaconGroup[hashMap.size()];
        int n = 0;
        for (final Map.Entry<String, SparseArray<Response2.IBeaconEntry>> entry : hashMap.entrySet()) {
            array[n] = new Response2.IBeaconGroup();
            array[n].uuid = entry.getKey();
            final Response2.IBeaconGroup group = array[n];
            final SparseArray<Response2.IBeaconEntry> value = entry.getValue();
            final Response2.IBeaconEntry[] entries = new Response2.IBeaconEntry[value.size()];
            for (int i = 0; i < entries.length; ++i) {
                entries[i] = value.valueAt(i);
            }
            group.entries = entries;
            ++n;
        }
        return array;
    }
    
    public final boolean addScanResult(final BleScanResult scanResult) {
        // A result of -1 marks a failed conversion; the sighting is dropped and false returned
        // without touching either map.
        final long address = AddressUtils.toEui48(scanResult.address);
        if (address == -1L) {
            Logger.warn("IASensor", "failed to convert BLE address to EUI-48, skipping");
            return false;
        }
        // Stored as a magnitude, e.g. -70 dBm becomes 70.
        final int rssi = Math.abs(scanResult.rssi);
        // Example: timestamp 5500 ms with timeOffset 3 gives 2500 ms, then 2 seconds; the division
        // truncates toward zero.
        final long relativeMillis = scanResult.timestamp - this.timeOffset * 1000L;
        final long seconds = relativeMillis / 1000L;
        final int relativeSeconds = (int)seconds;
        boolean added = false;
        if (scanResult.iBeacon != null) {
            final int txPower = Math.abs(scanResult.iBeacon.txPower);
            final HashMap<String, SparseArray<Response2.IBeaconEntry>> devices = this.devicesByAddress;
            final String uuid = scanResult.iBeacon.uuid;
            final int major = scanResult.iBeacon.major;
            final int minor = scanResult.iBeacon.minor;
            // With no config every iBeacon is collected; a config with collectIBeacons false makes
            // the method return false here.
            added = !(this.config != null && !this.config.collectIBeacons);
            if (!added) {
                return added;
            }
            // Same address, major and minor always give the same key, so repeated sightings extend
            // one entry. Example: address 0, major 1, minor 2 gives (31*31+1)*31+2 = 29824.
            final int iBeaconKey = (((int)(address ^ address >>> 32) + 31) * 31 + major) * 31 + minor;
            SparseArray<Response2.IBeaconEntry> iBeaconEntries;
            if ((iBeaconEntries = devices.get(uuid)) == null) {
                // A newly created array is not yet in the map, which is why it is stored back at
                // the end.
                iBeaconEntries = new SparseArray<Response2.IBeaconEntry>(1);
            }
            Response2.IBeaconEntry iBeaconEntry;
            if ((iBeaconEntry = iBeaconEntries.get(iBeaconKey)) == null) {
                iBeaconEntry = new Response2.IBeaconEntry();
            }
            iBeaconEntry.address = address;
            iBeaconEntry.major = major;
            iBeaconEntry.minor = minor;
            iBeaconEntry.txPower = txPower;
            // RSSI and time offset are appended together, so index i of both arrays describes the
            // same sighting.
            iBeaconEntry.rssiValues = ArrayUtils.append(iBeaconEntry.rssiValues, rssi);
            iBeaconEntry.timeOffsets = ArrayUtils.append(iBeaconEntry.timeOffsets, relativeSeconds);
            iBeaconEntries.put(iBeaconKey, iBeaconEntry);
            devices.put(uuid, iBeaconEntries);
        }
        else if (scanResult.serviceData != null) {
            // Each service UUID in the advertisement is filtered and stored on its own; the method
            // returns true if at least one was stored.
            for (final Map.Entry entry : scanResult.serviceData.entrySet()) {
                final HashMap<ParcelUuid, SparseArray<Response2.ServiceDataEntry>> beacons = this.beaconsByUuid;
                final ParcelUuid key = (ParcelUuid)entry.getKey();
                final byte[] data = (byte[])entry.getValue();
                boolean accepted;
                if (this.config != null && !this.config.collectServiceData) {
                    accepted = false;
                }
                else {
                    // Null or empty payloads are always rejected, which also keeps data[0] below
                    // in bounds.
                    if (data == null || data.length == 0) {
                        accepted = false;
                    }
                    else if (this.uuidConfigs != null) {
                        final ConfigProto.BleScanConfig.ServiceDataFilter filter = this.uuidConfigs.get(key);
                        if (filter == null) {
                            accepted = false;
                        }
                        else {
                            // 1 accepts all data, 2 only data whose first byte is zero
                            final int filterMode = filter.filterMode;
                            // Mode 0 and any mode other than 1 or 2 reject the payload.
                            if (filterMode == 0) {
                                accepted = false;
                            }
                            else if (filterMode != 1) {
                                if (filterMode == 2) {
                                    accepted = (data[0] & 0xFF) == 0x0;
                                }
                                else {
                                    accepted = false;
                                }
                            }
                            else {
                                accepted = true;
                            }
                        }
                    }
                    else {
                        accepted = true;
                    }
                }
                if (!accepted) {
                    continue;
                }
                // The payload's content hash is part of the key, so one device sending different
                // payloads gets separate entries while an identical payload accumulates into one.
                final int serviceDataKey = ((int)(address ^ address >>> 32) + 31) * 31 + Arrays.hashCode(data);
                SparseArray<Response2.ServiceDataEntry> serviceDataEntries;
                if ((serviceDataEntries = beacons.get(key)) == null) {
                    serviceDataEntries = new SparseArray<Response2.ServiceDataEntry>(1);
                }
                Response2.ServiceDataEntry serviceDataEntry;
                if ((serviceDataEntry = serviceDataEntries.get(serviceDataKey)) == null) {
                    serviceDataEntry = new Response2.ServiceDataEntry();
                }
                serviceDataEntry.address = address;
                // Replaced with the latest array; entries under the same key carry content with
                // the same hash.
                serviceDataEntry.data = data;
                serviceDataEntry.rssiValues = ArrayUtils.append(serviceDataEntry.rssiValues, rssi);
                serviceDataEntry.timeOffsets = ArrayUtils.append(serviceDataEntry.timeOffsets, relativeSeconds);
                serviceDataEntries.put(serviceDataKey, serviceDataEntry);
                beacons.put(key, serviceDataEntries);
                added = true;
            }
        }
        return added;
    }
}
