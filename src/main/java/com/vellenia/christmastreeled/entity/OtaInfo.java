/*
 * Holds one downloaded firmware's version name, version code and local file path, all set once by
 * the constructor and never changed. Only the name and the path have getters, so nothing here
 * reads versionCode back.
 */
package com.vellenia.christmastreeled.entity;

/**
 * The firmware file last downloaded for OTA, stored with Gson by SharedPreferencesUtils: the field
 * names are the stored format.
 */
public class OtaInfo {
    private String versionName;
    private String versionCode;
    private String filePath;

    public OtaInfo(String versionName, String versionCode, String filePath) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.filePath = filePath;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFilePath() {
        return filePath;
    }
}
