/*
 * Asks the server for the base URL of its web files, sending the product id as a query parameter.
 * The answer is a string, read with ReBean.getString, and server file paths are appended to it.
 */
package com.vellenia.net.api;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;
import com.vellenia.net.NetInterface;

import java.util.HashMap;
import java.util.Map;

public class NetDataSysInfo extends NetData {

    /** The URL that the server's file paths (such as an OTA file's) are appended to: data is a string. */
    public void getWebFileBaseUrl(AbsRequestBack<JsonElement> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", NetInterface.getProductId());
        getDual(getFront() + "/sjtyApi/app/sysInfo/webFileBaseUrl", params, null, back);
    }
}
