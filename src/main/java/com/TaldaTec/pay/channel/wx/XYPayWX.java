package com.taldatec.pay.channel.wx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.MD5;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.utils.AppUtil;
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能:微信支付界面
 */
public class XYPayWX extends FrameLayout implements IPayWX {

    /*
     * =======================================================
     * 成员变量
     * =======================================================
     */
    public static final int GET_ORDER_ID_SUCCESS = 1;               // 获取订单成功
    public static final int GET_ORDER_ID_FAILED = -1;               // 获取订单失败

    /**
     * Host activity, used for resources, toasts and the progress dialog, and to launch the payment
     * intent so that its result returns to this activity.
     */
    private Activity mActivity;                                              // Context引用
    private TextView mPayUserName, mPayAmount, mPayProduct;                 // 充值信息
    private Button mPayButton;
    /**
     * Created on the first confirm click in getOrderNo and null until then, so every dismiss
     * checks for null first.
     */
    private Dialog mLoadingDialog = null;                                           // 加载提示


    /**
     * The view is built at once, so TradeInfo must already hold the trade when this runs; later
     * changes to TradeInfo do not reach the displayed text.
     */
    public XYPayWX(Activity context) {
        super(context);
        mActivity = context;
        initView();
    }

    @Override
    public void initView() {
        // Layout and widgets are found by resource name and by view tag, so the layout must
        // contain views tagged exactly as below or the casts yield null and setText throws.
        View view = inflate(getContext(), ResourceTool.getResId(mActivity, "layout", "lksdk_pay_wx_content"), null);
        addView(view);
        mPayUserName = (TextView) view.findViewWithTag("lksdk_pay_account");
        mPayAmount = (TextView) view.findViewWithTag("lksdk_pay_amount");
        mPayProduct = (TextView) view.findViewWithTag("lksdk_pay_product");
        mPayButton = (Button) view.findViewWithTag("lksdk_pay_btn_confirm");
        mPayUserName.setText(TradeInfo.mUserName);
        // This displayed text is read back later as chargeMoney and signed, so the requested
        // amount is TradeInfo.mAmount as it stood at construction.
        mPayAmount.setText(String.valueOf(TradeInfo.mAmount));
        mPayProduct.setText(TradeInfo.mProductName);
        mPayButton.setOnClickListener(mListener);
    }

