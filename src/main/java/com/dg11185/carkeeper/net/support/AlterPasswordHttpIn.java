/*
 * Sets the request's method name to mAccount/modifyPwd.do and turns the JSON reply into an
 * AlterPasswordHttpOut. That object's parseData reads nothing, so the returned object carries no
 * data.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.net.HttpIn;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPasswordHttpIn extends HttpIn<AlterPasswordHttpOut> {

    private static final String METHOD_NAME = "mAccount/modifyPwd.do";

    public AlterPasswordHttpIn() {
        setMethodName(METHOD_NAME);
    }

    @Override
    protected AlterPasswordHttpOut parseData(JSONObject object) throws JSONException {
        AlterPasswordHttpOut out = new AlterPasswordHttpOut();
        out.parseData(object);
        return out;
    }
}
