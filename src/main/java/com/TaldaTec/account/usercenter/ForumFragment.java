/*
 * Shows the forum page in a WebView with JavaScript enabled and wide-viewport scaling, loading the
 * configured forum URL each time the fragment resumes. A WebViewClient shows the shared progress
 * hint while a page loads and hides it when the page finishes, skipping both once the activity is
 * finishing. Back presses step back through the page history and close the activity when no
 * history is left.
 */
package com.taldatec.account.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldatec.account.BaseFragment;
import com.taldatec.account.utils.RTools;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.HintHelper;

/**
 * 描述：论坛模块
 */
public class ForumFragment extends BaseFragment {
    private WebView webView;
    /**
     * Captured in onCreateView so the WebView callbacks can check that the activity exists and is
     * not finishing before touching the progress hint.
     */
    private Activity mActivity;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(RTools.getLayout(ownerActivity, "lksdk_account_forum_layout"), null);

        webView = (WebView) view.findViewWithTag("lksdk_webview_content");
        mActivity = getActivity();

        WebSettings webSettings = webView.getSettings();
        //启用JavaScript并让页面适应屏幕宽度
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (null != mActivity && !mActivity.isFinishing()) {
                    HintHelper.showProgress(mActivity);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != mActivity && !mActivity.isFinishing()) {
                    HintHelper.dismissProgress();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here reloads the page on every return to this fragment. A fixed address is used
        // when the config's forum URL is empty.
        webView.loadUrl(TextUtils.isEmpty(AppEnvironment.getConfig().getForumUrl()) ?
                "http://forum.example" : AppEnvironment.getConfig().getForumUrl());
    }

    @Override
    protected boolean onBackPressed() {
        boolean someThingHandled = false;
        // Returns true only when the WebView stepped back a page. Otherwise the activity is
        // finished and false is returned.
        if (webView.canGoBack()) {
            // 返回网页的上一个页面
            webView.goBack();
            someThingHandled = true;
        } else {
            getActivity().finish();
        }
        return someThingHandled;
    }
}
