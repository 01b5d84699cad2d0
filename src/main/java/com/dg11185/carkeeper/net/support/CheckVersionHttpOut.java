/*
 * Reads the "version" object of a reply into the VersionData singleton and keeps a reference to
 * it, so getVersionData returns the instance the rest of the app also sees.
 */
package com.dg11185.carkeeper.net.support;

import com.dg11185.carkeeper.data.VersionData;
import com.dg11185.carkeeper.net.HttpOut;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionHttpOut extends HttpOut {

    private VersionData versionData;

    @Override
    public void parseData(JSONObject data) throws JSONException {
        // The fields are written into the shared instance, so each parse overwrites the values
        // from any earlier reply.
        versionData = VersionData.getInstance();

        // The reply must contain a "version" object, because the lines below read from it
        // directly.
        JSONObject version = data.optJSONObject("version");
        versionData.newVersionCode = version.optInt("versionCode");
        versionData.newVersionName = version.optString("versionName");
        versionData.lastVersionCode = version.optInt("basicVersionCode");
        // The regex matches a backslash followed by n in the text, so a two-character sequence
        // written as backslash-n becomes a real line break.
        versionData.updateContent = version.optString("content").replaceAll("\\\\n", "\n");
        versionData.updateUrl = version.optString("downUrl");
        versionData.updateDate = version.optString("updateDate");
    }

    public VersionData getVersionData() {
        return versionData;
    }
}
