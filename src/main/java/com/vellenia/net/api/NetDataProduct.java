/*
 * Asks the server whether this product may still be used, sending NetInterface's product id as the
 * only query parameter. The boolean answer is meant to be read with ReBean.getBoolean.
 */
package com.vellenia.net.api;

import com.google.gson.JsonElement;
import com.vellenia.net.AbsRequestBack;
import com.vellenia.net.NetData;
import com.vellenia.net.NetInterface;

import java.util.HashMap;
import java.util.Map;

public class NetDataProduct extends NetData {

    /** Whether the product may still be used: data is a boolean, false = forbidden. */
    public void checkState(AbsRequestBack<JsonElement> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", NetInterface.getProductId());
        getDual(getFront() + "/sjtyApi/app/product/state", params, null, back);
    }
}
