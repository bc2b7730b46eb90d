/*
 * Shows the game announcement page in a WebView panel sized from the screen, or closes the host
 * activity when the config turns notices off. getInstance hands out one shared instance. Both the
 * close button and the host's back handling, which this screen always passes on, end the activity.
 */
package com.taldatec.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.taldatec.account.utils.RTools;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;

/**
 * 公告页面
 */
public class NoticeFragment extends BaseFragment implements View.OnClickListener{

	private WebView webView;

	/**
	 * Shared instance returned by getInstance, so repeated openings reuse the same fragment.
	 */
	private static NoticeFragment _instance;
	public NoticeFragment(){}

	public static NoticeFragment getInstance(){
		if(_instance == null) {
			_instance = new NoticeFragment();
		}

		return _instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//是否弹出公告
		if (!AppEnvironment.getConfig().isShowNoticeDialog()) {
			Logger.d("isShowNoticeDialog() : ->false");
			ownerActivity.finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_notice_fragment"), null);

		//是否显示公告
		View ll_clause_panel = view.findViewWithTag("ll_clause_panel");
		if (AppEnvironment.getConfig().isShowNoticeDialog()) {
			ll_clause_panel.setVisibility(View.VISIBLE);
		}
		//公告大小为屏幕的 70% X 80%
		int noticeWidth  = AppEnvironment.screenWidth/10 *7;
		int noticeHeight  = AppEnvironment.screenHeight/10 *8;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(noticeWidth,noticeHeight);
		ll_clause_panel.setLayoutParams(params);

		webView = (WebView)view.findViewById(RTools.getId(ownerActivity,"webview"));

		view.findViewWithTag("btn_close").setOnClickListener(this);

		//关闭硬件加速
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		//设置透明背景
		webView.setBackgroundColor(Color.TRANSPARENT);

		//配置webview
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//允许加载混合内容
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		//加载游戏公告
		webView.loadUrl("http://notice.sdk.example/getnotice?id="+AppEnvironment.getInstance().getGameId());
		return view;
	}

	@Override
	protected boolean onBackPressed() {

		// Always true, so LKAccountActivity's confirmation branch handles back and finishes on
		// this screen.
		return true;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// The close button is matched by its view tag and ends the whole host activity, not just
		// this screen.
		if ("btn_close".equals(tag)) {
			ownerActivity.finish();
		}
	}
	@Override
	public void onStart() {
		super.onStart();

	}

}
