/*
 * Wraps a platform Dialog whose caller-supplied layout must contain a positive and a negative
 * view, and forwards taps on them to one registered callback. The caller sets the content view and
 * then shows the dialog. onCreate wires both views to this object, and onClick maps the tapped
 * view's id to the matching callback, passing the dialog itself so the handler can dismiss it.
 */
package com.dg11185.carkeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dg11185.carkeeper.R;

/**
 * 对话框
 */
public class ShopDialog extends Dialog implements View.OnClickListener {

    /**
     * Callback pair for the two buttons. Neither method is invoked unless a listener was
     * registered, and the dialog does not dismiss itself, so the handlers decide that.
     */
    public interface OnClickListener {

        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);

    }

    private OnClickListener mListener;

    public ShopDialog(Context context) {
        super(context, R.style.ShopDialog);
    }

    public ShopDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view_positive = findViewById(R.id.shop_dialog_positive);
        View view_negative = findViewById(R.id.shop_dialog_negative);
        if (view_positive == null || view_negative == null) {// 没放到setContentView方法之后执行，抛出异常提醒
            throw new RuntimeException("you must call setContentView before.");
        }
        view_positive.setOnClickListener(this);
        view_negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_dialog_positive:
                if (mListener != null) {
                    mListener.onPositiveClick(this);
                }
                break;
            case R.id.shop_dialog_negative:
                if (mListener != null) {
                    mListener.onNegativeClick(this);
                }
                break;
            default:
                break;
        }
    }

}
