/*
 * Sets the request's method name to mAccount/login.do and parses the reply with LoginHttpOut. That
 * object stores the account details in the shared UserData instance.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.net.HttpIn;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpIn extends HttpIn<LoginHttpOut> {

    private static final String METHOD_NAME = "mAccount/login.do";

    public LoginHttpIn() {
        setMethodName(METHOD_NAME);
    }

    @Override
    protected LoginHttpOut parseData(JSONObject object) throws JSONException {
        LoginHttpOut out = new LoginHttpOut();
        out.parseData(object);
        return out;
    }
}
