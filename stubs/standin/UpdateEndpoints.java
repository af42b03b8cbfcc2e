/*
 * Stand-in for the aggregation server's update calls (OUni ApiClient): the forced-update check,
 * the package it points at, and the hot-fix check: it publishes one OUni fix version (none unless
 * a test sets one) and offers it to a client whose usdkver is below it. The fix is the zip
 * HotFixTask unpacks: OUniFixPatch.apk and OUniResApk.apk, each a text naming the version (the
 * stand-in DroidFix only records the patch; nothing reads the resource APK's contents).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateEndpoints {
    /** The game version the server publishes; a client below it must update. */
    public static volatile String latestVersion = "1.0";
    /** The OUni fix version published, or null for none; a client whose usdkver is below it gets it. */
    public static volatile String fixVersion;

    static void register(HttpServer s) {
        for (String prefix : new String[]{"/api/", "/Api/"}) {
            s.createContext(prefix + "checkUpdata", UpdateEndpoints::checkUpdate);
            s.createContext(prefix + "hotUpdata", UpdateEndpoints::hotUpdate);
        }
        s.createContext("/download/", UpdateEndpoints::download);
        s.createContext("/ouni-fix/", UpdateEndpoints::fixDownload);
    }

    private static void checkUpdate(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String version = p.get("version");
        if (version == null || version.isEmpty()) {
            StandInServer.reply(ex, "{\"state\":\"0\",\"errcMsg\":\"version required\"}");
        } else if (compare(version, latestVersion) < 0) {
            StandInServer.reply(ex, "{\"state\":\"1\",\"updataStatus\":\"1\",\"content\":\"发现新版本 " + latestVersion
                    + "，请更新后进入游戏\",\"downloadUrl\":\"http://127.0.0.1:" + StandInServer.PORT
                    + "/download/game-" + latestVersion + ".apk\"}");
        } else {
            StandInServer.reply(ex, "{\"state\":\"1\",\"updataStatus\":\"0\"}");
        }
    }

    private static void hotUpdate(HttpExchange ex) throws IOException {
        String usdkver = String.valueOf(StandInServer.params(ex).get("usdkver"));
        String fix = fixVersion;
        if (fix == null || compare(usdkver, fix) >= 0) {
            StandInServer.reply(ex, "{\"state\":\"1\",\"updataStatus\":\"0\",\"downloadUrl\":\"\"}");
        } else {
            StandInServer.reply(ex, "{\"state\":\"1\",\"updataStatus\":\"3\",\"downloadUrl\":\"http://127.0.0.1:"
                    + StandInServer.PORT + "/ouni-fix/" + fix + ".zip\"}");
        }
    }

    private static void fixDownload(HttpExchange ex) throws IOException {
        String version = ex.getRequestURI().getPath().substring("/ouni-fix/".length()).replace(".zip", "");
        if (!version.equals(fixVersion)) {
            StandInServer.reply(ex, 404, "text/plain", "no such fix".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"OUniFixPatch.apk", "OUniResApk.apk"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(("OUni fix " + version + ": " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        StandInServer.reply(ex, 200, "application/zip", bytes.toByteArray());
    }

    /** The published package: a zip naming its version (a stand-in, not an installable APK). */
    private static void download(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(latestVersion.getBytes(StandardCharsets.UTF_8));
        }
        StandInServer.reply(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
