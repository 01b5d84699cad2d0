/*
 * Fills the UserData singleton from the "account" object inside the reply's "data" object. No
 * result object is kept, so callers read the logged-in user from UserData afterwards.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.MainApp;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.net.HttpOut;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpOut extends HttpOut {

    @Override
    public void parseData(JSONObject object) throws JSONException {
        JSONObject data = object.optJSONObject("data");
        // The id stored here is what DataFragment later sends as merchantId.
        UserData userData = UserData.getInstance();

        JSONObject account = data.optJSONObject("account");
        userData.id = account.optString("merchantId");
        userData.name = account.optString("merchantName");
        userData.loginName = account.optString("loginName");
        userData.areaNum = account.optString("areaNum");
        // The portrait is not taken from the reply. It is built from the server_address string
        // resource followed by a fixed image path.
        userData.portrait = MainApp.getInstance().getString(R.string.server_address)
                + "trafficRes/carSeries/yiche/BENTIAN/JIEDE_0.jpg";
    }
}
