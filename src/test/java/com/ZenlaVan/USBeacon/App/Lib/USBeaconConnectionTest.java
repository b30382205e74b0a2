package com.ZenlaVan.USBeacon.App.Lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alvavo.cloud.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

/** The beacon library against the stand-in: update, download and load of a data query's beacon list. */
@RunWith(RobolectricTestRunner.class)
public class USBeaconConnectionTest {

    private static final String QUERY = "6f1c2a3e-8b4d-4e5f-9a10-21b3c4d5e6f7";

    private final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
    private USBeaconServerInfo info;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        info = new USBeaconServerInfo();
        info.downloadPath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
    }

    @After
    public void tearDown() {
        StandIn.reset();
        CookieHandler.setDefault(null); // setServerInfo set a cookie manager for the whole process
    }

    private USBeaconConnection connect() {
        USBeaconConnection connection = new USBeaconConnection();
        connection.setServerInfo(info, answers::add);
        return connection;
    }

    private int answer() throws InterruptedException {
        Integer status = answers.poll(30, TimeUnit.SECONDS);
        assertNotNull("no answer from the library", status);
        return status;
    }

    private static List<String> names(USBeaconList list) {
        List<String> names = new ArrayList<>();
        for (USBeaconList.Beacon b : list.getList()) {
            names.add(b.name + " " + b.major + "/" + b.minor);
        }
        return names;
    }

    /** Downloads the list of a data query when the server has one, loads it, and loads it again from the file later. */
    @Test
    public void updatesDownloadsAndLoadsTheBeaconList() throws Exception {
        info.queryUuid = UUID.fromString(QUERY);
        USBeaconConnection connection = connect();
        connection.checkForUpdates();
        assertEquals(USBeaconConnection.MSG_HAS_UPDATE, answer());
        connection.downloadBeaconListFile();
        assertEquals(USBeaconConnection.MSG_DOWNLOAD_FINISHED, answer());
        assertEquals(USBeaconConnection.MSG_DATA_UPDATE_FINISHED, answer());
        List<String> expected = List.of("市政大樓一樓服務台 1/101", "市政大樓一樓聯合服務中心 1/102", "市政大樓二樓市政資料館 2/201");
        assertEquals(expected, names(connection.getUSBeaconList()));
        assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", connection.getUSBeaconList().getList().get(0).uuid);

        USBeaconConnection later = connect();
        later.loadLocalBeaconList();
        assertEquals(USBeaconConnection.MSG_LOAD_BEACON_LIST_SUCCESSFULLY, answer());
        assertEquals(expected, names(later.getUSBeaconList()));
    }

    /** A download into a folder that is not there is answered as failed. */
    @Test
    public void downloadIntoAMissingFolderFails() throws Exception {
        info.queryUuid = UUID.fromString(QUERY);
        info.downloadPath = info.downloadPath + "/missing";
        USBeaconConnection connection = connect();
        connection.checkForUpdates();
        assertEquals(USBeaconConnection.MSG_HAS_UPDATE, answer());
        connection.downloadBeaconListFile();
        assertEquals(USBeaconConnection.MSG_DOWNLOAD_FAILED, answer());
    }

    /** A login gives the account's data query, a wrong password none; a data set is fetched again only once it changes. */
    @Test
    public void loginAndUpdateRules() throws Exception {
        USBeaconConnection connection = connect();
        connection.loginWithEmail("manager@beacon.example", "wrong");
        assertEquals(USBeaconConnection.MSG_LOGIN_FAILED, answer());
        assertNull(info.queryUuid);
        connection.loginWithEmail("manager@beacon.example", "beacon-2026");
        assertEquals(USBeaconConnection.MSG_LOGIN_SUCCESSFUL, answer());
        assertEquals(UUID.fromString(QUERY), info.queryUuid);

        connection.checkForUpdates();
        assertEquals(USBeaconConnection.MSG_HAS_UPDATE, answer());
        connection.downloadBeaconListFile();
        assertEquals(USBeaconConnection.MSG_DOWNLOAD_FINISHED, answer());
        assertEquals(USBeaconConnection.MSG_DATA_UPDATE_FINISHED, answer());
        // The list file is newer than the data set: nothing to fetch.
        connection.checkForUpdates();
        assertEquals(USBeaconConnection.MSG_HAS_NO_UPDATE, answer());
        // The data set changes on the server: fetched again.
        StandInServer.seed("beacon").getAsJsonObject("dataqueries").getAsJsonObject(QUERY).addProperty("updated", "{today+1} 00:00:00");
        connection.checkForUpdates();
        assertEquals(USBeaconConnection.MSG_HAS_UPDATE, answer());
    }
}
