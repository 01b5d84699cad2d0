/*
 * Sets the request's method name to groupon/getByCouponCode and parses the reply into a
 * GainCashHttpOut. Unlike the other requests, this parseData is public and declares no
 * JSONException.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.net.HttpIn;

import org.json.JSONObject;

public class GainCashHttpIn extends HttpIn<GainCashHttpOut> {

    private static final String METHOD_NAME = "groupon/getByCouponCode";

    public GainCashHttpIn() {
        setMethodName(METHOD_NAME);
    }

    @Override
    public GainCashHttpOut parseData(JSONObject data) {
        GainCashHttpOut out = new GainCashHttpOut();
        out.parseData(data);
        return out;
    }
}
