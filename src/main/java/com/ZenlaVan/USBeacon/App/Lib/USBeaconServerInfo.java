package com.ZenlaVan.USBeacon.App.Lib;

import java.util.UUID;

/**
 * Where USBeaconConnection finds its server and keeps its files: the server's API address, the
 * folder the beacon list zip is downloaded to, and the uuid of the data query whose beacons it loads
 * (set by the host, or by a login from the account's data uuid).
 */
public class USBeaconServerInfo {
	public String serverUrl    = onServer("http://api-host.example/api/func");
	public String downloadPath = "";
	public UUID queryUuid      = null;

	/**
	 * The server setting: the system property cloud.server replaces the scheme and host of an
	 * address and keeps its path. Unset, the address stays as written.
	 */
	static String onServer(String url) {
		String server = System.getProperty("cloud.server");
		if (server == null || server.isEmpty())
			return url;
		return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
	}
}
