/*
 * Requests a payment order: getOrder posts the item id and payment platform to order/ and delivers
 * the parsed OrderBean through the caller's callback.
 */
package com.lorvotra.core.rest;

import com.lorvotra.core.bean.OrderBean;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ObjectRCB;

public class PayRest extends Rest {

    public static void getOrder(String id, String platform, ObjectRCB<OrderBean> orcb) {
        HttpParameter params = new HttpParameter();
        params.add("id", id);
        params.add("platform", platform);
        POST("order/", params, orcb);
    }


}
