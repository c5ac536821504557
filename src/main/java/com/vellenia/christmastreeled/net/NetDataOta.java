/*
 * Requests the latest OTA record for the current product by putting the product id and the
 * caller's productSub into a parameter map and passing it, with the callback, to the inherited
 * getDual.
 */
package com.vellenia.christmastreeled.net;

import android.util.Log;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;
import com.vellenia.net.NetInterface;

import java.util.HashMap;
import java.util.Map;

public class NetDataOta extends NetData {
    public void lastVersion(String productSub, AbsRequestBack<JsonElement> add) {
        Log.v("DESC", "获取最新的Ota版本");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("productId", NetInterface.getProductId());
        paramsMap.put("productSub", productSub);
        getDual(getFront() + "/sjtyApi/app/ota/last", paramsMap, null, add);
    }
}
