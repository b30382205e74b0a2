/*
 * Sends form-encoded HTTP POST requests that list, register and cancel appointments. There is one
 * static nested class for each server path segment, from tah through tmh. Each method appends a
 * fixed path to ApiList.getDomain() and packs its String arguments into a UTF-8 form body under
 * that endpoint's own key names. It runs the request on a DefaultHttpClient created for that call
 * alone and shuts the client down in a finally block, so calls share no state and may run in any
 * order. Every method returns a plain string: the response body on HTTP 200, "timeout" on a
 * connect timeout, and otherwise the four-letter text "null". TmhSubmitPostUtil can also read a
 * bundled JSON asset.
 */
package com.alvavo.cloud.hospital.legacy;

import android.content.Context;

import com.alvavo.cloud.api.ApiList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 報到、查詢及取消預約的 POST 請求
 */
final class SubmitPostUtil {

  /**
   * Set to "SubmitPostUtil", the simple name of the outer class, for use as a log tag.
   */
  private static final String LOG_TAG = SubmitPostUtil.class.getSimpleName();
  private static final boolean DEBUG = false;

  /**
   * The outer class holds only constants and nested classes, so the private constructor blocks
   * instances and callers go straight to the static methods of the nested classes.
   */
  private SubmitPostUtil() {
  }

  /**
   * Talks to paths under /hss/tah/reg/patient whose endpoint names end in 2. The three methods
   * share one request shape and differ only in path and form keys. All methods in this file follow
   * the result contract described at sendPostDataReg below.
   */
  static class TahSubmitPostUtil {

