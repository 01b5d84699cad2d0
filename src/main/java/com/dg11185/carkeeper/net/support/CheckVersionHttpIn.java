/*
 * Sets the request's method name to version/getLatest and hands the JSON reply to a new
 * CheckVersionHttpOut. That object writes the version details into the shared VersionData
 * instance.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.net.HttpIn;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionHttpIn extends HttpIn<CheckVersionHttpOut> {

    private static final String METHOD_NAME = "version/getLatest";

    public CheckVersionHttpIn() {
        setMethodName(METHOD_NAME);
    }

    @Override
    protected CheckVersionHttpOut parseData(JSONObject data) throws JSONException {
        CheckVersionHttpOut out = new CheckVersionHttpOut();
        out.parseData(data);
        return out;
    }
}
