/*
 * Shows a WeChat Pay checkout panel built from the static TradeInfo fields and drives a
 * three-stage payment. First it creates an order on the pay server, then has the server sign the
 * plugin's pre-sign message, then hands the signed string to WechatPayPlugin. A button press calls
 * getOrderNo, whose pool thread posts GET_ORDER_ID_SUCCESS or GET_ORDER_ID_FAILED to mHandler on
 * the main looper. On success, goToPay fills the shared preSign object from the order JSON and, if
 * the device is online, starts the GetMessage task, which reads preSignStr and mPayData set just
 * before it runs. Its onPostExecute closes the spinner, re-enables the button and starts the
 * plugin with PayResult as receiver.
 */
package com.taldatec.pay.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.utils.MerchantTools;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.PayResult;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.lk.sdk.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************************************************/
/*                                                                                                             */
/*                                             微信支付SDK接口                                                 */
/*                                                                                                             */
/***************************************************************************************************************/

public class PayWX extends FrameLayout {

    /**
     * Message.what values posted by getOrderNo's HTTP callback and switched on in mHandler.
     */
    public static final int GET_ORDER_ID_SUCCESS = 1;

    public static final int GET_ORDER_ID_FAILED = -1;

    /**
     * Shared across stages: goToPay fills its fields and generates preSignStr from it, and a later
     * payment overwrites the same fields on the same object.
     */
    private PreSignMessageUtil preSign = new PreSignMessageUtil();

    private WechatPayPlugin mWeChatPlugin;

    private TextView mPayUserName;
    private TextView mPayAmount;
    private TextView mPayProduct;
    private Button mPayButton;

    private Activity mActivity;

    /**
     * Spinner shown by goToPay while the signature is fetched, and dismissed in
     * GetMessage.onPostExecute.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Loading dialog from getOrderNo. It is reassigned on every call, so the handler dismisses
     * only the most recent one.
     */
    private Dialog mLoadingDialog = null;

    /**
     * Unsigned message generated from preSign. GetMessage appends the signature and sign type to
     * it.
     */
    private String preSignStr = null;

    /**
     * URL-encoded form of preSignStr, sent to the signing endpoint as paydata.
     */
    private String mPayData = "";

