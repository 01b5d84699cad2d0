/*
 * The platform ProgressDialog under the app's own type, with no added behavior.
 */
package com.dg11185.carkeeper.ui;

import android.content.Context;

/**
 * 进度对话框
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
