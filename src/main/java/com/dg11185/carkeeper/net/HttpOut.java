/*
 * Base type for response objects that fill their own fields from a parsed JSON reply.
 */
package com.dg11185.carkeeper.net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpOut {

    public abstract void parseData(JSONObject data) throws JSONException;
}
