/*
 * Keeps a beacon list that a server hands out as a zip file, and reports each step to one
 * OnResponse listener through the MSG_ codes. setServerInfo must run first, since every other
 * method reads mServerInfo or mHttpCmd. A login sets mServerInfo.queryUuid. checkForUpdates uses
 * it and the cached zip's age to get a zip URL into webZipFile, and downloadBeaconListFile saves
 * that zip and parses it into mBeaconList. loadLocalBeaconList parses the cached zip alone.
 * Network and file work runs on a new thread for each call, so callbacks arrive on those threads,
 * not on the caller's.
 */
package com.ZenlaVan.USBeacon.App.Lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ZenlaVan.Util.THLLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParserException;

public class USBeaconConnection {
	/**
	 * Status codes handed to OnResponse.onResponse; some methods send more than one per call.
	 */
	public static final int MSG_NETWORK_NOT_AVAILABLE         = 1000;
	public static final int MSG_LOGIN_SUCCESSFUL              = 1001;
	public static final int MSG_LOGIN_FAILED                  = 1002;
	public static final int MSG_HAS_UPDATE                    = 1003;
	public static final int MSG_HAS_NO_UPDATE                 = 1004;
	public static final int MSG_DOWNLOAD_FINISHED             = 1005;
	public static final int MSG_DOWNLOAD_FAILED               = 1006;
	public static final int MSG_DATA_UPDATE_FINISHED          = 1007;
	public static final int MSG_DATA_UPDATE_FAILED            = 1008;
	public static final int MSG_LOAD_BEACON_LIST_SUCCESSFULLY = 1009;
	public static final int MSG_LOAD_BEACON_LIST_FAILED       = 1010;

	@Deprecated
	public static final int MSG_FETCH_IMAGE_SUCCESSFULLY      = 1011;
	@Deprecated
	public static final int MSG_FETCH_IMAGE_FAILED            = 1012;

	/**
	 * Name of the cached zip inside downloadPath, shared by the download, the local load and the
	 * timestamp check.
	 */
	final String FILE_NAME                   = "USBeaconList.zip";

	USBeaconServerInfo mServerInfo           = null;
	USBeaconHttpCommand mHttpCmd             = null;
	/**
	 * Reassigned by every request; each worker thread keeps its own copy.
	 */
	HttpURLConnection mHttpConn              = null;

	USBeaconList mBeaconList                 = new USBeaconList();

	CookieManager mCookieManager             = new CookieManager();

	/**
	 * Zip URL from the last successful checkForUpdates; while it is empty, downloadBeaconListFile
	 * fails at once.
	 */
	String webZipFile                        = "";

	OnResponse mResponse                     = null;

	public interface OnResponse {
		public void onResponse(int nStatus);
	}

