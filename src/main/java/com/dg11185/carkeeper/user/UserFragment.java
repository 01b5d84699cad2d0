/*
 * Shows the user tab: the shop name, portrait and login name from the UserData singleton, plus a
 * version row built from VersionData, and sends every tap on its entries through the single
 * onClick switch. onCreateView sets needUpdate, which onClick later reads to choose between a
 * toast and the update dialog. Accepting that dialog opens a progress dialog and then starts a
 * download task that receives the same dialog, and cancelling the progress dialog cancels the task
 * held in downloadTask. Logging out, and a RESULT_OK back from the password screen, both clear the
 * user, open the login screen and finish the host activity.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.data.UserData;
import com.dg11185.carkeeper.data.VersionData;
import com.dg11185.carkeeper.home.WebViewActivity;
import com.dg11185.carkeeper.net.VersionDownloadTask;
import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.util.ImageLoaderConfig;
import com.dg11185.carkeeper.util.ImageShowListener;
import com.dg11185.carkeeper.util.Params;
import com.dg11185.carkeeper.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserFragment extends Fragment implements View.OnClickListener{
	/**
	 * Request code for the password screen; onActivityResult matches it to log the user out after
	 * a successful change.
	 */
	private static final int REQUEST_CODE_FINISH = 1;

	/**
	 * True when the installed version code is lower than the newest known one; it is set once per
	 * onCreateView, so the click handler sees the state from when the view was built.
	 */
	private boolean needUpdate;
	/**
	 * Latest download task; replaced on each download and read by the progress dialog's cancel
	 * listener.
	 */
	private VersionDownloadTask downloadTask;
	/**
	 * Progress dialog passed to the download task's constructor when a download starts.
	 */
	private ProgressDialog downloadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_user, container,
				false);
		// INVISIBLE rather than GONE keeps the return button's space in the title bar layout.
		rootView.findViewById(R.id.title_bar_return).setVisibility(View.INVISIBLE);
		TextView tv_title = (TextView) rootView.findViewById(R.id.title_bar_title);
		tv_title.setText(R.string.bottom_bar_user);

		TextView tv_name = (TextView) rootView.findViewById(R.id.shop_name);
		tv_name.setText(UserData.getInstance().name);

		/*用户评论*/
		rootView.findViewById(R.id.user_evaluate_group).setOnClickListener(this);
		rootView.findViewById(R.id.user_evaluate_activity).setOnClickListener(this);
		rootView.findViewById(R.id.shop_password).setOnClickListener(this);
		rootView.findViewById(R.id.shop_order).setOnClickListener(this);
		rootView.findViewById(R.id.shop_payment).setOnClickListener(this);
		rootView.findViewById(R.id.user_logout).setOnClickListener(this);
		rootView.findViewById(R.id.version_update).setOnClickListener(this);
		rootView.findViewById(R.id.about_us).setOnClickListener(this);

		ImageView imageView = (ImageView)rootView.findViewById(R.id.shop_portrait);
		// Loads the portrait URL asynchronously into the image view with the loader's display
		// options and listener.
		ImageLoader.getInstance().displayImage(UserData.getInstance().portrait, imageView,
				ImageLoaderConfig.init(1).getDisplayImageOptions(), new ImageShowListener());

		TextView userName = (TextView)rootView.findViewById(R.id.user_name);
		userName.setText(UserData.getInstance().loginName);

		TextView updateVersion = (TextView)rootView.findViewById(R.id.update_version);
		TextView updateOperator = (TextView)rootView.findViewById(R.id.update_operator);

		VersionData versionData = VersionData.getInstance();
		// Compares integer version codes, not names: for example current 3 and new 4 marks an
		// update, while equal codes show the current name.
		if(versionData.curVersionCode < versionData.newVersionCode) {
			needUpdate = true;
			updateVersion.setTextColor(getResources().getColor(R.color.primary_stress));
			updateVersion.setText("新版 V" + versionData.newVersionName);

			// The update control is made visible only here; in the other branch it keeps its
			// layout visibility.
			updateOperator.setVisibility(View.VISIBLE);
		} else {
			needUpdate = false;
			updateVersion.setText("当前 V" + versionData.curVersionName);
		}

		return rootView;
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {

		super.onInflate(activity, attrs, savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		Params params = new Params();

		// Each case matches one view registered in onCreateView; an id without a case does
		// nothing.
		switch(v.getId()) {
			case R.id.user_evaluate_group:
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("TITLE_NAME", "团购评论");
				intent.putExtra("FULL_URL", "http://shop.example/carshanghutongapp/Public/car/comment.html");
				startActivity(intent);
				break;
			case R.id.user_evaluate_activity:
				Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
				intent1.putExtra("TITLE_NAME", "活动评论");
				intent1.putExtra("FULL_URL", "http://shop.example/carshanghutongapp/Public/car/comment1.html");
				startActivity(intent1);
				break;
			case R.id.shop_password:
				// Started for a result so that onActivityResult can log the user out after the
				// password changes.
				startActivityForResult(new Intent(getActivity(),AlterPasswordActivity.class),REQUEST_CODE_FINISH);
			break;
			case R.id.shop_payment:
				Tools.showToast("暂未开放");
			break;
			case R.id.shop_order:
				Tools.showToast("暂未开放");
			break;
			case R.id.version_update:
				if(needUpdate) {
					showUpdateDialog();
				} else {
					Tools.showToast("很棒哟，当前已经是最新版本了！");
				}
				break;
			case R.id.about_us:
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
				break;
			case R.id.user_logout:
				UserData.logout();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				// Finishing the host activity keeps Back from returning to the logged-in screens.
				getActivity().finish();
			break;
		}
	}

	private void showUpdateDialog() {
		VersionData versionData = VersionData.getInstance();
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
		TextView updateContent = (TextView)dialogView.findViewById(R.id.update_content);
		updateContent.setText(versionData.updateContent);

		new AlertDialog.Builder(getActivity())
				.setTitle("存在新版本 " + versionData.newVersionName)
				.setView(dialogView)
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads updateUrl when the button is pressed, from the same VersionData
						// instance fetched above.
						initDownloadDialog(versionData.updateUrl);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	private void initDownloadDialog(String url) {
		downloadDialog = new ProgressDialog(getActivity());
		downloadDialog.setTitle("正在下载");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Touches outside the dialog do not cancel it; any cancel still reaches the listener
		// below.
		downloadDialog.setCanceledOnTouchOutside(false);

		downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The null check covers a cancel before autoDownLoad has created the task, and
				// isCancelled avoids cancelling it twice.
				if (downloadTask != null && !downloadTask.isCancelled()) {
					downloadTask.cancel(true);
				}
			}
		});
		downloadDialog.show();

		autoDownLoad(url);
	}

	private void autoDownLoad(String url) {
		// Splits the URL at its last slash and last dot: a URL ending in /dir/app.apk gives a base
		// ending in /dir/, name app and type .apk. The last dot must come after the last slash,
		// otherwise these substring calls throw.
		String tempFileType = url.substring(url.lastIndexOf("."), url.length());
		String tempFileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		String tempUrl = url.substring(0, url.lastIndexOf("/") + 1);

		// A new task per download; the field is overwritten so the cancel listener targets this
		// one.
		downloadTask = new VersionDownloadTask(downloadDialog);
		downloadTask.execute(tempUrl, tempFileName, tempFileType);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK acts; a cancelled or failed password change leaves the user logged in.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_FINISH:
					UserData.logout();
					startActivity(new Intent(getActivity(), LoginActivity.class));
					getActivity().finish();
					break;
			}
		}
	}
}
