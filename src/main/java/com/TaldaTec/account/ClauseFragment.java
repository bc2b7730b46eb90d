/*
 * Shows the terms page in a WebView and lets the user close it. The panel is sized from the shared
 * UI width. The page comes from the configured protocol URL, or a built-in address when none is
 * set. getInstance hands out one shared instance. The close button pops the owner activity's back
 * stack.
 */
package com.taldatec.account;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.taldatec.account.utils.RTools;
import com.taldatec.common.AppEnvironment;

public class ClauseFragment extends BaseFragment implements View.OnClickListener{

    private WebView webView;
    /**
     * Created lazily by getInstance and kept for later calls; the check-then-create is not
     * synchronized, so calls are expected from one thread.
     */
    private static ClauseFragment _instance;
    public static ClauseFragment getInstance(){
        if (_instance == null){
            _instance = new ClauseFragment();
        }
        return _instance;
    }
    
    /**
     * Public, so the framework can re-create the fragment when it restores the activity; callers use
     * getInstance().
     */
    public ClauseFragment(){
        
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(RTools.getLayout(ownerActivity,"lksdk_account_clause_fragment"), null);
        View rootPanel = view.findViewWithTag("ll_clause_panel");
        int width = AppEnvironment.mUIWidth;
        // Height is four fifths of the width, multiplied before dividing in integer math, e.g.
        // width 1000 gives 4000/5 = 800.
        int height = AppEnvironment.mUIWidth*4/5;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
        rootPanel.setLayoutParams(lp);
        webView=(WebView)view.findViewById(RTools.getId(ownerActivity,"webview"));
        view.findViewById(RTools.getId(ownerActivity, "fl_clause")).setOnClickListener(this);
        view.findViewWithTag("btn_close").setOnClickListener(this);
        // setLayerType only exists from Honeycomb on, so older devices skip the software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link clicks inside this WebView instead of handing them to
                // another app.
                return false;
            }
        });
        WebSettings settings=webView.getSettings();

        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        settings.setTextSize(WebSettings.TextSize.SMALLER);

        // A null or empty protocol URL falls back to the built-in address.
        webView.loadUrl(TextUtils.isEmpty(AppEnvironment.getConfig().getProtocolUrl()) ? "http://www.company.example/articles-237-7022.shtml" : AppEnvironment.getConfig().getProtocolUrl());
        return view;
    }

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// fl_clause also reports here, but only a view tagged btn_close pops the back stack; any
		// other click does nothing.
		if ("btn_close".equals(tag)){
			ownerActivity.manager.popBackStack();
		}
	}
	
	
}
