/*
 * Persists app state in separate SharedPreferences files, one per kind of data: OTA info and
 * favourite modes stored as Gson JSON, plain strings for the server base URL and the picture path,
 * and one JSON device list per device type. Each save/get pair shares a file name and key, so
 * changing one side means changing the other. Readers deserialize with the same TypeToken the
 * writers used. saveBleLog does not use preferences; it appends text lines to a file in internal
 * storage.
 */
package com.vellenia.christmastreeled.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellenia.christmastreeled.entity.BleBean;
import com.vellenia.christmastreeled.entity.LightingChainsMode;
import com.vellenia.christmastreeled.entity.OtaInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.List;

public class SharedPreferencesUtils {

    public static void saveOta(Context context, OtaInfo otaInfo) {
        // Stores the whole object as one JSON string under "ota".
        SharedPreferences preferences = context.getSharedPreferences("Ota_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String otaJson = gson.toJson(otaInfo);
        editor.putString("ota", otaJson);
        editor.apply();
    }

    public static OtaInfo getOta(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Ota_info", Context.MODE_PRIVATE);
        // Before the first save the empty default is parsed, and Gson returns null for empty
        // input, so callers must expect null.
        String otaJson = preferences.getString("ota", "");
        Gson gson = new Gson();
        OtaInfo otaInfo = gson.fromJson(otaJson, OtaInfo.class);
        return otaInfo;
    }

    //升级服务器地址域名
    public static void saveOtaFileBaseUrl(Context context, String base_url) {
        // Kept in its own file, apart from Ota_info. Returns "" until a URL is saved.
        SharedPreferences preferences = context.getSharedPreferences("ota_file_base_url", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("base_url", base_url);
        editor.apply();
    }

    public static String getOtaFileBaseUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ota_file_base_url", Context.MODE_PRIVATE);
        return preferences.getString("base_url", "");
    }
    //圣诞树图片存储路径
    public static void savePicture(Context context, String filePath) {
        // Only the path string is stored, not the image itself.
        SharedPreferences preferences = context.getSharedPreferences("file_picture", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("file_path", filePath);
        editor.apply();
    }

    public static String getPicture(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("file_picture", Context.MODE_PRIVATE);
        return preferences.getString("file_path", "");
    }

    //已连接圣诞树设备
    public static void saveChristmasTreeConnDevice(Context context, List<BleBean> devices) {
        SharedPreferences preferences = context.getSharedPreferences("file_christmas_tree_device_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null list is saved as an empty string, which reads back as null, the same as never
        // having saved.
        if (devices == null) {
            editor.putString("christmas_tree_device_list", "");
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures List<BleBean> with its element type, so
            // Gson can write each BleBean field. The reader must use the same type.
            Type listType = new TypeToken<List<BleBean>>() {
            }.getType();
            String devicesString = gson.toJson(devices, listType);
            editor.putString("christmas_tree_device_list", devicesString);
        }
        editor.apply();
    }

    public static List<BleBean> getChristmasTreeConnDevice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("file_christmas_tree_device_list", Context.MODE_PRIVATE);
        String devicesString = preferences.getString("christmas_tree_device_list", "");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<BleBean>>() {
        }.getType();
        // For example, two saved devices form a JSON array of two objects, which comes back as a
        // list of two BleBean.
        List<BleBean> devices = gson.fromJson(devicesString, listType);
        return devices;
    }
    //已连接窗帘设备
    public static void saveCurtainConnDevice(Context context, List<BleBean> devices) {
        // Same scheme as the tree list, but with its own file and key, so saving one device type
        // never overwrites another.
        SharedPreferences preferences = context.getSharedPreferences("file_curtain_device_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (devices == null) {
            editor.putString("curtain_device_list", "");
        } else {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<BleBean>>() {
            }.getType();
            String devicesString = gson.toJson(devices, listType);
            editor.putString("curtain_device_list", devicesString);
        }
        editor.apply();
    }

    public static List<BleBean> getCurtainConnDevice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("file_curtain_device_list", Context.MODE_PRIVATE);
        String devicesString = preferences.getString("curtain_device_list", "");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<BleBean>>() {
        }.getType();
        List<BleBean> devices = gson.fromJson(devicesString, listType);
        return devices;
    }
    //已连接控制器设备
    public static void saveLightingChainsConnDevice(Context context, List<BleBean> devices) {
        // A third separate file and key for controller devices, handled like the other two lists.
        SharedPreferences preferences = context.getSharedPreferences("file_lighting_chains_device_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (devices == null) {
            editor.putString("lighting_chains_device_list", "");
        } else {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<BleBean>>() {
            }.getType();
            String devicesString = gson.toJson(devices, listType);
            editor.putString("lighting_chains_device_list", devicesString);
        }
        editor.apply();
    }

    public static List<BleBean> getLightingChainsConnDevice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("file_lighting_chains_device_list", Context.MODE_PRIVATE);
        String devicesString = preferences.getString("lighting_chains_device_list", "");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<BleBean>>() {
        }.getType();
        List<BleBean> devices = gson.fromJson(devicesString, listType);
        return devices;
    }

    //保存喜欢的模式
    public static void saveCollect(Context context, List<LightingChainsMode> modes) {
        SharedPreferences preferences = context.getSharedPreferences("collect_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Unlike the device savers, this has no null check; modes goes straight to Gson.
        Gson gson = new Gson();
        Type listType = new TypeToken<List<LightingChainsMode>>() {
        }.getType();
        String collectsJson = gson.toJson(modes, listType);
        editor.putString("collect", collectsJson);
        editor.apply();
    }

    public static List<LightingChainsMode> getCollect(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("collect_info", Context.MODE_PRIVATE);
        String collectsJson = preferences.getString("collect", "");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<LightingChainsMode>>() {
        }.getType();
        // Returns null before anything is saved, because the stored default is empty.
        List<LightingChainsMode> collects = gson.fromJson(collectsJson, listType);
        return collects;
    }

    public static void saveBleLog(Context context, String connLogs) {
        // Log file in the app-private files directory. Every call appends, and nothing here
        // truncates it.
        String path = context.getFilesDir().getAbsolutePath() + "/bleLog.txt";
        File f = new File(path);
        try {
            // A failure to create the file is only printed. The write below still runs and logs
            // its own error.
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //需要写入的内容
        String str = connLogs + "\r\n";
        try {
            // Mode "rwd" makes every write reach storage synchronously. Seeking to the current
            // length turns the write into an append.
            RandomAccessFile randomFile = new RandomAccessFile(f, "rwd");
            randomFile.seek(f.length());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            randomFile.write(str.getBytes());
            randomFile.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }
}
