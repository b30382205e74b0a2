/*
 * Turns a picked photo's Uri into a file path and straightens the image using its EXIF
 * orientation. handleImageOnKitKat resolves document, content and file Uris. For the first two it
 * queries MediaStore's DATA column through getImagePath. A path can then go to parseImageDegree,
 * whose angle feeds rotateBitmap. A missing record, column or file gives null or 0 rather than an
 * exception.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 相簿選取的照片：由 Uri 找出檔案路徑、讀出 EXIF 方向並把圖轉正。
 */
public class PhotoUtil {

    /**
     * 4.4 以上：文件 Uri（媒體、下載）先換成內容 Uri 再查路徑；content Uri 直接查；file Uri 即路徑。
     * 找不到時回傳 null。
     */
    public static String handleImageOnKitKat(Activity activity, Uri uri) {
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // docId 形如 "image:123"
                String id = docId.substring(docId.indexOf(':') + 1);
                return getImagePath(activity, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)), null);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download document with a raw: prefix already holds the path, e.g.
                // "raw:/sdcard/a.jpg" yields "/sdcard/a.jpg" by dropping the four-character
                // prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Other download ids are parsed as numbers; a non-numeric id returns null
                    // instead of throwing.
                    return getImagePath(activity, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Documents from any other provider are not resolved.
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri, such as one from a gallery app, is queried directly.
            return getImagePath(activity, uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 查 uri 的 MediaStore DATA 欄（檔案路徑），沒有這筆或這欄時回傳 null。
     */
    public static String getImagePath(Activity activity, Uri uri, String selection) {
        String path = null;
        // Only the DATA column is requested; selection narrows the rows and may be null, which is
        // what every call in handleImageOnKitKat passes.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, null, null);
        if (cursor != null) {
            // Only the first row is read; an empty cursor leaves the path null.
            if (cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider lacks the column, which also leaves
                // the path null.
                if (column >= 0) {
                    path = cursor.getString(column);
                }
            }
            // Closed after the value is read so the cursor is not held open.
            cursor.close();
        }
        return path;
    }

    /**
     * 照片 EXIF 記錄的旋轉角度（0、90、180、270）；沒有路徑、讀不到或翻轉類的方向都是 0。
     */
    public static int parseImageDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            // A missing tag defaults to ORIENTATION_NORMAL, which reaches the default branch and
            // gives 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped and transposed orientations also land here, so mirrored images are
                    // left as they are.
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 順時針轉 degree 度的新圖；0 度或沒有圖時原樣回傳。
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels; a 90 or 270 degree turn swaps the sides, e.g.
        // 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
