/*
 * Takes a coupon number typed by the merchant and opens the verification page for it in
 * WebViewActivity. A tap on the commit button goes through onClick to doCommit, which rejects
 * blank input. It then reaches checkTicket, which picks a coupon type from the number's length and
 * passes the merchant's identity from UserData plus the number as URL parameters. The input method
 * manager fetched in onCreate and the EditText bound in onCreateView are both needed later by
 * onDestroyView to close the keyboard.
 */
package com.dg11185.carkeeper.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.net.HttpClient;
import com.dg11185.carkeeper.net.HttpIn;
import com.dg11185.carkeeper.net.support.GainCashHttpIn;
import com.dg11185.carkeeper.net.support.GainCashHttpOut;
import com.dg11185.carkeeper.ui.ShopDialog;
import com.dg11185.carkeeper.util.Params;
import com.dg11185.carkeeper.util.Tools;

public class GroupFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity, stored in onAttach; popDialog uses it as the context of the confirmation
	 * dialog.
	 */
	private Activity mActivity;
	private EditText editText;
	private InputMethodManager manager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once here, before any view exists, and kept for onDestroyView; getActivity() is
		// available at this point because onCreate follows onAttach.
		manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_group, container, false);
		editText = (EditText) rootView.findViewById(R.id.home_group);
		rootView.findViewById(R.id.home_group_commit).setOnClickListener(this);
		return rootView;
	}
	
	private void doCommit() {
		// Leading and trailing spaces are trimmed first, so input made only of spaces counts as
		// empty and just shows a toast without navigating.
		String info = editText.getText().toString().trim();
		if(info.length() == 0) {
			Tools.showToast("请输入券号");
		} else {
			checkTicket(info);
		}
	}
	
	private void checkTicketInfo(final String info) {
		GainCashHttpIn in = new GainCashHttpIn();
		in.addData("couponCode", info, true);
		in.setActionListener(new HttpIn.ActionListener<GainCashHttpOut>() {
			@Override
			public void onSuccess(GainCashHttpOut result) {
				popDialog(info, result.name, result.price);
			}

			@Override
			public void onFailure(String errInfo) {
				if(errInfo.equals("NOT_FOUND")) {
					Tools.showToast("您所查询的团购券不存在！");
				} else {
					Tools.showToast(errInfo);
				}
			}
		});
		HttpClient.post(in);
	}
	
	private void checkTicket(String info) {
		Params param = new Params();
		// Only two lengths are accepted: a 12-character number sends type 0 and a 14-character one
		// sends type 1, while a 13-character entry shows a toast and returns before any Intent is
		// built.
		if(info.length() == 12) {
			param.addData("type", "0");
		} else if (info.length() == 14) {
			param.addData("type", "1");
		} else {
			Tools.showToast("请输入正确券号");
			return;
		}
		param.addData("merchantId", UserData.getInstance().id);
		param.addData("merchantName", UserData.getInstance().name);
		param.addData("couponNum", info);
		
		// WebViewActivity appends the text from param.getData() straight after METHOD_NAME to form
		// the page URL, so this path makes no HTTP call from the fragment itself.
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("TITLE_NAME", "验证结果");
		intent.putExtra("METHOD_NAME", "/Verify/doVerifyCoupon");
		intent.putExtra("PARAMS", param.getData());
		startActivity(intent);
	}
	
	private void popDialog(final String code, final String groupName, final String price) {
		ShopDialog dialog = new ShopDialog(mActivity, R.style.ShopDialog) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				setContentView(R.layout.dialog_check);
				super.onCreate(savedInstanceState);
				TextView tv_content = (TextView) findViewById(R.id.shop_dialog_content);
				tv_content.setText("\t\t你将验证本店 " + groupName + "（" + price + "元）团购券。");
			}
		};
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnClickListener(new ShopDialog.OnClickListener() {
			@Override
			public void onPositiveClick(Dialog dialog) {
				dialog.dismiss();
				
				Params param = new Params();
				param.addData("loginName", code);
				param.addData("merchantId", UserData.getInstance().id);
				param.addData("merchantName", UserData.getInstance().name);
				param.addData("areaNum", UserData.getInstance().areaNum);
				
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("TITLE_NAME", "验证结果");
				intent.putExtra("METHOD_NAME", "/Verify/doVerifyCoupon");
				intent.putExtra("PARAMS", param.getData());
				startActivity(intent);
			}
			@Override
			public void onNegativeClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Only the commit button is registered with this listener; any other id falls through the
		// switch and does nothing.
		switch(v.getId()) {
			case R.id.home_group_commit:
				doCommit();
				break;
		}
	}
	
	@Override
	public void onDestroyView() {
		// Runs before super.onDestroyView, while editText is still attached to a window, so its
		// token can dismiss a keyboard left open from typing the number.
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		super.onDestroyView();
	}
}
