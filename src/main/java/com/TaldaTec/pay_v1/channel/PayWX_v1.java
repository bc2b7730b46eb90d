/*
 * Shows the trade in a layout and, on a confirm tap, runs a two-step WeChat payment through the
 * ipaynow plugin. First getOrderNo asks the pay server for an order from a pool thread, and the
 * reply reaches a main-looper handler that passes the whole result string to goToPay. goToPay
 * fills a PreSignMessageUtil from that string and from TradeInfo, checks connectivity, and starts
 * the GetMessage task. GetMessage asks the same server to sign the encoded pre-sign text.
 * onPostExecute then hands the signed text to the plugin, with PayResult as the result receiver.
 * The fields preSign, preSignStr and mPayData are shared between goToPay and GetMessage, so they
 * must be set before the task runs.
 */
package com.taldatec.pay_v1.channel;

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
import android.provider.Settings;
import android.text.TextUtils;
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
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay_v1.Constants_v1;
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
import org.json.JSONObject;

public class PayWX_v1 extends FrameLayout {

    /**
     * One instance is reused across taps; goToPay overwrites each field it sets before generating
     * the message.
     */
    private PreSignMessageUtil preSign = new PreSignMessageUtil();
    private ProgressDialog progressDialog = null;
    private Dialog mLoadingDialog = null;
    /**
     * The unsigned pre-sign text. GetMessage appends the returned signature to it to build the
     * string passed to the plugin.
     */
    private String preSignStr = null;
    private WechatPayPlugin mWeChatPlugin ;
    private Button mPayButton;
    /**
     * The URL-encoded preSignStr. GetMessage posts this field, not its own argument, so it must be
     * assigned before execute.
     */
    private String mPayData="";

    private TextView mPayUserName;
    private TextView mPayAmount;
    private TextView mPayProduct;
    /**
     * what values for mHandler. The success message carries the whole "code:..." result string,
     * and goToPay parses it.
     */
    public static final int GET_ORDER_ID_SUCCESS = 1;
    public static final int GET_ORDER_ID_FAILED = -1;

