/*
 * Stand-in for the platform's hot-update service (ServerApi.checkHotUpdate, HOT_UPDATE): it
 * publishes one SDK patch version and offers its bundle to a client below it. The bundle is the
 * zip BundleDownloadTask unpacks: MixFixResApk.apk (the SDK resource APK the build made, stamped
 * with the version in its zip comment so that it differs from the built-in one) and
 * MixFixPatch.dex (a text naming the version: the stand-in DroidFix only records it).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HotUpdateEndpoints {
    /** The SDK patch version published; a client whose usdkver is below it gets the bundle. */
    public static volatile String latestUsdkver = "1.0";
    /** 1: the client must update (and restarts after it). */
    public static volatile int mandatoryUpdate = 0;
    /** The SDK resource APK as the build packs it into the app's assets. */
    static final File RES_APK = new File("target/merged-assets/NorlaTroRes.apk");

    static void register(HttpServer s) {
        PlatformEndpoints.on("HOT_UPDATE", HotUpdateEndpoints::checkHotUpdate);
        s.createContext("/hotupdate/", HotUpdateEndpoints::download);
    }

    private static Object checkHotUpdate(PlatformEndpoints.Call call) throws Exception {
        String version = latestUsdkver;
        Map<String, Object> data = new LinkedHashMap<>();
        if (Double.parseDouble(call.param("usdkver")) >= Double.parseDouble(version)) {
            data.put("updataState", "0");
            return PlatformEndpoints.ok(data);
        }
        String host = call.header("Host");
        data.put("updataState", "3");
        data.put("lastUsdkver", version);
        data.put("downloadUrl", "http://" + host + "/hotupdate/" + version + ".zip");
        data.put("md5", md5(bundle(version)));
        data.put("mandatoryUpdate", mandatoryUpdate);
        return PlatformEndpoints.ok(data);
    }

    private static void download(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/hotupdate/".length());
        String version = name.replace(".zip", "");
        if (!version.equals(latestUsdkver)) {
            StandInServer.reply(ex, 404, "text/plain", "no such bundle".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.reply(ex, 200, "application/zip", bundle(version));
    }

    static byte[] bundle(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry res = new ZipEntry("MixFixResApk.apk");
            res.setTime(0);
            zip.putNextEntry(res);
            zip.write(stamped(Files.readAllBytes(RES_APK.toPath()), version));
            ZipEntry patch = new ZipEntry("MixFixPatch.dex");
            patch.setTime(0);
            zip.putNextEntry(patch);
            zip.write(("MixSDK patch " + version).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The APK with its zip comment set to the version (the end record is its last 22 bytes). */
    private static byte[] stamped(byte[] apk, String version) {
        byte[] comment = ("MixSDK " + version).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[apk.length + comment.length];
        System.arraycopy(apk, 0, out, 0, apk.length);
        out[apk.length - 2] = (byte) comment.length;
        out[apk.length - 1] = 0;
        System.arraycopy(comment, 0, out, apk.length, comment.length);
        return out;
    }

    private static String md5(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
