/*
 * Static helpers for files on device storage: building and creating the media, cache and
 * external-storage folders, checking that a file exists or is non-empty, sizing and deleting whole
 * trees recursively, opening and copying streams, and formatting byte counts. Path checks treat a
 * null or empty path as absent instead of throwing. Stream helpers catch exceptions, print the
 * stack trace and then return null or stop, so callers must check the result rather than expect an
 * exception. compareFileSize builds on isFileValid and getFileSize, and copyFile closes its
 * streams through closeStream.
 */
package com.selvitia.camera.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.selvitia.camera.App;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件操作的工具类
 */
public class FileUtils {

    /**
     * Folder name that getMediaPath appends under the public DCIM directory.
     */
    public static final String MEDIA_DIR = "ORLLOXPRO";

    /**
     * 保存图片的路径
     *
     * @return
     */
    public static String getMediaPath() {
        // Creates DCIM/ORLLOXPRO when it is missing and returns its absolute path either way.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator +
                MEDIA_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }


    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     * @return 如果存在返回true; 如果不存在或者path为空返回false
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获取当前磁盘的剩余空间
     */
    public static long getFreeSize(String file) {
        StatFs fs = new StatFs(file);
        // Free bytes are block size times available blocks. The cast to long happens before the
        // multiply, so 4096 times 1,000,000 blocks gives 4,096,000,000 instead of overflowing int.
        return (long) fs.getBlockSize() * fs.getAvailableBlocks();
    }

    /**
     * Deletes the file, or the directory with all its content.
     */
    public static void delete(String file) {
        File del = new File(file);
        // Children are deleted depth-first before the directory itself, because File.delete
        // removes only empty directories. listFiles returns null on an I/O error, and that case is
        // skipped.
        if (del.isDirectory()) {
            File[] content = del.listFiles();
            if (content != null) {
                for (File f : content) {
                    delete(f.getPath());
                }
            }
        }
        del.delete();
    }

    public static String getExternalCacheDirectory(Context context) {
        File devCache = null;
        // Without mounted external storage the app's internal cache dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // When the platform returns null for the external cache dir, the path
            // Android/data/<package>/cache/ under the external root is built and used instead.
            devCache = App.getContext().getExternalCacheDir();
            if (devCache == null) {
                devCache = new File(
                        Environment.getExternalStorageDirectory(), "Android/data/" + App.getContext().getPackageName() + "/cache/");
            }

            if (devCache != null && !devCache.exists()) {
                devCache.mkdirs();
            }
        } else {
            devCache = App.getContext().getCacheDir();
        }
        return devCache.getAbsolutePath();
    }


    /**
     * 判断文件是否合法
     *
     * @param path 文件路径
     * @return 合法返回true
     */
    public static boolean isFileValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A file counts as valid only when it exists and holds at least one byte, so an empty file
        // returns false.
        return file.exists() && file.length() > 0;
    }

    /**
     * 文件路径转输入流
     *
     * @param path
     * @return InputStream
     */
    public static InputStream path2InputStream(String path) {
        // Returns null for a missing path and also when opening fails. A non-null stream belongs
        // to the caller, who must close it, for example with closeStream.
        if (!isFileExist(path)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 关闭流
     *
     * @param closeable
     */
    public static void closeStream(Closeable closeable) {
        // Null is ignored and close failures are only printed, so this can be called without
        // checks in a finally block.
        if (closeable != null)
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static String parseFileSize(long size) {
        // Turns a byte count into a short human-readable string, using the context from
        // UIUtils.getContext() for locale.
        return Formatter.formatFileSize(UIUtils.getContext(), size);
    }


    /**
     * 比较文件大小
     *
     * @param path
     * @param fileSize
     * @return
     */
    public static boolean compareFileSize(String path, long fileSize) {
        // An empty file fails isFileValid, so comparing a zero-byte file against 0 still returns
        // false.
        if (isFileValid(path)) {
            return getFileSize(new File(path)) == fileSize;
        }
        return false;
    }


    /**
     * 获取文件大小
     *
     * @param f    文件
     * @return size 文件大小
     */
    public static long getFileSize(File f) {
        if (f == null)
            return 0;

        long size = 0;
        // A plain file returns its length directly. A directory is summed recursively, and an
        // empty or unreadable directory gives 0.
        if (f.isFile()) {
            return f.length();
        }

        File flist[] = f.listFiles();
        if (flist == null || flist.length == 0)
            return 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * 判断文件是否存在
     *
     * @param path
     * @return
     */
    public static boolean fileExists(String path) {
        // Gives the same answer as isFileExist for any path.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
        }
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    /**
     * 获取sd文件夹
     *
     * @param dirName
     * @return
     */
    public static String getSdPath(String dirName) {
        // Resolves dirName under the external storage root, creates it when it is missing and
        // returns the absolute path.
        File sdDir = Environment.getExternalStorageDirectory();
        sdDir = new File(sdDir, dirName);
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        return sdDir.getAbsolutePath();
    }


    /**
     * 拷贝文件
     *
     * @param srcPath
     * @param desPath
     */
    public static void copyFile(String srcPath, String desPath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {

            File file = new File(srcPath);
            // A missing source returns before either stream is opened, so the destination is left
            // untouched.
            if (!file.exists()) {
                return;
            }
            in = new FileInputStream(srcPath);
            // The destination is created or truncated; both streams are closed in finally.
            out = new FileOutputStream(desPath);
            byte[] buff = new byte[1444];
            int n;

            long currentTimeMillis = System.currentTimeMillis();
            while ((n = in.read(buff)) != -1) {
                // Only the n bytes that each read returned are written, so the last partial chunk
                // is not padded.
                out.write(buff, 0, n);
            }
            currentTimeMillis = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(in);
            closeStream(out);
        }
    }
}