    private OnClickListener mListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getOrderNo();
        }
    };

    private Activity mActivity;

    public PayWX_v1(Activity context) {
        super(context);
        this.mActivity = context;
        initView();
    }


    private void initView(){
        View v = inflate(getContext(), ResourceTool.getResId(mActivity,"layout","lksdk_pay_wx_content"), null);
        addView(v);
        mPayUserName=(TextView) v.findViewWithTag("lksdk_pay_account");
        mPayAmount=(TextView) v.findViewWithTag("lksdk_pay_amount");
        mPayProduct=(TextView) v.findViewWithTag("lksdk_pay_product");
        mPayButton=(Button)v.findViewWithTag("lksdk_pay_btn_confirm");

        mPayUserName.setText(TradeInfo.mUserName);
        mPayAmount.setText(String.valueOf(TradeInfo.mAmount));
        mPayProduct.setText(TradeInfo.mProductName);
        mPayButton.setOnClickListener(mListener);
        // The plugin is initialized once per view and used later in onPostExecute.
        mWeChatPlugin = WechatPayPlugin.getInstance().init(mActivity);
    }


    /**
     * Bound to the main looper, so the dialogs, toasts and button changes below run on the UI
     * thread even when the HTTP callback does not.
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
                    // goToPay parses obj, so a malformed order string throws here and becomes the
                    // failure toast with the button enabled again.
                    try {
                        goToPay((String)msg.obj);
                    }catch (Exception e){
                        Toast.makeText(mActivity,ResourceTool.getStringValue(mActivity,"lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
                        mPayButton.setEnabled(true);
                    }
                    break;
                case GET_ORDER_ID_FAILED:
                    try {
                        mPayButton.setEnabled(true);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        String message=(String)msg.obj;
                        // Code 0 replies carry the server's message. Other failures carry null,
                        // which TextUtils.isEmpty turns into the default failure text.
                        if(TextUtils.isEmpty(message)){
                            message=ResourceTool.getStringValue(mActivity,"lksdk_pay_get_orderInfo_fail");
                        }
                        Toast.makeText(mActivity,message, Toast.LENGTH_LONG).show();
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(mActivity,ResourceTool.getStringValue(mActivity,"lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getOrderNo() {
        mLoadingDialog = BaseHelper.showProgress(mActivity, "", ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true, false, null);

        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {

                String payUrl = AppEnvironment.getBasePayUrl() + Constants_v1.PAY_WX_URL;
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                String method =  "charging";
                String passportName =  TradeInfo.mUserName;
                String channelId=Constants_v1.CHANNEL_WX;
                String gatewayId =  TradeInfo.mServerId;
                String gameId =  TradeInfo.mGameId;
                // The amount is read back from the text view, which initView filled from
                // TradeInfo.mAmount, rather than from TradeInfo itself.
                String chargeMoney =  mPayAmount.getText().toString();
                long time = System.currentTimeMillis();
                String tme = String.valueOf(time);
                // Same key scheme as the signing request: Base64 of Utils.orderToken over the game
                // id and the current millisecond time.
                byte[] token = Utils.orderToken(mActivity, gameId, tme);


                String key = new String(Base64.encodeBase64(token));

                params.add(new BasicNameValuePair("method", method));
                params.add(new BasicNameValuePair("passportName", passportName));
                params.add(new BasicNameValuePair("channelId", channelId));
                params.add(new BasicNameValuePair("gatewayId", gatewayId));
                params.add(new BasicNameValuePair("gameId", gameId));
                params.add(new BasicNameValuePair("chargeMoney", chargeMoney));
                params.add(new BasicNameValuePair("key", key));
                params.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));

                Logger.d("Obtian order info request !");
                HttpUtil.beginRequestWithPostUnDecode(payUrl, params, new HttpUtil.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.d("result="+result);
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            String payResult = jsonObject.optString("result");
                            // A code 1 reply is passed whole to goToPay, and a code 0 reply passes
                            // its second ':' field as the message. Any other code, an unparsable
                            // reply or a transport failure sends GET_ORDER_ID_FAILED with no text.
                            String code = payResult.split(":")[0];
                            if(code.equals("1")){
                                Message msg = mHandler.obtainMessage(GET_ORDER_ID_SUCCESS, payResult);

                                mHandler.sendMessage(msg);
                            }else if(code.equals("0")){
                                Message msg = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                                msg.obj=payResult.split(":")[1];
                                mHandler.sendMessage(msg);
                            }else{
                                Message msg = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            Message msg = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailed() {

                        Message msg = mHandler.obtainMessage(GET_ORDER_ID_FAILED);
                        mHandler.sendMessage(msg);
                    }
                });
            }

        });
    }
    /**
     * Worked example: "1:A100@u@6" gives orderNo "A100" (between the first ':' and the first '@'),
     * returnUrl "u" and payAmount "600", which the log reports in fen. Too few '@' fields throw,
     * and the handler catches this.
     */
    private void goToPay(String orderInfo) {

        // orderInfo is "code:orderNo@notifyUrl@amount"
        String orderNo = orderInfo.split(":")[1].split("@")[0];

        String[] fields = orderInfo.split("@");


        String returnUrl = orderInfo.split("@")[1];
        String payAmount = fields[2] + "00";
        Logger.d("=====ORDER_INFOR_SUCCESS=====");
        Logger.i("充值金额：" + payAmount + "分");
        preSign.appId = "YOUR_IPAYNOW_APP_ID";
        preSign.mhtOrderNo = orderNo;

        preSign.mhtOrderName = TradeInfo.mProductName;
        preSign.mhtOrderType = "01";
        preSign.mhtCurrencyType = "156";
        preSign.mhtOrderAmt = payAmount;
        preSign.mhtOrderDetail = TradeInfo.mProductName;
        // The start time is the device's current time, formatted as yyyyMMddHHmmss.
        preSign.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA).format(new Date());
        preSign.notifyUrl = returnUrl;
        preSign.mhtCharset = "UTF-8";
        preSign.mhtReserved = "";
        // With no active connected network, signing does not start. A dialog offers the wireless
        // settings screen, or a failure toast on the negative button, and the method then returns.
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            final String packageName = mActivity.getPackageName();
            try {
                // The package lookup only supplies the app icon for the dialog. If any step in
                // this block throws, the exception is printed and no dialog appears.
                ApplicationInfo applicationInfo = mActivity.getPackageManager()
                        .getApplicationInfo(
                                packageName,
                                PackageManager.GET_META_DATA);
                int appIcon = applicationInfo.icon;
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
                normalDialog.setIcon(appIcon);
                normalDialog.setTitle(ResourceTool.getStringValue(mActivity,"lksdk_pay_network_status"));
                normalDialog.setMessage(ResourceTool.getStringValue(mActivity,"lksdk_pay_settings_panel"));
                normalDialog.setPositiveButton(ResourceTool.getStringValue(mActivity,"lksdk_pay_yes"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS);
                                mActivity.startActivity(intent);
                            }
                        });
                normalDialog.setNegativeButton(ResourceTool.getStringValue(mActivity, "lksdk_pay_no"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_network_failure"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                normalDialog.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // This spinner cannot be cancelled and stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle(ResourceTool.getStringValue(mActivity,"lksdk_pay_progress_hint"));
        progressDialog.setMessage(ResourceTool.getStringValue(mActivity,"lksdk_pay_security_check"));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The channel type is set last but before generatePreSignMessage, so it is part of the
        // generated text.
        preSign.payChannelType = "13";
        preSignStr = preSign.generatePreSignMessage();
        GetMessage signTask = new GetMessage();
        mPayData= MerchantTools.urlEncode(preSignStr);
        signTask.execute(mPayData);
    }
    /**
     * Second server round trip. It posts the encoded pre-sign text with a new key under method
     * createSign and returns the complete text to pay with, or null.
     */
    public class GetMessage extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... payData) {
            Logger.i("doInBackground paydata:" + payData[0]);
            String needcheckmsg = null;
            String payUrl = AppEnvironment.getBasePayUrl() + Constants_v1.PAY_WX_URL;
            Map<String, String> params=new HashMap<>();
            String method = "createSign";

            params.put("method",method);
            params.put("gameId",TradeInfo.mGameId);
            params.put("paydata",mPayData);
            long time = System.currentTimeMillis();
            String tme = String.valueOf(time);
            byte[] token = Utils.orderToken(mActivity, TradeInfo.mGameId, tme);
            String key = new String(Base64.encodeBase64(token));
            params.put("key",key);
            try {
                needcheckmsg = HttpUtil.postClient(payUrl,params);

                if (needcheckmsg != null) {
                    JSONObject jsonObject = new JSONObject(needcheckmsg);
                    String payResult = jsonObject.optString("result");
                    String code = payResult.split(":")[0];
                    // Only code "1" gives a signature, its second ':' field; any other answer, no
                    // answer or an exception returns null, and no payment starts.
                    if (code.equals("1")) {
                        needcheckmsg = payResult.split(":")[1];
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
                // For pre-sign text P and signature S, the result is
                // "P&mhtSignature=S&mhtSignType=MD5".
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
            // Runs on the UI thread. It re-enables the button and closes the spinner whether or
            // not a signature came back.
            mPayButton.setEnabled(true);
            progressDialog.dismiss();
            Logger.i("请求信息：" + result);
            if (result == null) {
                Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_LONG).show();
                return;
            }
            // The plugin reports its outcome to the shared PayResult instance; this view does
            // nothing further with it.
            mWeChatPlugin.setCallResultReceiver(PayResult.getInstence()).pay(result);
        }
    }
}
