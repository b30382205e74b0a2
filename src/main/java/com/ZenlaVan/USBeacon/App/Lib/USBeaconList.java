package com.ZenlaVan.USBeacon.App.Lib;

import java.util.ArrayList;
import java.util.List;

/**
 * The beacons of one data query, as loaded from the list file (myxml.xml) by XmlParserUSBeaconList.
 */
public class USBeaconList {

	/** One beacon of the list: its iBeacon identity and the name it is shown under. */
	public static class Beacon {
		public String uuid = "";
		public int major   = 0;
		public int minor   = 0;
		public String name = "";

		@Override
		public String toString() {
			return name + " (" + uuid + " " + major + "/" + minor + ")";
		}
	}

	List<Beacon> mList = new ArrayList<Beacon>();

	public List<Beacon> getList() {
		return mList;
	}
}
