/*
 * Holds the three string fields of the OTA version reply with no setters, so only reflection such
 * as Gson fills them; toString prints all three for logs.
 */
package com.vellenia.christmastreeled.entity;

/**
 * The server's answer to the OTA last-version query (NetDataOta.lastVersion), read with Gson:
 * versionName (empty when there is no OTA), fileUrl (the path after the file base URL) and
 * versionNo.
 */
public class OtaFile {
    private String versionName;
    private String fileUrl;
    private String versionNo;

    public String getVersionName() {
        return versionName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVersionNo() {
        return versionNo;
    }

    @Override
    public String toString() {
        return "OtaFile{versionName='" + versionName + "', fileUrl='" + fileUrl + "', versionNo='" + versionNo + "'}";
    }
}