    private OnClickListener mListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // If the WeChat package is not installed, the flow stops with a toast and no request
            // is sent.
            if (!AppUtil.checkApp(mActivity, "com.tencent.mm")) {
                Toast.makeText(mActivity,
                        "请安装微信客户端!",
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                getOrderNo();
            }
        }
    };

    private void getOrderNo() {

        // 显示加载提示
        mLoadingDialog = BaseHelper.showProgress(mActivity, "", ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"),
                true, false, null);

        // The network request runs on the shared pool, off the UI thread; every outcome comes back
        // through mHandler.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {

                // 拼接URL
                String payUrl = new StringBuilder(String.valueOf(AppEnvironment
                        .getBasePayUrl()))
                        .append(Constants.PAY_XY_WX_URL)
                        .toString();
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));
                // The values 39 and AND_WAP appear both as parameters and inside the signed string
                // below, so a change in one place must be made in the other as well or the key no
                // longer matches.
                list.add(new BasicNameValuePair("channelId", "39"));
                list.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));
                list.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));
                list.add(new BasicNameValuePair("chargeMoney", mPayAmount.getText().toString()));
                list.add(new BasicNameValuePair("roleId", TradeInfo.mRoleId));
                list.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));
                list.add(new BasicNameValuePair("deviceInfo", "AND_WAP"));
                list.add(new BasicNameValuePair("mchAppName", AppUtil.getAppName(mActivity)));
                list.add(new BasicNameValuePair("mchAppId", AppUtil.getPackageName(mActivity)));
                // MD5 of the values joined with no separators, in an order that differs from the
                // parameter list. For example, user a, game 1, server 2 and amount 6 with empty
                // custom info and role give a12396AND_WAP followed by the app name and package
                // name. A null field is appended as the text null.
                String key = MD5.getMD5(new StringBuilder()
                        .append(TradeInfo.mUserName)
                        .append(TradeInfo.mGameId)
                        .append(TradeInfo.mServerId)
                        .append("39")
                        .append(mPayAmount.getText().toString())
                        .append(TradeInfo.mCustomInfo)
                        .append(TradeInfo.mRoleId)
                        .append("AND_WAP")
                        .append(AppUtil.getAppName(mActivity))
                        .append(AppUtil.getPackageName(mActivity))
                        .toString()
                );
                // The digest is sent lower-cased, and Locale.CHINESE fixes the case rule
                // independent of the device locale.
                list.add(new BasicNameValuePair("key", key.toLowerCase(Locale.CHINESE)));

                Logger.d("Obtian order info request !");

                // 请求服务器
                HttpUtil.beginRequestWithPost(payUrl,
                        list,
                        new HttpUtil.RequestCallback() {

                            @Override
                            public void onSuccess(String result) {
                                // 解析服务器返回数据
                                Logger.d("result=" + result);
                                try {

                                    JSONObject jsonObject = new JSONObject(result);
                                    // Only a result field equal to the text 1 counts as success. A
                                    // missing field gives an empty string from optString and is
                                    // treated as a failure that carries the msg text.
                                    if (jsonObject.optString("result").equals("1")) { // 成功
                                        // The whole reply string is passed on because parse reads
                                        // the callback field from it again.
                                        Message message = mHandler.obtainMessage(GET_ORDER_ID_SUCCESS, result);
                                        mHandler.sendMessage(message);

                                    } else { // 返回出错
                                        Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                                        message.obj = jsonObject.optString("msg");
                                        mHandler.sendMessage(message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // An unparseable reply sends a failure with no text, so the
                                    // handler falls back to the generic failure string.
                                    Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                                    mHandler.sendMessage(message);
                                }
                            }

                            @Override
                            public void onFailed() {
                                // A transport failure follows the same path as a rejected order.
                                Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                                mHandler.sendMessage(message);
                            }
                        });
            }
        });
    }

    /**
     * Bound to the main looper so that toasts, button and dialog updates run on the UI thread
     * whichever thread posts the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The dialog is not dismissed here; parse dismisses it once the pay link is found,
                // and a failure there comes back as GET_ORDER_ID_FAILED.
                case GET_ORDER_ID_SUCCESS: {
                    try {
                        parse((String) msg.obj);
                    } catch (Exception e) {
                        Toast.makeText(mActivity,
                                ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"),
                                Toast.LENGTH_LONG)
                                .show();
                        mPayButton.setEnabled(true);
                    }
                }
                break;
                case GET_ORDER_ID_FAILED: {
                    try {
                        mPayButton.setEnabled(true);
                        // 关闭加载提示
                        if (mLoadingDialog != null) mLoadingDialog.dismiss();
                        // obj is null after a network error, a JSON error or a failure in parse,
                        // and empty when the server sent no msg; both cases fall back to the
                        // generic failure text.
                        String orderResult = (String) msg.obj;
                        if (TextUtils.isEmpty(orderResult))
                            orderResult = ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail");
                        Toast.makeText(mActivity,
                                orderResult,
                                Toast.LENGTH_LONG)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity,
                                ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            }
        }
    };

    /**
     * Runs on the pool: it reads the callback URL from the order reply, fetches that page with
     * GET, and cuts the pay link out of the returned text.
     */
    private void parse(final String payInfo) {

        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {

                    JSONObject jsonObject = new JSONObject(payInfo);
                    String url = jsonObject.optString("callback");
                    HttpUtil.beginRequestWithGet(url,
                            new HttpUtil.RequestCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    // 从返回页面中截取微信支付链接
                                    int start = result.indexOf("weixin://wap/pay?");
                                    // When the prefix is missing, start is -1 and end is forced to
                                    // -1, so substring is never called with a negative start.
                                    int end = start < 0 ? -1 : result.indexOf("\"", start);
                                    // A missing prefix, or a prefix with no closing quote, both go
                                    // to onFailed.
                                    if (end < 0) {
                                        onFailed();
                                        return;
                                    }
                                    result = result.substring(start, end);
                                    Logger.d("reulst=" + result);
                                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(result));
                                    // Started for a result with IPayWX.WX_REQEUST_CODE so the host
                                    // activity can recognise the return from WeChat.
                                    mActivity.startActivityForResult(intent, IPayWX.WX_REQEUST_CODE);
                                }

                                @Override
                                public void onFailed() {
                                    Logger.d("Parse wxpay local url failed.");
                                    // Reuses the order failure message, so the user sees the
                                    // failure toast and the confirm button is enabled.
                                    mHandler.sendEmptyMessage(GET_ORDER_ID_FAILED);
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
