/*
 * Converts JSON text into string maps and lists using org.json. getList builds one getMap result
 * per array element, and every method prints and swallows parse errors.
 */
package com.alvavo.cloud.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Unlike JsonParserUtil.getMap, a JSON null here stays as the text "null".
	 */
	public static HashMap<String, String> getMap(String json) {
		
		try {
			JSONObject obj = new JSONObject(json);

			@SuppressWarnings("rawtypes")
			Iterator iter = obj.keys();
			HashMap<String, String> map = new HashMap<>();

			while (iter.hasNext()) {
				String key = (String) iter.next();
				
				map.put(key, obj.get(key).toString());
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static ArrayList<HashMap<String, String>> getList(String json) {
		ArrayList<HashMap<String, String>> list = null;
		try {
			// A null or non-array input fails here and returns null. A failure partway through
			// returns the maps already added.
			JSONArray arr = new JSONArray(json);
			list = new ArrayList<>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(getMap(arr.getJSONObject(i).toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public static ArrayList<String> jsonStringToArray(String jsonStr) {
		ArrayList<String> list = null;
		try {
			// The list is created before parsing, so bad input yields an empty or partial list
			// rather than null.
			list = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(jsonStr);
			for(int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
