package com.ZenlaVan.USBeacon.App.Lib;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the server's answer to func=managerLogin:
 * {@code <result><status>success</status><data_uuid>...</data_uuid></result>}, or a status other
 * than "success" (with a message) when the login is refused.
 */
public class XmlParserLogin {
	public String status    = null;
	public String data_uuid = null;

	public void parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG)
				continue;
			if (parser.getName().equals("status"))
				status = parser.nextText().trim();
			else if (parser.getName().equals("data_uuid"))
				data_uuid = parser.nextText().trim();
		}
	}
}
