/*
 * Copies productName, price and planName from the reply's "info" object into public strings. The
 * price stays as text and is not parsed as a number.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.net.HttpOut;

import org.json.JSONObject;

public class GainCashHttpOut extends HttpOut {

    public String name;
    public String price;
    public String suit;

    @Override
    public void parseData(JSONObject data) {
        JSONObject info = data.optJSONObject("info");
        name = info.optString("productName");
        price = info.optString("price");
        suit = info.optString("planName");
    }
}
