/*
 * Background task that uploads saved session log files from the cache's sessions directory,
 * skipping the session still being written. Each file is read whole, gzip-compressed and sent with
 * PUT to the upload URL plus the file's name, along with the configured headers. A file is deleted
 * after a successful upload or once it is older than the maximum age, and is kept after a failure
 * for a later run. A static client is shared by all tasks and rebuilt when needed, and the
 * callback runs after the work whatever the outcome.
 */
package com.alrirex.android.sdk._internal;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public final class SessionUploadTask extends AsyncTask {
    /**
     * Built once from the protobuf content type and passed with every request body.
     */
    private static final fx mediaType = fx.a("application/x-protobuf");
    /**
     * Shared by every task in the process; created lazily in uploadSession.
     */
    private static fy client;
    private final File cacheDir;
    private final UploadCallback callback;
    private final String uploadUrl;
    private final HashMap<String, String> headers;
    /**
     * Maximum age relative to a file's last-modified time; configExpiryMillis is instead an
     * absolute wall-clock time.
     */
    private final long maxFileAgeMillis;
    private final long configExpiryMillis;
    private final String currentSessionName;

    public SessionUploadTask(final Context context, final UploadCallback callback, final String uploadUrl, final String[] headerNames, final String[] headerValues, final long maxFileAgeMillis, final long configExpiryMillis, final String currentSessionName) {
        super();
        this.cacheDir = context.getCacheDir();
        this.callback = callback;
        this.uploadUrl = uploadUrl;
        this.headers = new HashMap<String, String>();
        // Headers are used only when both arrays are present and of equal length; otherwise none
        // are added, but uploads still go ahead.
        if (headerNames != null && headerValues != null && headerNames.length == headerValues.length) {
            for (int i = 0; i < headerNames.length; ++i) {
                this.headers.put(headerNames[i], headerValues[i]);
            }
        } else {
            Logger.warn("IACore", "Invalid session data upload authentication headers");
        }
        this.maxFileAgeMillis = maxFileAgeMillis;
        this.configExpiryMillis = configExpiryMillis;
        this.currentSessionName = currentSessionName;
    }

    private Boolean uploadSessions() {
        // The session that is currently being written is skipped
        final File[] listFiles = new File(this.cacheDir, "com.alrirex.sdk/sessions").listFiles(new FileFilter() {
            @Override
            public final boolean accept(final File file) {
                return !file.getName().equals(SessionUploadTask.this.currentSessionName);
            }
        });
        // listFiles returns null when the directory does not exist, which counts as nothing to
        // upload.
        if (listFiles == null || listFiles.length == 0) {
            return true;
        }
        new StringBuilder("Uploading ").append(listFiles.length).append(" session log files");
        RandomAccessFile randomAccessFile = null;
        for (final File file : listFiles) {
            final String name = file.getName();
            boolean delete = false;
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                // Files older than the maximum age are dropped without uploading
                if (System.currentTimeMillis() - file.lastModified() > this.maxFileAgeMillis) {
                    delete = true;
                } else {
                    // The whole file is loaded into memory, its length narrowed to int.
                    final byte[] content = new byte[(int)randomAccessFile.length()];
                    randomAccessFile.readFully(content);
                    String uploadName;
                    if (name.contains("_")) {
                        uploadName = name;
                    } else {
                        // Example: a file "abc" last modified at 1000 is uploaded as "abc_1000".
                        uploadName = name + "_" + file.lastModified();
                    }
                    // Only a true result deletes the file, so failed uploads are retried on a
                    // later run.
                    delete = this.uploadSession(content, uploadName);
                }
                if (delete) {
                    file.delete();
                }
            }
            catch (IOException ex) {
                Logger.warn("IACore", "Exception when trying to read log file: " + name, ex);
            }
            finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    }
                    catch (IOException ex2) {
                        Logger.warn("IACore", "Could not close file: ", ex2);
                    }
                }
            }
        }
        // Per-file failures do not change the result, which is always true.
        return true;
    }

    private boolean uploadSession(final byte[] data, final String sessionName) {
        // After expiry nothing is sent and files stay until they pass the maximum age.
        if (System.currentTimeMillis() > this.configExpiryMillis) {
            Logger.warn("IACore", "Session data upload config expired");
            return false;
        }
        final String url = this.uploadUrl + "/" + sessionName;
        new StringBuilder("Trying to upload ").append(data.length).append(" bytes of session data to ").append(url);
        // Rebuilt when absent or when client.c.a().isShutdown() reports true.
        if (SessionUploadTask.client == null || SessionUploadTask.client.c.a().isShutdown()) {
            SessionUploadTask.client = new fy.a().a();
        }
        final fy client = SessionUploadTask.client;
        try {
            // The body is compressed in memory, and Content-Length gives the compressed size.
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);
            final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            gzipOutputStream.close();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final gb.a httpRequestBuilder = new gb.a();
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            String requestUrl;
            // Case-insensitive prefix swap: a URL starting with "ws:" is sent over "http:", one
            // starting with "wss:" over "https:".
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                requestUrl = "http:" + url.substring(3);
            }
            else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                requestUrl = "https:" + url.substring(4);
            }
            else {
                requestUrl = url;
            }
            final gb.a requestBuilder = httpRequestBuilder.a(fv.d(requestUrl))
                    .b("Content-Encoding", "gzip")
                    .b("Content-Length", String.valueOf(byteArray.length))
                    .a("PUT", gc.a(SessionUploadTask.mediaType, byteArray));
            // Custom headers are added after the fixed encoding and length headers.
            for (final String header : this.headers.keySet()) {
                requestBuilder.b(header, this.headers.get(header));
            }
            final gd response = ga.a(client, requestBuilder.a(), false).b();
            // On a failed response, the response body is closed before returning false, keeping
            // the file.
            if (!response.a()) {
                Logger.warn("IACore", "Failed to upload binary log: " + response.c + ", msg:" + response.d);
                response.g.close();
                return false;
            }
            response.g.close();
            return true;
        }
        catch (IOException ex) {
            return false;
        }
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return this.uploadSessions();
    }

    @Override
    protected final void onPostExecute(final Object o) {
        // The Boolean result is not used; the callback fires after every run.
        final UploadCallback callback = this.callback;
        final Boolean result = (Boolean)o;
        result.booleanValue();
        callback.onUploadFinished();
    }

    public interface UploadCallback
    {
        void onUploadFinished();
    }
}