    // 報到
    static String sendPostDataReg(String pid, String birthday, String regDate, String did, String hisChartNumber, String sid,
        String nooncode, String doctorid) {
      // Posts eight fields to reg_info2. Several arguments are renamed on the wire: birthday goes
      // as birth, regDate as regdate, hisChartNumber as chartno and nooncode as noon. The result
      // is the body text on status 200, "timeout" if the connection could not be opened in time,
      // and the string "null" in every other case.
      String url = ApiList.getDomain() + "/hss/tah/reg/patient/reg_info2";
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      // Pairs are encoded in insertion order, joined with & and with spaces turned into +. For
      // example, pid "A 1" and birthday "0101" make the body start pid=A+1&birth=0101&regdate=...
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birthday));
      nameValuePairs.add(new BasicNameValuePair("regdate", regDate));
      nameValuePairs.add(new BasicNameValuePair("did", did));
      nameValuePairs.add(new BasicNameValuePair("chartno", hisChartNumber));
      nameValuePairs.add(new BasicNameValuePair("sid", sid));
      nameValuePairs.add(new BasicNameValuePair("noon", nooncode));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorid));

      DefaultHttpClient client = null;
      try {
        // The entity is built before the client exists. If encoding fails here, client is still
        // null, the generic catch runs, and the finally block has nothing to shut down.
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        // A new client is made for every request. No connection is reused between calls, and each
        // client is discarded in the finally block.
        client = new DefaultHttpClient();
        // Blocks the calling thread until the server answers or the client gives up.
        httpResponse = client.execute(httpPost);

        // Only exactly 200 counts as success. A 201, 404 or 500 skips this branch, leaves the try
        // normally and ends at the final return of "null".
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          // The body is read while the client is still open: the return value is computed first,
          // and only then does the finally block shut the connection manager down.
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        // All other failures, such as I/O errors or an unsupported encoding, are printed to
        // standard error and fall through to the final return.
        e.printStackTrace();
      } finally {
        // The guard covers the case where setEntity threw before the client was constructed.
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      // This is the literal string "null", not a Java null reference. A caller that tests result
      // == null will never see a match and must compare the text instead.
      return "null";
    }

    // 查詢已預約診號列表
    static String sendPostDataPatient(String pid, String birthday, String hisChartNumber) {

      // Lists booked appointments by posting pid, birth and chartno to order_list2. It uses the
      // same request and result pattern as sendPostDataReg.
      String url = ApiList.getDomain() + "/hss/tah/reg/patient/order_list2";
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birthday));
      nameValuePairs.add(new BasicNameValuePair("chartno", hisChartNumber));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 取消預約
    static String sendPostDataCancel(String pid, String birthday, String hisChartNumber, String regDate,
        String cancelNooncode, String did, String sid, String doctorId, String gotNo) {

      // Posts nine fields to order_cancel2. The Java parameter order differs from sendPostDataReg:
      // here hisChartNumber comes third and regDate fourth, and gotNo is appended as gotno.
      // Callers must pass arguments in this method's own order.
      String url = ApiList.getDomain() + "/hss/tah/reg/patient/order_cancel2";
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birthday));
      nameValuePairs.add(new BasicNameValuePair("chartno", hisChartNumber));
      nameValuePairs.add(new BasicNameValuePair("regdate", regDate));
      nameValuePairs.add(new BasicNameValuePair("noon", cancelNooncode));
      nameValuePairs.add(new BasicNameValuePair("did", did));
      nameValuePairs.add(new BasicNameValuePair("sid", sid));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorId));
      nameValuePairs.add(new BasicNameValuePair("gotno", gotNo));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }
  }

  /**
   * Talks to /hss/uni/reg/patient with endpoint names that have no 2 suffix. The half-day code is
   * sent here under nooncode, where TahSubmitPostUtil uses noon.
   */
  static class UniSubmitPostUtil {

    static String sendPostDataPatient(String birth, String uid, String chartNo,
        String passport, String reside) {

      // Sends five identity fields (birth, uid, chartno, passport, reside) to order_list, in the
      // same order as the parameters. These five also lead the bodies of both other methods in
      // this class.
      String result;
      String url = ApiList.getDomain() + "/hss/uni/reg/patient/order_list";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartNo));
      nameValuePairs.add(new BasicNameValuePair("passport", passport));
      nameValuePairs.add(new BasicNameValuePair("reside", reside));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    /**
     * Same ten keys in the same order as sendPostDataReg below; only the path differs.
     */
    static String sendPostDataCancel(String birth, String uid, String chartNo, String passport,
        String reside, String hid, String regDate, String noonCode, String hdeptCode,
        String sectNo) {

      // Extends the five identity fields of sendPostDataPatient with hid, regdate, nooncode,
      // hdeptcode and sectno, with each argument sent in its declared position.
      String result;
      String url = ApiList.getDomain() + "/hss/uni/reg/patient/order_cancel";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartNo));
      nameValuePairs.add(new BasicNameValuePair("passport", passport));
      nameValuePairs.add(new BasicNameValuePair("reside", reside));
      nameValuePairs.add(new BasicNameValuePair("hid", hid));
      nameValuePairs.add(new BasicNameValuePair("regdate", regDate));
      nameValuePairs.add(new BasicNameValuePair("nooncode", noonCode));
      nameValuePairs.add(new BasicNameValuePair("hdeptcode", hdeptCode));
      nameValuePairs.add(new BasicNameValuePair("sectno", sectNo));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    /**
     * Reordering the parameters changes what the server receives under each key.
     */
    static String sendPostDataReg(String birth, String uid, String chartNo, String passport,
        String reside, String hid, String regDate, String noonCode, String hdeptCode,
        String sectNo) {

      // Posts to reg_info. The ten parameters map one to one onto keys in declaration order, so
      // argument n is sent under key n, from birth through sectno.
      String result;
      String url = ApiList.getDomain() + "/hss/uni/reg/patient/reg_info";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartNo));
      nameValuePairs.add(new BasicNameValuePair("passport", passport));
      nameValuePairs.add(new BasicNameValuePair("reside", reside));
      nameValuePairs.add(new BasicNameValuePair("hid", hid));
      nameValuePairs.add(new BasicNameValuePair("regdate", regDate));
      nameValuePairs.add(new BasicNameValuePair("nooncode", noonCode));
      nameValuePairs.add(new BasicNameValuePair("hdeptcode", hdeptCode));
      nameValuePairs.add(new BasicNameValuePair("sectno", sectNo));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }
  }

  /**
   * Talks to /hss/sys/reg/patient and offers only listing and cancelling, with no registration
   * method.
   */
  static class SysSubmitPostUtil {

    static String sendPostDataPatient(String uid, String birth) {
      String result;
      // Sends uid first and birth second to order_list. The key order follows the parameter order,
      // unlike the pid-first lists in some other classes.
      String url = ApiList.getDomain() + "/hss/sys/reg/patient/order_list";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    static String sendPostDataCancel(String uid, String chartSeq, String regDate, String noonCode,
        String hdeptCode) {
      String result;
      // chartSeq is sent under the mixed-case key ChartSeq exactly as written. Every other key in
      // this file is lower case.
      String url = ApiList.getDomain() + "/hss/sys/reg/patient/order_cancel";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("ChartSeq", chartSeq));
      nameValuePairs.add(new BasicNameValuePair("regdate", regDate));
      nameValuePairs.add(new BasicNameValuePair("nooncode", noonCode));
      nameValuePairs.add(new BasicNameValuePair("hdeptcode", hdeptCode));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }
  }

  /**
   * Has a single listing method whose body shape matches SysSubmitPostUtil.sendPostDataPatient.
   * Only the ntu path segment differs.
   */
  static class NtuSubmitPostUtil {

    static String sendPostDataPatient(String uid, String birth) {
      String result;
      // Posts uid and birth to order_list, and the result follows the shared body, "timeout" or
      // "null" contract.
      String url = ApiList.getDomain() + "/hss/ntu/reg/patient/order_list";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }
  }

  /**
   * Talks to /hss/skh/reg/patient. Its register and cancel bodies use lookdt and depart where
   * other classes use regdate or other names.
   */
  static class SkhSubmitPostUtil {

    static String sendPostDataPatient(String pid, String birth, String chartNo) {
      String result;
      // Identifies the patient by pid, birth and chartno, in that order.
      String url = ApiList.getDomain() + "/hss/skh/reg/patient/order_list";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartNo));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    /**
     * regDate is sent as lookdt and dept as depart.
     */
    static String sendPostDataReg(String pid, String birth, String chartNo, String regDate,
        String noon, String dept, String section, String doctorID) {
      // Besides the renames noted above, noon, section and doctorID go out unchanged under noon,
      // section and doctorid.
      String result;
      String url = ApiList.getDomain() + "/hss/skh/reg/patient/reg_info";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartNo));
      nameValuePairs.add(new BasicNameValuePair("lookdt", regDate));
      nameValuePairs.add(new BasicNameValuePair("noon", noon));
      nameValuePairs.add(new BasicNameValuePair("depart", dept));
      nameValuePairs.add(new BasicNameValuePair("section", section));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorID));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    static String sendPostDataCancel(String pid, String birth, String chartNo, String regDate,
        String cancelNooncode, String dept, String section, String doctorId, String cancelReqsn) {
      String result;
      // The first eight keys match sendPostDataReg, with cancelNooncode under noon. A ninth key,
      // reqsn, is appended to carry cancelReqsn.
      String url = ApiList.getDomain() + "/hss/skh/reg/patient/order_cancel";
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartNo));
      nameValuePairs.add(new BasicNameValuePair("lookdt", regDate));
      nameValuePairs.add(new BasicNameValuePair("noon", cancelNooncode));
      nameValuePairs.add(new BasicNameValuePair("depart", dept));
      nameValuePairs.add(new BasicNameValuePair("section", section));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorId));
      nameValuePairs.add(new BasicNameValuePair("reqsn", cancelReqsn));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }
  }

  /**
   * Talks to /hss/sns/reg/patient. Its keys are identical to BetSubmitPostUtil, and only the path
   * segment differs between the two classes.
   */
  static class SnsSubmitPostUtil {

    // 查詢已預約診號列表
    static String sendPostDataPatient(String pid, String birth) {

      // Only the relative path is a constant. The domain is fetched again on every call, so the
      // full URL follows whatever ApiList.getDomain() returns at that moment.
      final String SNS_LIST_URL = "/hss/sns/reg/patient/order_list";
      String url = ApiList.getDomain() + SNS_LIST_URL;
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 取消預約
    static String sendPostDataCancel(String pid, String birth, String lookdt,
        String shiftId, String roomId, String seq) {
      // Sends six keys in parameter order: pid, birth, lookdt, shiftid, roomid and seq.
      String url = ApiList.getDomain() + "/hss/sns/reg/patient/order_cancel";
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("lookdt", lookdt));
      nameValuePairs.add(new BasicNameValuePair("shiftid", shiftId));
      nameValuePairs.add(new BasicNameValuePair("roomid", roomId));
      nameValuePairs.add(new BasicNameValuePair("seq", seq));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 報到
    static String sendPostDataReg(String pid, String birth, String shiftId, String lookdt,
        String roomId, String doctorId, String kindcode) {
      // The parameter order differs from sendPostDataCancel above. Keep each method's order as it
      // is.
      String url = ApiList.getDomain() + "/hss/sns/reg/patient/reg_info";
      // Seven keys in parameter order. kindcode is sent under the key kndkind, not kindcode, so
      // the Java name and the wire name differ.
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("shiftid", shiftId));
      nameValuePairs.add(new BasicNameValuePair("lookdt", lookdt));
      nameValuePairs.add(new BasicNameValuePair("roomid", roomId));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorId));
      nameValuePairs.add(new BasicNameValuePair("kndkind", kindcode));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }
  }

  /**
   * Mirrors SnsSubmitPostUtil method for method, with the same key names and order. Only the bet
   * path segment differs.
   */
  static class BetSubmitPostUtil {

    // 查詢已預約診號列表
    static String sendPostDataPatient(String pid, String birth) {

      // The listing body holds only pid and birth.
      final String BET_LIST_URL = "/hss/bet/reg/patient/order_list";
      String url = ApiList.getDomain() + BET_LIST_URL;
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 取消預約
    static String sendPostDataCancel(String pid, String birth, String lookdt,
        String shiftId, String roomId, String seq) {
      // Identical to SnsSubmitPostUtil.sendPostDataCancel apart from the path. lookdt comes before
      // shiftid in both the signature and the body.
      String url = ApiList.getDomain() + "/hss/bet/reg/patient/order_cancel";
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("lookdt", lookdt));
      nameValuePairs.add(new BasicNameValuePair("shiftid", shiftId));
      nameValuePairs.add(new BasicNameValuePair("roomid", roomId));
      nameValuePairs.add(new BasicNameValuePair("seq", seq));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 報到
    static String sendPostDataReg(String pid, String birth, String shiftId, String lookdt,
        String roomId, String doctorId, String kindcode) {
      // shiftid comes before lookdt here, the reverse of sendPostDataCancel above. kindcode is
      // again sent as kndkind.
      String url = ApiList.getDomain() + "/hss/bet/reg/patient/reg_info";
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("shiftid", shiftId));
      nameValuePairs.add(new BasicNameValuePair("lookdt", lookdt));
      nameValuePairs.add(new BasicNameValuePair("roomid", roomId));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorId));
      nameValuePairs.add(new BasicNameValuePair("kndkind", kindcode));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }
  }

  /**
   * Talks to /hss/mmh/reg/patient. Every request carries webpwd as a plain form field in the POST
   * body.
   */
  static class MmhSubmitPostUtil {

    // 查詢已預約診號列表
    static String sendPostDataPatient(String hid, String uid, String chartno, String birth,
        String webpwd) {

      // hid leads this body, while the cancel and register methods below take hid as their fifth
      // argument. Callers must follow each signature separately.
      final String MMH_LIST_URL = "/hss/mmh/reg/patient/order_list";
      String url = ApiList.getDomain() + MMH_LIST_URL;
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("hid", hid));
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartno));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("webpwd", webpwd));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 取消預約
    static String sendPostDataCancel(String uid, String chartno, String birth, String webpwd,
        String hid, String lookdt, String schap, String depart, String doctorid) {

      // Nine keys in parameter order: uid, chartno, birth, webpwd, hid, lookdt, schap, depart and
      // doctorid.
      String url = ApiList.getDomain() + "/hss/mmh/reg/patient/order_cancel";
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      // 設定上傳參數
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartno));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("webpwd", webpwd));
      nameValuePairs.add(new BasicNameValuePair("hid", hid));
      nameValuePairs.add(new BasicNameValuePair("lookdt", lookdt));
      nameValuePairs.add(new BasicNameValuePair("schap", schap));
      nameValuePairs.add(new BasicNameValuePair("depart", depart));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorid));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 報到
    static String sendPostDataReg(String uid, String chartno, String birth, String webpwd,
        String hid, String lookdt, String schap, String depart, String doctorid) {

      // Sends the same nine keys in the same order as sendPostDataCancel, so a register and a
      // cancel for the same booking can be built from one set of values.
      final String MMH_REG_URL = "/hss/mmh/reg/patient/reg_info";
      String url = ApiList.getDomain() + MMH_REG_URL;
      String result;
      HttpPost httpPost = new HttpPost(url);
      HttpResponse httpResponse;

      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("uid", uid));
      nameValuePairs.add(new BasicNameValuePair("chartno", chartno));
      nameValuePairs.add(new BasicNameValuePair("birth", birth));
      nameValuePairs.add(new BasicNameValuePair("webpwd", webpwd));
      nameValuePairs.add(new BasicNameValuePair("hid", hid));
      nameValuePairs.add(new BasicNameValuePair("lookdt", lookdt));
      nameValuePairs.add(new BasicNameValuePair("schap", schap));
      nameValuePairs.add(new BasicNameValuePair("depart", depart));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorid));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }
  }

  /**
   * Talks to /hss/tmh/reg/patient. The identity type is sent as idtype in registration but as type
   * in listing and cancelling.
   */
  static class TmhSubmitPostUtil {

    // 報到
    static String sendPostDataReg(String pid, String idType, String regDate, String sid,
        String noon, String doctorId, String roomNum) {
      // The "source" field is always the fixed value "Mobile".
      String result;
      // The key order differs from the signature: roomNum is the last parameter but roomnum is
      // added right after regdate, and the fixed source pair ends the body.
      HttpResponse httpResponse;

      String url = ApiList.getDomain() + "/hss/tmh/reg/patient/reg_info";

      HttpPost httpPost = new HttpPost(url);
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("idtype", idType));
      nameValuePairs.add(new BasicNameValuePair("regdate", regDate));
      nameValuePairs.add(new BasicNameValuePair("roomnum", roomNum));
      nameValuePairs.add(new BasicNameValuePair("sid", sid));
      nameValuePairs.add(new BasicNameValuePair("noon", noon));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorId));
      nameValuePairs.add(new BasicNameValuePair("source", "Mobile"));

      DefaultHttpClient client = null;
      try {

        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 查詢已預約診號列表
    static String sendPostDataPatient(String pid, String type) {
      // Posts pid and type to order_list. The same value passed as idType to sendPostDataReg goes
      // out here under type.
      String result;
      HttpResponse httpResponse;

      String url = ApiList.getDomain() + "/hss/tmh/reg/patient/order_list";
      HttpPost httpPost = new HttpPost(url);
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("type", type));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      return "null";
    }

    // 取消預約
    static String sendPostDataCancel(String pid, String type, String regDate, String noon,
        String sid, String doctorId, String gotNo, String roomNum) {
      // The room number goes under room_num in this request, while sendPostDataReg sends it as
      // roomnum. gotNo is sent as gotno.
      String result;
      HttpResponse httpResponse;

      String url = ApiList.getDomain() + "/hss/tmh/reg/patient/order_cancel";
      HttpPost httpPost = new HttpPost(url);
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      nameValuePairs.add(new BasicNameValuePair("pid", pid));
      nameValuePairs.add(new BasicNameValuePair("type", type));
      nameValuePairs.add(new BasicNameValuePair("regdate", regDate));
      nameValuePairs.add(new BasicNameValuePair("noon", noon));
      nameValuePairs.add(new BasicNameValuePair("sid", sid));
      nameValuePairs.add(new BasicNameValuePair("doctorid", doctorId));
      nameValuePairs.add(new BasicNameValuePair("gotno", gotNo));
      nameValuePairs.add(new BasicNameValuePair("room_num", roomNum));

      DefaultHttpClient client = null;
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        client = new DefaultHttpClient();
        httpResponse = client.execute(httpPost);
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          result = EntityUtils.toString(httpResponse.getEntity());
          return result;
        }
      } catch (ConnectTimeoutException e) {
        result = "timeout";
        return result;
      } catch (Exception e) {
        // Setting and returning "null" inside the catch gives the same result as falling through
        // to the end, and the finally block still shuts the client down afterwards.
        e.printStackTrace();
        result = "null";
        return result;
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }
      }
      // Reached when the status is anything other than 200.
      result = "null";
      return result;
    }

    /**
     * Reads the bundled asset tmh_cancel.json through the given Context and returns its text.
     * Unlike the HTTP methods, an I/O failure here yields a real Java null.
     */
    static String loadJSONFromAsset(Context c) {
      String json = null;
      try {
        InputStream is = c.getAssets().open("tmh_cancel.json");
        // The buffer is sized from available(), the byte count the stream reports as readable
        // without blocking, and is then filled by one read call.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        // Decodes the bytes as UTF-8. An empty asset gives a zero-length buffer and an empty
        // string.
        json = new String(buffer, "UTF-8");
      } catch (IOException ex) {
        ex.printStackTrace();
        // Returns a null reference, not the text "null", so callers need a real null check for
        // this method.
        return null;
      }
      return json;
    }
  }
}
