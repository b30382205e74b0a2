package com.ZenlaVan.USBeacon.App.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

/**
 * The beacon library's example (README): a host's use of it against the stand-in server. Points
 * the server info at the stand-in (through the server setting), checks for updates of its data
 * query, downloads and loads the beacon list, and parses a battery beacon from an advertisement's
 * bytes, printing what came back. Asserts nothing; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconExample {

    private final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start());
        USBeaconServerInfo info = new USBeaconServerInfo();
        info.downloadPath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        // The data query this host was given: the seeded manager's.
        info.queryUuid = UUID.fromString(StandInServer.seed("beacon").getAsJsonArray("accounts")
                .get(0).getAsJsonObject().get("data_uuid").getAsString());
        USBeaconConnection connection = new USBeaconConnection();
        connection.setServerInfo(info, answers::add);
        System.out.println("server info: " + info.serverUrl + ", download path " + info.downloadPath
                + ", query " + info.queryUuid);

        connection.checkForUpdates();
        int answer = answer();
        if (answer == USBeaconConnection.MSG_HAS_UPDATE) {
            connection.downloadBeaconListFile();
            while (answer != USBeaconConnection.MSG_DATA_UPDATE_FINISHED && answer != USBeaconConnection.MSG_DATA_UPDATE_FAILED
                    && answer != USBeaconConnection.MSG_DOWNLOAD_FAILED && answer != 0) {
                answer = answer();
            }
        }
        System.out.println("beacon list: " + connection.getUSBeaconList().getList().size() + " beacons");
        for (USBeaconList.Beacon beacon : connection.getUSBeaconList().getList()) {
            System.out.println("  " + beacon);
        }

        // An advertisement as a scan hands it over: flags, then the iBeacon frame of the first
        // beacon, its minor carrying the data type (1) and the battery (37 = 3.7 V).
        String uuid = connection.getUSBeaconList().getList().isEmpty() ? "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"
                : connection.getUSBeaconList().getList().get(0).uuid;
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        record[25] = 0x00;
        record[26] = 0x01;
        record[27] = 0x01;
        record[28] = 37;
        record[29] = (byte) 0xC5;
        BatteryPowerData battery = BatteryPowerData.generateBatteryBeacon(record);
        System.out.println("battery beacon: " + (battery == null ? "none" : battery.BatteryUuid + ", data type "
                + battery.dataType + ", battery " + battery.batteryPower + " V"));
    }

    /** The library's next answer, printed by its name (0 when none came within 30 s). */
    private int answer() throws Exception {
        Integer status = answers.poll(30, TimeUnit.SECONDS);
        String name = "no answer";
        for (Field f : USBeaconConnection.class.getFields()) {
            if (f.getName().startsWith("MSG_") && status != null && f.getInt(null) == status) {
                name = status + " " + f.getName();
            }
        }
        System.out.println("answer: " + name);
        return status == null ? 0 : status;
    }
}
