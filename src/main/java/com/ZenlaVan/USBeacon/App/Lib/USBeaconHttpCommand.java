package com.ZenlaVan.USBeacon.App.Lib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class USBeaconHttpCommand
{
	String mUrl      = "http://api-host.example/api/func";

	public USBeaconHttpCommand( String url ) {
		mUrl = url;
	}

	private static String _encode(String value)
	{
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	protected String _url(String func, String key1, String value1)
	{
		return mUrl + "?func=" + func + "&" + key1 + "=" + value1;
	}

	protected String _url(String func, String key1, String value1, String key2, String value2)
	{
		return mUrl + "?func=" + func + "&" + key1 + "=" + value1 + "&" + key2 + "=" + value2;
	}

	protected  String _url(String func, String key1, String value1, String key2, String value2, String key3, String value3)
	{
		return mUrl + "?func=" + func + "&" + key1 + "=" + value1 + "&" + key2 + "=" + value2 + "&" + key3 + "=" + value3;
	}

	/**
	 * Login with Facebook account.
	 *
	 * @param accessToken
	 *          Facebook access_token.
	 */
	public String getFBLoginUrl(String accessToken)
	{
		return _url("managerLogin", "login_type", "facebook", "account", accessToken);
	}

	/**
	 * Login with normal account.
	 *
	 * @param email
	 *          Normal user account.
	 */
	public String getEmailLoginUrl(String email, String pass)
	{
		return _url("managerLogin", "login_type", "normal", "account", _encode(email), "password", _encode(pass));
	}

	/**
	 * Use query UUID to update data.
	 *
	 * @param queryUuid
	 * @param timestamp
	 */
	public String getUpdateDataUrl(String queryUuid, long timestamp)
	{
		return _url("getDataquery", "dataquery_uuid", queryUuid, "time_stamp", ""+timestamp);
	}

	/**
	 * Record how many times beacon has been viewed.
	 *
	 * @param beaconID
	 *          Beacon ID.
	 * @param timeStamp
	 *         The time stamp when beacon has been viewed.
	 */
	public String getViewedCountUrl(String beaconID, String timeStamp)
	{
		return _url("addViewdTimes", "id", beaconID, "time", timeStamp);
	}

	/**
	 * Record the write beacon URL
	 *
	 * @param gwid
	 *          GW ID.
	 * @param status
	 *         The write beacon status.
	 * @param mac
	 * 			The beacon mac.
	 */
	public String getWriteBeaconUrl(String gwid, String status, String mac)
	{
		return _url("addViewdTimes", "id", gwid, "status", status, "mac", mac);
	}
}
