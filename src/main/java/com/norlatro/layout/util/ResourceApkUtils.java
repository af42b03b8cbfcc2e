package com.norlatro.layout.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the SDK's resource APK.
 */
public class ResourceApkUtils {

    /**
     * Extracts every entry of the APK at apkPath under outDir, replacing what is there.
     */
    public static void unpack(String apkPath, String outDir) throws IOException {
        ZipFile zip = new ZipFile(apkPath);
        try {
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ".." and links, so the containment check compares real
            // locations.
            String outPath = new File(outDir).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // An entry that resolves outside outDir, e.g. "../x", aborts the whole unpack.
                // Files already written stay in place.
                if (!targetPath.equals(outPath) && !targetPath.startsWith(outPath + File.separator)) {
                    throw new IOException("Entry outside output directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Directory entries only create folders. Their files come as separate entries.
                    target.mkdirs();
                    continue;
                }
                // The parent is created here too, since a file's directory entry may be absent or
                // come later.
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                // FileOutputStream truncates a file that is already there.
                FileOutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            // The zip is closed even when an entry fails.
            zip.close();
        }
    }
}
