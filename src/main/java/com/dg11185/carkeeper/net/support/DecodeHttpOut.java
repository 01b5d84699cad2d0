/*
 * Copies projName, busType and codeVal from the reply's "data" object into three public strings.
 * optString gives an empty string for any key that is absent.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.net.HttpOut;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodeHttpOut extends HttpOut {

    public String project;
    public String type;
    public String code;

    @Override
    public void parseData(JSONObject object) throws JSONException {
        JSONObject data = object.optJSONObject("data");
        project = data.optString("projName");
        type = data.optString("busType");
        code = data.optString("codeVal");
    }
}
