/*
 * Response type with no fields: parseData ignores the JSON it is given.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.net.HttpOut;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPasswordHttpOut extends HttpOut {

    @Override
    public void parseData(JSONObject object) throws JSONException {
    }
}
