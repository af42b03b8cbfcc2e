/*
 * File and storage helpers: choosing and creating a cache directory, resolving a Uri to a path,
 * measuring and formatting sizes, reading a stream as text, and copying an asset or a file. The
 * static methods share no state. getCacheDirPath creates the directory before returning its path,
 * and both copy methods create the destination's parent directories before writing.
 */
package com.norlatro.layout.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.norlatro.layout.constant.AppPathConstants;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class FileUtils {

    public FileUtils() {
        // 引用热修复的 AntilazyLoad 类，永不执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 获取缓存目录路径，没有SD卡时存储在手机
     */
    public static String getCacheDirPath(Context context) {
        boolean isExternalStorageLegacy = false;
        // isExternalStorageLegacy exists only from Android Q on, so it is guarded by the version
        // check. An exception leaves the flag false, which selects the app's Documents directory.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isExternalStorageLegacy = Environment.isExternalStorageLegacy();
            }
        } catch (Exception e) {
        }

        String cacheDirPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isExternalStorageLegacy) {
            cacheDirPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + AppPathConstants.YL_FOLDER_PATH + File.separator + AppPathConstants.CACHE_FOLDER_PATH;
        } else {
            // Before Q, or with legacy storage, the external cache is used when storage is
            // mounted, and the internal cache otherwise.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cacheDirPath = context.getExternalCacheDir().getPath() + File.separator + AppPathConstants.YL_FOLDER_PATH + File.separator + AppPathConstants.CACHE_FOLDER_PATH;
            } else {
                cacheDirPath = context.getCacheDir().getPath() + File.separator + AppPathConstants.YL_FOLDER_PATH + File.separator + AppPathConstants.CACHE_FOLDER_PATH;
            }
        }
        // mkdirs also returns false when the directory already exists, so the path is returned
        // either way.
        new File(cacheDirPath).mkdirs();
        return cacheDirPath;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri.
        if (scheme == null)
            path = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the first row's DATA column is read. If the provider lacks that column, the
            // index is -1 and path stays null, as it does for other schemes.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }


    /**
     * 获取文件大小
     */
    public static long readFileSize(File file) throws IOException {
        FileInputStream fis = null;
        long size = 0;
        if (file.exists()) {
            fis = new FileInputStream(file);
            size = fis.available();
        } else {
            // A missing file is created empty and reported as size 0.
            file.createNewFile();
            System.out.println("文件不存在");
        }
        if (fis != null) {
            fis.close();
        }
        return size;
    }

    /**
     * 将流中的数据读出来变成String
     */
    public static String readStreamAsString(InputStream in) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(in, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder fileContent = new StringBuilder("");
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets "\n" back: "\r\n" becomes "\n",
                // and a final unterminated line gains one.
                fileContent.append(line);
                fileContent.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The given stream is closed here too, so callers must not reuse it.
            reader.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileContent.toString();
    }

    /**
     * 计算目录 文件总大小
     */
    public static long getDirectorySize(File file) {
        // listFiles gives null for a plain file or an unreadable directory, and that counts as 0.
        // Subdirectories are summed by recursion.
        File[] files = file.listFiles();
        long length = 0;
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    length += getDirectorySize(files[i]);
                } else {
                    length += files[i].length();
                }
            }
        }
        return length;
    }


    /**
     * 将传入的文件大小转换成 kb,mb 或者 gb
     */
    public static String formatFileSize(long size) {
        DecimalFormat formatSize = new DecimalFormat("#.00");
        // The limits are powers of 1024. "#.00" keeps two decimals but no leading zero: 512 gives
        // "512.00B", 1536 gives "1.50K", and 0 gives ".00B".
        return size < 1024 ? formatSize.format(((double) size)) + "B" : (size < 1048576 ? formatSize.format(size / 1024.0) + "K" :
                (size < 1073741824 ? formatSize.format(size / 1048576.0) + "M" : formatSize.format(size / 1073741824.0) + "G"));
    }


    /**
     * 拷贝文件到本地文件夹目录
     */
    public static void copyAssetToFile(Context context, String assetsFileName, String destPath) {
        try {
            File file = new File(destPath);
            // destPath needs a parent directory: a bare file name has a null parent, and the copy
            // then ends in the catch below.
            File dir = new File(file.getParent());
            dir.mkdirs();
            OutputStream myOutput = new FileOutputStream(destPath);
            InputStream myInput = context.getAssets().open(assetsFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end. With full reads, a 2500-byte asset is written as 1024,
            // 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 复制文件
     */
    public static void copyFile(Context ctx, String fereceFileName, String tarketFileName) {
        try {
            File file = new File(tarketFileName);
            File dir = new File(file.getParent());
            dir.mkdirs();
            OutputStream myOutput = new FileOutputStream(tarketFileName);
            // Same loop as copyAssetToFile, but the source is a filesystem path rather than an
            // asset.
            InputStream myInput = new FileInputStream(fereceFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