	/**
	 * Precondition: downloadPath must be non-empty after trimming, since its last character is
	 * read. A path "/data/beacon " becomes "/data/beacon/", so appending FILE_NAME lands inside
	 * that directory.
	 */
	public void setServerInfo(USBeaconServerInfo info, OnResponse listener) {
		mServerInfo = info;
		mResponse   = listener;

		// Make sure mServerInfo.downloadPath ends with a '/' character.
		mServerInfo.downloadPath = mServerInfo.downloadPath.trim();

		if ( mServerInfo.downloadPath.charAt( mServerInfo.downloadPath.length() - 1 ) != '/' )
			mServerInfo.downloadPath = mServerInfo.downloadPath + '/';

		// Built only on the first call, so a later call with another serverUrl keeps the first
		// command object.
		if (null == mHttpCmd)
			mHttpCmd = new USBeaconHttpCommand(mServerInfo.serverUrl);

		// Change Http Cookie policy to ACCEPT_ALL.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	/**
	 * The outcome is judged from mBeaconList after the attempt, so a list loaded earlier still
	 * reports success when the file is missing or unreadable.
	 */
	public void loadLocalBeaconList() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String tmpZipName = mServerInfo.downloadPath + FILE_NAME;
				File file = new File ( tmpZipName );
				if ( file.exists() )
				{
					// loadBeaconListFile returns true even for an empty list, hence the extra
					// emptiness check.
					if ( true == loadBeaconListFile(tmpZipName) && null != mBeaconList && !mBeaconList.getList().isEmpty() )
						THLLog.d("debug", "loadBeaconListFile() finished.");
					else
						THLLog.d("debug", "loadBeaconListFile() failed.");
				}
				else
					THLLog.d("debug", "Local BeaconListFile not found.");

				if (null != mResponse)
				{
					if (null != mBeaconList && !mBeaconList.getList().isEmpty())
						mResponse.onResponse(MSG_LOAD_BEACON_LIST_SUCCESSFULLY);
					else
						mResponse.onResponse(MSG_LOAD_BEACON_LIST_FAILED);
				}
			}
		});

		thread.start();
	}

	public void setOnResponse(OnResponse listener) {
		mResponse = listener;
	}

	@Deprecated
	public void loginWithEmail(String email, String password) {
		try {
			// The connection is opened on the caller's thread; connecting and parsing happen on
			// the worker.
			mHttpConn = (HttpURLConnection) new URL(mHttpCmd.getEmailLoginUrl(email, password)).openConnection();
		} catch (MalformedURLException e) {
			THLLog.e("error", "new URL", e);
		} catch (IOException e) {
			THLLog.e("error", "url.openConnection()", e);
		}

		// The Runnable can only capture a final local. The copy also keeps this thread's
		// connection fixed if another request reassigns mHttpConn.
		final HttpURLConnection conn = mHttpConn;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					conn.connect();
				} catch (IOException e) {
					THLLog.e("error", "mHttpConn.connect()", e);
				}

				XmlParserLogin xmlLogin = new XmlParserLogin();

				try {
					xmlLogin.parse(conn.getInputStream());
				} catch (XmlPullParserException e) {
					THLLog.e("error", "xmlLogin.parse()", e);
				} catch (IOException e) {
					e.printStackTrace();
				}

				conn.disconnect();

				if ( null != mResponse ) {
					// Any exception here, such as a data_uuid that UUID.fromString rejects, is
					// reported as MSG_LOGIN_FAILED. On success, this UUID is what checkForUpdates
					// sends.
					try {
						if (xmlLogin.status.equals("success")) {
							mServerInfo.queryUuid = UUID.fromString(xmlLogin.data_uuid);
							mResponse.onResponse(MSG_LOGIN_SUCCESSFUL);
						} else
							mResponse.onResponse(MSG_LOGIN_FAILED);
					} catch (Exception ex) {
						mResponse.onResponse(MSG_LOGIN_FAILED);
						THLLog.e("error", "loginWithEmail", ex);
					}
				}
			}
		});

		thread.start();
	}

	@Deprecated
	public void loginWithFB(String access_token) {
		try {
			// Same flow as loginWithEmail, with the token as the account value.
			mHttpConn = (HttpURLConnection) new URL(mHttpCmd.getFBLoginUrl(access_token)).openConnection();
		} catch (MalformedURLException e) {
			THLLog.e("error", "new URL", e);
		} catch (IOException e) {
			THLLog.e("error", "url.openConnection()", e);
		}

		final HttpURLConnection conn = mHttpConn;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					conn.connect();
				} catch (IOException e) {
					THLLog.e("error", "mHttpConn.connect()", e);
				}

				XmlParserLogin xmlLogin = new XmlParserLogin();

				try {
					xmlLogin.parse(conn.getInputStream());
				} catch (XmlPullParserException e) {
					THLLog.e("error", "xmlLogin.parse()", e);
				} catch (IOException e) {
					e.printStackTrace();
				}

				conn.disconnect();

				if ( null != mResponse ) {
					try {
						if (xmlLogin.status.equals("success")) {
							mServerInfo.queryUuid = UUID.fromString(xmlLogin.data_uuid);
							mResponse.onResponse(MSG_LOGIN_SUCCESSFUL);
						} else
							mResponse.onResponse(MSG_LOGIN_FAILED);
					} catch (Exception ex) {
						mResponse.onResponse(MSG_LOGIN_FAILED);
						THLLog.e("error", "loginWithFB", ex);
					}
				}
			}
		});

		thread.start();
	}

	public void checkForUpdates() {

		File file = new File ( mServerInfo.downloadPath + FILE_NAME );
		// The cached zip's last change in seconds since the epoch, or 0 without a cache; 5000 ms
		// gives 5.
		long timeStamp = file.exists() ? file.lastModified() / 1000 : 0;

		try {
			// Needs a queryUuid from a login, as toString is called on it.
			mHttpConn = (HttpURLConnection) new URL(mHttpCmd.getUpdateDataUrl(mServerInfo.queryUuid.toString(), timeStamp)).openConnection();
		} catch (MalformedURLException e) {
			THLLog.e("error", "new URL", e);
		} catch (IOException e) {
			THLLog.e("error", "url.openConnection()", e);
		}

		final HttpURLConnection conn = mHttpConn;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					conn.connect();
				} catch (IOException e) {
					THLLog.e("error", "mHttpConn.connect()", e);
				}

				XmlParserDownloadFile xmlDwFile = new XmlParserDownloadFile();

				try {
					xmlDwFile.parse(conn.getInputStream());
				} catch (XmlPullParserException e) {
					THLLog.e("error", "xmlLogin.parse()", e);
				} catch (IOException e) {
					e.printStackTrace();
				}

				conn.disconnect();

				if ( null != mResponse ) {
					try {
						// Any status other than "success" counts as no update; an exception while
						// reading it sends MSG_DATA_UPDATE_FAILED.
						if (xmlDwFile.status.equals("success")) {
							webZipFile = xmlDwFile.zipPath;
							mResponse.onResponse(MSG_HAS_UPDATE);
						} else
							mResponse.onResponse(MSG_HAS_NO_UPDATE);
					} catch (Exception ex) {
						THLLog.e("error", "checkForUpdates", ex);
						mResponse.onResponse(MSG_DATA_UPDATE_FAILED);
					}
				}
			}
		});

		thread.start();
	}

	public void downloadBeaconListFile() {
		// Failures before the thread starts are reported synchronously on the caller's thread.
		if ( null == webZipFile || webZipFile.isEmpty() ){
			if ( null != mResponse)
				mResponse.onResponse(MSG_DOWNLOAD_FAILED);
			return;
		}

		try {
			mHttpConn = (HttpURLConnection) new URL(webZipFile).openConnection();
		} catch (MalformedURLException e) {
			THLLog.e("error", "new URL", e);
			if ( null != mResponse)
				mResponse.onResponse(MSG_DOWNLOAD_FAILED);
			return;
		} catch (IOException e) {
			THLLog.e("error", "url.openConnection()", e);
			if ( null != mResponse)
				mResponse.onResponse(MSG_DOWNLOAD_FAILED);
			return;
		}

		// Timeouts are set here, before the worker calls connect().
		mHttpConn.setConnectTimeout(60*1000);	// Set connection timeout, 60 seconds.
		mHttpConn.setReadTimeout(60*1000);		// Set read timeout, 60 seconds.

		try {
			mHttpConn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			THLLog.e("error", "setRequestMethod(), ProtocolException", e);
		}
		mHttpConn.setDoOutput(false);
		mHttpConn.setDoInput(true);

		final HttpURLConnection conn = mHttpConn;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					conn.connect();
				} catch (IOException e) {
					THLLog.e("error", "connect()", e);
				}

				// Returns with no callback, so the listener hears nothing in this case.
				if( null == mServerInfo.downloadPath || mServerInfo.downloadPath.isEmpty() )
					return;

				// Overwrite any existing file (append = false).
				String tmpPath = mServerInfo.downloadPath + FILE_NAME;
				FileOutputStream outFile = null;
				try {
					// Append false truncates an old cache, so a shorter new zip leaves no trailing
					// bytes.
					outFile = new FileOutputStream(tmpPath, false);
				} catch (FileNotFoundException e) {
					THLLog.e("error", "new FileOutputStream()", e);
					conn.disconnect();
					if ( null != mResponse )
						mResponse.onResponse(MSG_DOWNLOAD_FAILED);
					return;
				}

				try {
					byte[] buf= new byte[1024];
					InputStream is = conn.getInputStream();
					int bytesRead=0;

					// Copies in 1024-byte chunks until read reports end of stream with -1.
					while( -1 != (bytesRead = is.read(buf, 0, buf.length)) ) {
						outFile.write(buf, 0, bytesRead);
					}

					outFile.flush();
					outFile.close();

					// Sent before parsing, so a full success gives two callbacks:
					// MSG_DOWNLOAD_FINISHED, then MSG_DATA_UPDATE_FINISHED.
					if ( null != mResponse )
						mResponse.onResponse(MSG_DOWNLOAD_FINISHED);
				} catch (IOException e) {
					// A copy error sends no download code; the thread still goes on to parse
					// whatever reached the file.
					THLLog.e("error", "IOUtils.copy", e);
				} finally {
					conn.disconnect();
					try {
						// Closing an already closed FileOutputStream has no effect, so this second
						// close only matters when the copy threw.
						outFile.close();
					} catch (IOException e) {
						THLLog.e("error", "outFile.close()", e);
					}
				}

				if ( false == loadBeaconListFile(tmpPath) )
					THLLog.d("debug", "loadBeaconListFile() failed.");

				if (null != mResponse)
				{
					// Judged by list contents, not by the load result, so a valid but empty list
					// reports MSG_DATA_UPDATE_FAILED.
					if (null != mBeaconList && !mBeaconList.getList().isEmpty())
						mResponse.onResponse(MSG_DATA_UPDATE_FINISHED);
					else
						mResponse.onResponse(MSG_DATA_UPDATE_FAILED);
				}
			}
		});

		thread.start();
	}

	/**
	 * Extracts the entry "myxml.xml" and replaces mBeaconList with the parsed list. Returns true
	 * whenever the entry exists and parsing does not throw, even if the list is empty. On a
	 * missing file, a missing entry, or an I/O or XML error it returns false, and mBeaconList
	 * stays as it was.
	 */
	boolean loadBeaconListFile(String zipFilePath) {
		try {
			FileInputStream zipFile = new FileInputStream(zipFilePath);
			byte b[] = unZipFile(zipFile, "myxml.xml");
			zipFile.close();

			if ( null != b ) {
				InputStream xmlZip = new ByteArrayInputStream(b);
				XmlParserUSBeaconList xmlBeaconList = new XmlParserUSBeaconList();
				xmlBeaconList.parse(xmlZip);
				xmlZip.close();

				mBeaconList = xmlBeaconList.BeaconList;
				return true;
			} else
				THLLog.d("debug", "unZipFile failed.");
		} catch (FileNotFoundException e) {
			THLLog.e("error", "new FileInputStream()", e);
		} catch (XmlPullParserException e) {
			THLLog.e("error", "new FileInputStream()", e);
		} catch (IOException e) {
			THLLog.e("error", "new FileInputStream()", e);
		}

		return false;
	}

	/**
	 * Walks entries in order and returns the bytes of the first non-directory entry whose full
	 * name equals filename; "data/myxml.xml" does not match "myxml.xml". Returns null for a null
	 * stream, no match or an IOException.
	 */
	byte[] unZipFile(InputStream zipFile, String filename) {
		if ( null == zipFile )
			return null;

		byte[] byteArray = null;
		try {
			InputStream is;
			ZipInputStream zis;
			is = new BufferedInputStream(zipFile);
			zis = new ZipInputStream(is);
			ZipEntry ze;

			while ((ze = zis.getNextEntry()) != null) {
				if( ze.isDirectory() || !ze.getName().equals(filename) )
					continue;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
				// read returns -1 at the end of the current entry, not of the whole zip.
				while(true) {
					int size = zis.read(buffer);
					if (-1 == size)
						break;
					if (size > 0) {
						baos.write(buffer, 0, size);
					}
				}

				return byteArray = baos.toByteArray();
			}
		} catch (IOException ex) {
			THLLog.d("DEBUG", "", ex);
		}

		return byteArray;
	}

	/**
	 * Returns the current reference; a later load assigns a new object, so a held reference keeps
	 * the old list.
	 */
	public USBeaconList getUSBeaconList() {
		return mBeaconList;
	}

	/**
	 * Fetch the image of a beacon.
	 *
	 * @param fileUrl
	 *          Image URL.
	 * @param pathFile
	 * 			The path to save the fetched image.
	 */
	@Deprecated
	public void fetchWebImage(final URL fileUrl, final String pathFile) {
		// Any exception sends MSG_FETCH_IMAGE_FAILED, including one rethrown by saveImage, such as
		// when the stream decodes to no bitmap. The old file is deleted before saving, so a failed
		// save leaves no file at pathFile.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection	connection = fileUrl.openConnection();
					connection.connect();
					InputStream is = connection.getInputStream();

					Bitmap bm = BitmapFactory.decodeStream(is);
					is.close();

					// If file path exists, Delete it.
					File file = new File(pathFile);
					if (file.exists()) {
						file.delete();
					}
					saveImage(pathFile, bm);

					THLLog.d("debug", "Image(" + pathFile + ")");
					if ( null != mResponse ) {
						mResponse.onResponse(MSG_FETCH_IMAGE_SUCCESSFULLY);
					}
				} catch (Exception ex) {
					THLLog.e("error", "Download Image Failed.(" + fileUrl.toString() + ")", ex);
					if ( null != mResponse ) {
						mResponse.onResponse(MSG_FETCH_IMAGE_FAILED);
					}
				}
			}
		});

		thread.start();
	}

	/**
	 * Writes the bitmap as PNG, which is lossless, so the quality value 90 has no effect. Every
	 * failure is rethrown unchecked so that fetchWebImage's catch reports it.
	 */
	void saveImage(String path, Bitmap bm) {
		try {
		    FileOutputStream out = new FileOutputStream(path);
		    bm.compress(Bitmap.CompressFormat.PNG, 90, out);
		    out.flush();
		    out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
