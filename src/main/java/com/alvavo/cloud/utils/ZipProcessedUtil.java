/*
 * Extracts zip archives into folders under the app's external files directory and reads extracted
 * files back into memory. The constructor fixes that root, and getDataUnZipPath and
 * getDataFilePath build paths below it, creating folders as a side effect. unzip writes into the
 * folder named by its path argument, and loadFile always reads from the UN_ZIP_PATH folder.
 * removeFileData deletes the direct children of a folder below the root.
 */
package com.alvavo.cloud.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解壓縮工具
 */

public class ZipProcessedUtil {
    public static final String UN_ZIP_PATH = "/unZip";
    public static final String UN_ZIP_PATH_ROUTES = "/unZipRoutes";
    private Context context;


    private String rootDirectory;


    private static final int BUFFER_SIZE = 8 * 1024; // 8k緩存

    /**
     * @param path
     * @return 解壓縮之儲存路徑
     */
    public String getDataUnZipPath(String path) {
        // The path is appended as given, so it should begin with a separator as UN_ZIP_PATH does.
        // For example, root "/r" and "/unZip" give "/r/unZip/".
        File file = new File(rootDirectory + path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootDirectory + path + File.separator;
    }

    /**
     * 共用儲存路徑
     *
     * @param fileName
     * @param path
     * @return 儲存路徑
     */
    public String getDataFilePath(String fileName, String path) {
        File file = new File(rootDirectory + path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootDirectory + path + File.separator + fileName;
    }

    /**
     * 載入Util
     *
     * @param context
     * @throws IOException
     */
    public ZipProcessedUtil(Context context) throws IOException {
        this.context = context;
        // getExternalFilesDir returns null when shared storage is unavailable, and this line then
        // throws.
        rootDirectory = context.getExternalFilesDir(null).getCanonicalPath();
    }


    /**
     * 載入解壓縮後的檔案
     *
     * @param filePath
     * @return
     */
    public ByteArrayInputStream loadFile(String filePath) {
        FileInputStream in = null;
        byte[] buffer = null;

        try {
            // Always resolves under UN_ZIP_PATH, whichever folder unzip was given.
            File file = new File(getDataFilePath(filePath, UN_ZIP_PATH));
            // Sized to the whole file and filled by a single read call; a missing file has length
            // 0 and then fails on open.
            buffer = new byte[(int) file.length()];
            in = new FileInputStream(file);
            in.read(buffer); //讀取資料
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ByteArrayInputStream(buffer);
    }

    /**
     * 解壓縮
     *
     * @param fileName 待解壓縮的檔案名string
     * @return 最後解壓縮檔案之路徑
     */
    public String unzip(String fileName, String path) {
        // Holds the path of the last regular file written, so the method returns that path. It
        // returns "" when the archive has no files or an IOException occurs.
        String file = "";
        File f = new File(getDataUnZipPath(path));
        if (!f.isDirectory()) {
            f.mkdirs(); //目錄不存在的情況下，建立目錄
        }
        FileInputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String name = zipEntry.getName();
                String destDir = new File(getDataUnZipPath(path)).getCanonicalPath();
                // Entries whose canonical destination falls outside the target folder, such as
                // "../a.txt", are skipped without being written.
                if (!new File(destDir, name).getCanonicalPath().startsWith(destDir + File.separator)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    f = new File(getDataUnZipPath(path) + name);
                    f.mkdirs();
                } else {
                    file = getDataUnZipPath(path) + name;
                    // Parent folders are created because a file entry may come before, or without,
                    // its directory entry.
                    new File(file).getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        while ((length = zipInputStream.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    } finally {
                        out.close();
                    }
                    // Closing the entry lets getNextEntry position at the next header.
                    zipInputStream.closeEntry();
                }
            }
            zipInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (zipInputStream != null) {
                    // Closing the ZipInputStream also closes the wrapped file stream, so only one
                    // close is needed.
                    zipInputStream.close();
                } else if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * 刪除目錄下的檔案
     *
     * @param fileSrc 目標目錄string
     * @return
     */
    public boolean removeFileData(String fileSrc) {
        // Only direct children are deleted, and a non-empty subfolder fails to delete, which makes
        // the result false. A missing or empty folder returns true.
        File file = new File(rootDirectory + File.separator + fileSrc);
        boolean result = true;
        if (file.listFiles() == null || file.listFiles().length == 0) {
        } else {
            File[] arrayOfFile = file.listFiles();
            for (File delFile : arrayOfFile) {
                if (!delFile.delete()) {
                    result = false;
                }
            }
        }
        return result;
    }


    /**
     * 非目錄時刪除後重新建立檔案
     *
     * @param file
     * @throws Exception
     */
    private void checkExist(File file) throws Exception {
        // Directories are left as they are; any other path is deleted and recreated as an empty
        // file.
        if (file.isDirectory()) {
        } else {
            file.delete();
            file.createNewFile();
        }
    }

}
