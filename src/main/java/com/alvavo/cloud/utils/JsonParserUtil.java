/*
 * Fetches JSON text and converts it into string maps, Gson-built objects or a PcdMemberBanRecord.
 * getJsonString performs a blocking HTTP GET through a client from MySSLSocketFactory and returns
 * the response body. getList calls getMap once per array element. Except for
 * parsePcdMemberBanRecord, the parsers print and swallow failures and return null or a partly
 * filled list, so callers must check what they get back.
 */
package com.alvavo.cloud.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Pcd.vo.PcdMemberBanRecord;
import com.alvavo.cloud.Pcd.vo.PcdMemberBanRecordItem;
import com.alvavo.cloud.api.MySSLSocketFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtil {
    public static String getJsonString(String url) {
        String result = "";
        DefaultHttpClient httpClient = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connect and read timeouts are both 60000 ms, so one call can block for about a
            // minute per phase. It must run off the main thread, because Android rejects network
            // calls there.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);

            httpClient = MySSLSocketFactory.getMyHttpClient(httpParameters);

            HttpGet httpget = new HttpGet(url);

            HttpResponse response = httpClient.execute(httpget);
            HttpEntity entity = response.getEntity();
            // If the request or body read fails, result keeps its empty-string value.
            result = EntityUtils.toString(entity);
        } catch (Exception e) {
        }
        // The client is shut down after every call, so no connection is reused between calls.
        httpClient.getConnectionManager().closeExpiredConnections();
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    public static ArrayList<HashMap<String, String>> getList(String json) {
        ArrayList<HashMap<String, String>> list = null;
        try {
            // Both a null reference and the literal text "null" return null rather than an empty
            // list, while "[]" gives an empty list.
            if (!"null".equals(json) && json != null) {
                JSONArray arr = new JSONArray(json);
                list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(getMap(arr.getJSONObject(i).toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The caller's Type, for example a TypeToken of List<Foo>, decides the element class. The
     * unchecked return relies on that type describing a List.
     */
    public static <T> List<T> getListofGson(String json, Type type) {
        try {
            Gson g = new Gson();
            return g.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getDataofGson(String json, Type type) {
        try {
            Gson g = new Gson();
            return g.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles two shapes of "item". When it is a real JSON array, Gson maps the whole object in
     * one step. Otherwise each field is copied by hand, and result, error_msg, time and ban must
     * all be present, since getAsString on a missing member throws. Malformed JSON is not caught
     * here.
     */
    public static PcdMemberBanRecord parsePcdMemberBanRecord(String json) {
        PcdMemberBanRecord pcdMemberBanRecord = new PcdMemberBanRecord();

        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();

        if(jsonObject.get("item").isJsonArray()) {
            // Replaces the instance created above, so if Gson fails the method returns null.
            pcdMemberBanRecord = getDataofGson(json, PcdMemberBanRecord.class);
        }
        else {
            String result = jsonObject.get("result").getAsString();
            pcdMemberBanRecord.setResult(result);

            // "item" arrives as a JSON string holding the array
            Type type = new TypeToken<ArrayList<PcdMemberBanRecordItem>>() {}.getType();
            String item = jsonObject.get("item").getAsString();
            List<PcdMemberBanRecordItem> lstPcdMemberBanRecordItem = new Gson().fromJson(item, type);
            pcdMemberBanRecord.setItem(lstPcdMemberBanRecordItem);

            String error_msg = jsonObject.get("error_msg").getAsString();
            pcdMemberBanRecord.setError_msg(error_msg);

            String time = jsonObject.get("time").getAsString();
            pcdMemberBanRecord.setTime(time);

            String ban = jsonObject.get("ban").getAsString();
            pcdMemberBanRecord.setBan(ban);
        }

        return pcdMemberBanRecord;
    }

    /**
     * Each value is flattened with toString, so nested objects and arrays become their JSON text
     * and numbers their decimal text. A JSON null, or the string "null", becomes "". For example,
     * {"a":1,"b":null} gives a="1", b="".
     */
    public static HashMap<String, String> getMap(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            @SuppressWarnings("rawtypes")
            Iterator iter = obj.keys();
            HashMap<String, String> map = new HashMap<String, String>();

            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = obj.get(key).toString();
                if ("null".equals(value))
                    value = "";
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getMap, except that "null" values are kept as they are. The values are still Strings
     * despite the Object type.
     */
    public static HashMap<String, Object> getObject(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            @SuppressWarnings("rawtypes")
            Iterator iter = obj.keys();
            HashMap<String, Object> map = new HashMap<String, Object>();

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
}
