/*
 * Percent-encodes text for use in URLs. encode leaves characters up to 255 as they are and
 * replaces each higher character, or each surrogate pair, with its UTF-8 percent form. encodeUrl
 * splits a URL into its parts and rebuilds it through the multi-argument URI constructor, which
 * quotes characters not allowed in each part.
 */
package com.alvavo.cloud.utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

public class EncodeUtil {
	public static String encode(String str) {
		try {
			for(int i=0;i<str.length();i++) {
				char a = str.charAt(i);
				if(a > 255) {
					// A surrogate pair is encoded as one code point. The inserted percent text is
					// all ASCII, so the loop passes over it without encoding it again.
					int n = Character.isHighSurrogate(a) && i + 1 < str.length() && Character.isLowSurrogate(str.charAt(i + 1)) ? 2 : 1;
					String b = str.substring(0, i);
					b += URLEncoder.encode(str.substring(i, i + n), "UTF-8");
					str = b + str.substring(i + n);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String encodeUrl(String Url){
		URL url = null;
		try {
			url = new URL(Url);
			url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A string that is no URL comes back unchanged, as it does when only the re-encoding fails.
		return url == null ? Url : url.toString();
	}
}
