/*
 * Lets the merchant scan a coupon code and, after a lookup, confirm its verification in
 * WebViewActivity. The scan button starts CaptureActivity for a result. onActivityResult takes the
 * returned code, posts a GainCashHttpIn lookup and, on success, hands the code with the returned
 * name and price to popDialog. Confirming the dialog opens the mixedVerify page, while cancelling
 * just dismisses it. mActivity, set in onAttach, is the context for both the scanner Intent and
 * the dialog.
 */
package com.dg11185.carkeeper.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dg11185.scan.CaptureActivity;

public class RqcodeFragment extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	
	/**
	 * Request code used to match the scanner's reply in onActivityResult.
	 */
	private static final int REQUEST_CODE_CASH = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rqcode, container, false);
		rootView.findViewById(R.id.home_rqcode_scan).setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.home_rqcode_scan:
				Intent intent = new Intent(mActivity, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CASH);
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three checks must hold, so a cancelled scan, a reply to another request or a missing
		// Intent is ignored and no network call is made.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CASH && data != null) {
			final String code = data.getStringExtra("CASH_CODE");
			
			GainCashHttpIn in = new GainCashHttpIn();
			in.addData("couponCode", code, true);
			in.setActionListener(new HttpIn.ActionListener<GainCashHttpOut>() {
				@Override
				public void onSuccess(GainCashHttpOut result) {
					popDialog(code, result.name, result.price);
				}

				@Override
				public void onFailure(String errInfo) {
					// The server's NOT_FOUND marker is replaced by a fixed user message; any other
					// error text is shown as received.
					if(errInfo.equals("NOT_FOUND")) {
						Tools.showToast("您所查询的团购券不存在！");
					} else {
						Tools.showToast(errInfo);
					}
				}
			});
			
			HttpClient.post(in);
		}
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
		// Touching outside does not close the dialog, but setCancelable(true) below still lets the
		// back key dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnClickListener(new ShopDialog.OnClickListener() {
			@Override
			public void onPositiveClick(Dialog dialog) {
				dialog.dismiss();
				
				Params param = new Params();
				// The scanned code gets a TGQ prefix and a comma, so a scanned ABC123 is sent as
				// verifyNo TGQ,ABC123.
				String changedCode = "TGQ," + code;
				param.addData("verifyNo", changedCode);
				param.addData("merchantId", UserData.getInstance().id);
				param.addData("merchantName", UserData.getInstance().name);
				param.addData("areaNum", UserData.getInstance().areaNum);
				
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("TITLE_NAME", "验证结果");
				intent.putExtra("METHOD_NAME", "/Verify/mixedVerify");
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
}
