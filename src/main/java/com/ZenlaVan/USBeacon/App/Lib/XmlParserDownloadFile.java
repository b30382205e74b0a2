package com.ZenlaVan.USBeacon.App.Lib;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the server's answer to func=getDataquery:
 * {@code <result><status>success</status><zip_path>URL of the list zip</zip_path></result>} when the
 * data set is newer than the time stamp asked with; another status ("no_update", or "error" with a
 * message) otherwise.
 */
public class XmlParserDownloadFile {
	public String status  = null;
	public String zipPath = null;

	public void parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG)
				continue;
			if (parser.getName().equals("status"))
				status = parser.nextText().trim();
			else if (parser.getName().equals("zip_path"))
				zipPath = parser.nextText().trim();
		}
	}
}