    /**
     * Any click on the confirm button starts an order request, with no tag check.
     */
    private OnClickListener mListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getOrderNo();
        }
    };

    public PayWX(Activity context) {
        super(context);
        mActivity = context;
        initView();
    }

    /**
     * Children are found by tag, and the labels are set once from TradeInfo, so the amount label
     * holds the value later sent as chargeMoney.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(ResourceTool.getResId(mActivity, "layout", "lksdk_pay_wx_content"), null);
        this.addView(view);

        mPayUserName = (TextView) view.findViewWithTag("lksdk_pay_account");
        mPayAmount = (TextView) view.findViewWithTag("lksdk_pay_amount");
        mPayProduct = (TextView) view.findViewWithTag("lksdk_pay_product");
        mPayButton = (Button) view.findViewWithTag("lksdk_pay_btn_confirm");

        mPayUserName.setText(TradeInfo.mUserName);
        mPayAmount.setText(String.valueOf(TradeInfo.mAmount));
        mPayProduct.setText(TradeInfo.mProductName);
        mPayButton.setOnClickListener(mListener);

        // The plugin is obtained and initialised with the activity once per panel, so it is ready
        // before the pay call in onPostExecute.
        mWeChatPlugin = WechatPayPlugin.getInstance().init(mActivity);
    }

    /**
     * Bound explicitly to the main looper, so messages posted from the pool thread are handled on
     * the UI thread whichever thread built the panel.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_ORDER_ID_SUCCESS:

                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }

                    // goToPay can throw outside its own JSONException catch, for example a
                    // NumberFormatException when chargeMoney is not an integer. Such errors land
                    // here, which toasts the default failure text and re-enables the button.
                    try {
                        /**
                         * 获得支付信息
                         */
                        String payInfo = (String) msg.obj;

                        goToPay(payInfo);
                    } catch (Exception e) {
                        Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
                        mPayButton.setEnabled(true);
                    }
                    break;

                case GET_ORDER_ID_FAILED:
                    try {
                        mPayButton.setEnabled(true);

                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                        // A failure reply carries the server's msg text, while network errors and
                        // unparseable replies carry null. TextUtils.isEmpty treats null and ""
                        // alike, so both get the localized default.
                        String orderResult = (String) msg.obj;
                        if (TextUtils.isEmpty(orderResult)) {
                            orderResult = ResourceTool.getStringValue(mActivity,"lksdk_pay_get_orderInfo_fail");
                        }

                        Toast.makeText(mActivity, orderResult, Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();

                        Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }

    };

    /**
     * 获取订单号
     */
    private void getOrderNo() {

        // The two boolean arguments and the null last argument are passed straight to
        // BaseHelper.showProgress.
        mLoadingDialog = BaseHelper.showProgress(mActivity, "", ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true, false, null);

        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String payUrl = AppEnvironment.getBasePayUrl() + Constants.PAY_WX_URL;
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("method", "charging"));
                list.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));
                // A fixed channelId is sent with each order request made by this panel.
                list.add(new BasicNameValuePair("channelId", "33"));
                list.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));
                list.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));
                // chargeMoney is read from the amount label, which initView set to
                // String.valueOf(TradeInfo.mAmount), so it carries the same value as the UnionPay
                // request.
                list.add(new BasicNameValuePair("chargeMoney", mPayAmount.getText().toString()));
                // A fresh time-based key is built per request and Base64-encoded with
                // commons-codec.
                byte[] orderToken = Utils.orderToken(mActivity, TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
                String key = new String(Base64.encodeBase64(orderToken));
                list.add(new BasicNameValuePair("key", key));
                list.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));
                Logger.d("Obtian order info request !");
                HttpUtil.beginRequestWithPost(payUrl, list, new HttpUtil.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.d("result=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // On success the whole raw reply is passed on, not just msg, because
                            // goToPay needs orderId, callback and chargeMoney from it.
                            if (jsonObject.optString("result").equals("1")) {
                                Message message = mHandler.obtainMessage(GET_ORDER_ID_SUCCESS, result);
                                mHandler.sendMessage(message);
                            } else {
                                // On a server refusal the server's msg text becomes the toast text
                                // in mHandler.
                                Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                                message.obj = jsonObject.optString("msg");
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailed() {
                        Message message = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                        mHandler.sendMessage(message);
                    }
                });
            }
        });
    }

    /**
     * orderJson is the raw order JSON. preSign is filled from it. With an active connection, a
     * non-cancelable spinner is shown and GetMessage starts signing. Without one, the user is
     * offered the wireless settings screen.
     */
    private void goToPay(String orderJson) {
        String orderId = null;
        String returnUrl = null;
        String payAmount = null;
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            orderId = jsonObject.optString("orderId");
            returnUrl = jsonObject.optString("callback");
            // optString returns "" for a missing key, so trim() always has a string to work on.
            returnUrl = returnUrl.trim();
            payAmount = jsonObject.optString("chargeMoney");
            // chargeMoney is multiplied by 100, so "6" becomes "600", the figure the next log line
            // labels in fen. A non-integer value throws NumberFormatException, which the
            // JSONException catch below does not handle, so it reaches mHandler's catch.
            payAmount = String.valueOf(Integer.parseInt(payAmount) * 100);
            Logger.d("=====ORDER_INFOR_SUCCESS=====");
            Logger.i("充值金额：" + payAmount + "分");
            preSign.appId = "YOUR_IPAYNOW_APP_ID";

            preSign.mhtOrderNo = orderId;
            preSign.mhtOrderName = TradeInfo.mProductName; // 订单标题
            preSign.mhtOrderType = "01"; // 消费
            preSign.mhtCurrencyType = "156";
            preSign.mhtOrderAmt = payAmount;
            preSign.mhtOrderDetail = TradeInfo.mProductName; // 商品描述
            // The start time is the device clock formatted as a 14-digit year-to-second stamp.
            preSign.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()); //订单开始时间
            preSign.notifyUrl = returnUrl;
            preSign.mhtCharset = "UTF-8";
            preSign.mhtReserved = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // comes first.
        if (info != null && info.isConnected()) {

            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setTitle(ResourceTool.getStringValue(mActivity, "lksdk_pay_progress_hint"));
            progressDialog.setMessage(ResourceTool.getStringValue(mActivity, "lksdk_pay_security_check"));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            // The channel type is set only on the online path, just before the message is
            // generated from preSign.
            preSign.payChannelType = "13"; //这里的微信渠道号为固定值13

            // preSignStr must be set before the task starts, because doInBackground reads the
            // field when it builds the final string.
            preSignStr = preSign.generatePreSignMessage();

            GetMessage signTask = new GetMessage();
            // The task reads mPayData from the field rather than from its params argument, so this
            // assignment must come before execute.
            mPayData = MerchantTools.urlEncode(preSignStr);
            signTask.execute(mPayData);

        } else {
            /**
             * 若还是没有网络，直接提示“没有网络状态”
             */
            try {
                // 获取包信息，主要是应用app的log图标
                String packageName = mActivity.getPackageName();
                PackageManager packageManager = mActivity.getPackageManager();
                // Looks up the app's icon for the dialog. A lookup failure is caught below and no
                // dialog is shown.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA);

                int appIconResId = applicationInfo.icon;
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity); // 创建一个AlertDialog构造器
                builder.setIcon(appIconResId); // 设置图标，图片id即可
                builder.setTitle(ResourceTool.getStringValue(mActivity, "lksdk_pay_network_status")); // 设置标题
                builder.setMessage(ResourceTool.getStringValue(mActivity, "lksdk_pay_settings_panel")); // 设置内容

                builder.setPositiveButton(ResourceTool.getStringValue(mActivity, "lksdk_pay_yes"), new DialogInterface.OnClickListener() {
                    /**
                     * PositiveButton的点击事件
                     */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens the wireless settings screen; nothing retries the payment
                        // afterwards, so the user has to press the button again.
                        mActivity.startActivity(new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });

                builder.setNegativeButton(ResourceTool.getStringValue(mActivity, "lksdk_pay_no"), new DialogInterface.OnClickListener() {
                    /**
                     * 这里就是关闭时间触发的事件，一般消息框中默认的情况下，这样的按键是“取消”
                     */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mActivity,
                                ResourceTool.getStringValue(mActivity, "lksdk_pay_network_failure"),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the signing request off the UI thread and returns the full signed string for the
     * plugin, or null on any failure.
     */
    public class GetMessage extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String msg = params[0];
            String needcheckmsg = null;
            Logger.i("doInBackground paydata:" + msg);
            // The signing request carries the game id, the encoded pre-sign message and a fresh
            // time-based key built the same way as in getOrderNo.
            String payUrl = AppEnvironment.getBasePayUrl() + Constants.PAY_CREATE_WX_SIGN_URL;
            Map<String, String> args = new HashMap<String, String>();
            args.put("gameId", TradeInfo.mGameId);
            args.put("paydata", mPayData);

            byte[] orderToken = com.lk.sdk.Utils.orderToken(mActivity, TradeInfo.mGameId, String.valueOf(System.currentTimeMillis()));
            String key = new String(Base64.encodeBase64(orderToken));
            args.put("key", key);

            // Any failure (no reply, a reply that is not JSON, a result other than 1) returns null.
            try {
                needcheckmsg = HttpUtil.postClient(payUrl, args);
                Logger.d("WX createSIGN->" + needcheckmsg);
                JSONObject jsonObject = new JSONObject(needcheckmsg);
                if (needcheckmsg != null) {
                    // The log shows the raw reply's second ':'-separated piece with quotes
                    // removed. A reply with no ':' throws here and is caught as a failure, giving
                    // null.
                    Logger.d("needcheckmsg.split[1] :" + needcheckmsg.split(":")[1].replace("\"", ""));
                    if (jsonObject.optString("result").equals("1")) {
                        needcheckmsg = jsonObject.optString("signature");
                    } else {
                        return null;
                    }
                }
                Logger.d("needcheckmsg ->  :" + needcheckmsg);
                // Appends the server's signature and the MD5 sign type to the unsigned message.
                // For example, "a=1&b=2" with signature "xyz" becomes
                // "a=1&b=2&mhtSignature=xyz&mhtSignType=MD5".
                needcheckmsg = preSignStr + "&" + "mhtSignature=" + needcheckmsg + "&mhtSignType=MD5";
            } catch (Exception e) {
                e.printStackTrace();
                needcheckmsg = null;
            }
            return needcheckmsg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. The button and spinner are reset before the result is
            // checked, so both the failure and success paths leave the panel usable.
            mPayButton.setEnabled(true);
            progressDialog.dismiss();
            Logger.i("请求信息：" + result);
            if (result == null) {
                Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
                return;
            }
            // The plugin's outcome goes to the PayResult.getInstence() receiver, and this panel
            // does nothing further after starting the payment.
            mWeChatPlugin.setCallResultReceiver(PayResult.getInstence()).pay(result);
        }
    }
}
