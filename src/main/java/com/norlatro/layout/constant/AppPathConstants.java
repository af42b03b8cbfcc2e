package com.norlatro.layout.constant;

/**
 * File names and folders of the SDK: the resource APK carried in the assets and its copy in the
 * app's files dir, the patch folders, and the cache folder under external storage.
 */
public class AppPathConstants {

    /** The resource APK in the app's assets. */
    public static final String assetResApkName = "NorlaTroRes.apk";

    /** Its copy in the files dir, the one the resource loader opens. */
    public static final String resApkName = "NorlaTroRes.apk";

    /** Where the copy is unpacked, under the files dir. */
    public static final String resOutputDir = "NorlaTroRes";

    /**
     * Folder names only, without separators; callers join them to a base directory.
     */
    public static final String patchPath = "MixFixPatch";

    public static final String patchMetaPath = "MixFixPatchMeta";

    /**
     * Top SDK folder; CACHE_FOLDER_PATH is meant as a folder name inside it.
     */
    public static final String YL_FOLDER_PATH = "NorlaTro";

    public static final String CACHE_FOLDER_PATH = "Cache";
}
