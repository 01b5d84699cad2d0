/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: the served jars fail the JVM's
 * bytecode verifier, so the app's page statistics calls land here and record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
