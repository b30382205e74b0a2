/*
 * Turns the list file into beacon entries. parse walks the document's start tags; each beacon
 * element, in file order, becomes a USBeaconList.Beacon appended to BeaconList, with all four
 * values read from its attributes. A missing attribute, or a major or minor that is not an
 * integer, stops the parse with an XmlPullParserException, and beacons read before it stay in the
 * list.
 */
package com.ZenlaVan.USBeacon.App.Lib;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the beacon list file (myxml.xml in the list zip):
 * {@code <beacons><beacon uuid="..." major="1" minor="2" name="..."/>...</beacons>}.
 */
public class XmlParserUSBeaconList {
	/**
	 * parse never clears this list, so a second parse appends to the same list.
	 */
	public USBeaconList BeaconList = new USBeaconList();

	public void parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG || !parser.getName().equals("beacon"))
				continue;
			USBeaconList.Beacon beacon = new USBeaconList.Beacon();
			beacon.uuid  = attribute(parser, "uuid");
			beacon.major = number(parser, "major");
			beacon.minor = number(parser, "minor");
			beacon.name  = attribute(parser, "name");
			BeaconList.getList().add(beacon);
		}
	}

	static String attribute(XmlPullParser parser, String name) throws XmlPullParserException {
		String value = parser.getAttributeValue(null, name);
		if (null == value)
			throw new XmlPullParserException("beacon without " + name, parser, null);
		return value;
	}

	static int number(XmlPullParser parser, String name) throws XmlPullParserException {
		try {
			// e.g. "-3" parses, while "1.5" or "" raises the exception below.
			return Integer.parseInt(attribute(parser, name));
		} catch (NumberFormatException e) {
			throw new XmlPullParserException("beacon " + name + " is not a number", parser, e);
		}
	}
}
