/*
 * Sets the request's method name to common/decryptQRCode.do and parses the reply into a
 * DecodeHttpOut. That object exposes the decoded project, type and code strings.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.net.HttpIn;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodeHttpIn extends HttpIn<DecodeHttpOut> {

    public static final String METHOD_NAME = "common/decryptQRCode.do";

    public DecodeHttpIn() {
        setMethodName(METHOD_NAME);
    }

    @Override
    protected DecodeHttpOut parseData(JSONObject object) throws JSONException {
        DecodeHttpOut out = new DecodeHttpOut();
        out.parseData(object);
        return out;
    }
}
