/*
 * A payment view for Alipay that shows the trade from TradeInfo and, on confirm, runs three steps
 * in sequence. getNewOrderInfo posts the order request from a pool thread and reports to mHandler
 * as ORDER_INFOR_SUCCESS or ORDER_INFOR_FAIL. On success, pay builds a quoted key=value order
 * string from the reply and GetMessage has the server sign it. openZFB then appends the signature
 * and calls the Alipay PayTask on a new thread. The outcome returns to mHandler as RQF_PAY, where
 * ResultChecker turns it into a status that chooses which PayResult is shown. mHandler uses the
 * main looper, so all dialogs, toasts and result screens run on the UI thread.
 */
package com.taldatec.pay.channel.zfb;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.TaldaTecPayActivity;
import com.taldatec.pay.PayResult;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.lk.sdk.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能:支付宝支付界面
 */
public class PayZFB extends FrameLayout {

    /*
     * =======================================================
     * 成员变量
     * =======================================================
     */
    private Activity mActivity;                                              // Context引用
    private TextView mAmountTextView, mProductTextView, mAccountTextView;   // 显示金额、商品、充值账号控件
    private Button mPayButton;                                              // 充值按钮
    /**
     * Shown by getNewOrderInfo and dismissed only when the order step reports back; it is not
     * shown during signing or payment.
     */
    private Dialog mLoadingDialog = null;                                           // 加载提示

    /**
     * Builds the view at once, so TradeInfo must be filled before construction.
     */
    public PayZFB(Activity context) {
        super(context);
        mActivity = context;
        Logger.d("PayZFB");
        init();
    }

    private void init() {
        // Uses the activity's inflater with a tag lookup, so the layout must contain views tagged
        // exactly as below.
        View view = mActivity.getLayoutInflater().
                inflate(
                        ResourceTool.getResId(mActivity, "layout", "lksdk_pay_zfb_content"),
                        null
                );

        addView(view);
        mAmountTextView = (TextView) view.findViewWithTag("lksdk_pay_amount");
        mProductTextView = (TextView) view.findViewWithTag("lksdk_pay_product");
        mAccountTextView = (TextView) view.findViewWithTag("lksdk_pay_account");
        mPayButton = (Button) view.findViewWithTag("lksdk_pay_btn_confirm");
        mPayButton.setOnClickListener(mClickListener);
        mAmountTextView.setText(String.valueOf(TradeInfo.mAmount));
        mProductTextView.setText(TradeInfo.mProductName);
        mAccountTextView.setText(TradeInfo.mUserName);
    }

    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is attached only to the confirm button, which is found by this same
            // tag, so the check matches whenever the button is clicked.
            if (v.getTag().equals("lksdk_pay_btn_confirm")) //发起订单请求
                getNewOrderInfo();
        }
    };

    /**
     * Background threads, the AsyncTask and the HTTP callbacks all post here, and the main looper
     * keeps the UI work on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AlixId.RQF_PAY: {
                    String notification = ResourceTool
                            .getStringValue(getContext(), "lksdk_pay_notification");
                    // The raw SDK result goes into ResultChecker's static field, which getResult
                    // and parseResult read, so this assignment must come before those calls.
                    ResultChecker.sResult = (String) msg.obj;
                    try {
                        // 获取交易状态码，具体状态代码请参看文档

                        String result = ResultChecker.getResult();
                        String status = ResultChecker.parseResult();

                        Logger.d("pay zfb result=" + result
                                + "pay zfb status=" + status);

                        // Status 9000 shows success, 6001 shows nothing and leaves the view open,
                        // and any other status shows failure. An empty result text is replaced by
                        // a resource string before it is shown.
                        if ("9000".equals(status)) {
                            if (result.equals(""))
                                result = ResourceTool.getStringValue(mActivity, "lksdk_pay_success");
                            PayResult.getInstence().showResult(mActivity, result, TaldaTecPayActivity.PAY_STATUS.SUCCESS);
                        } else if ("6001".equals(status)) {
                            if (result.equals(""))
                                ResourceTool.getStringValue(mActivity, "lksdk_pay_cancel");

                        } else {
                            if (result.equals(""))
                                result = ResourceTool.getStringValue(mActivity, "lksdk_pay_fail");
                            PayResult.getInstence().showResult(mActivity, result, TaldaTecPayActivity.PAY_STATUS.FAILED);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while reading the result shows the generic notification as
                        // a failure.
                        PayResult.getInstence().showResult(mActivity, notification, TaldaTecPayActivity.PAY_STATUS.FAILED);
                    }
                }
                break;
                // The whole order reply goes to pay, which reads orderId, callback and chargeMoney
                // from it.
                case AlixId.ORDER_INFOR_SUCCESS: {
                    //关闭loading框
                    if (mLoadingDialog != null)
                        mLoadingDialog.dismiss();
                    String orderInfo = (String) msg.obj;
                    pay(orderInfo);
                }
                break;
                case AlixId.ORDER_INFOR_FAIL: {
                    //关闭loading框
                    if (mLoadingDialog != null)
                        mLoadingDialog.dismiss();
                    try {
                        // obj holds the server msg when the order was rejected and is null after
                        // network or JSON errors; in that case the generic failure text is shown.
                        if (!TextUtils.isEmpty((String) msg.obj))
                            Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getContext(), ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderInfo_fail"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }

    };


    /**
     * @方法:pay
     * @返回:void
     * @说明:生成订单信息，并开始支付
     */
    public void pay(String orderJson) {

        try {

            // The charged amount comes from the server's chargeMoney, not from TradeInfo.mAmount,
            // so the server decides what is paid.
            JSONObject jsonObject = new JSONObject(orderJson);
            String orderId = jsonObject.optString("orderId");        // 订单ID
            String returnUrl = jsonObject.optString("callback");    // 返回URL
            String payAmount = jsonObject.optString("chargeMoney");

            Logger.d("=====ORDER_INFOR_SUCCESS=====");
            Logger.d(orderId);
            Logger.d(returnUrl);
            Logger.d("充值金额：" + payAmount);
            // 构造支付订单参数列表
            StringBuilder sb = new StringBuilder();
            // Each field is written as key="value" and the fields are joined by &, for example
            // partner="P"&out_trade_no="42"&subject="Gem". The server signs this exact text, so it
            // must reach openZFB unchanged.
            sb.append("partner=\"");                                    // 合作伙伴ID
            sb.append(PartnerConfig.PARTNER);
            sb.append("\"&out_trade_no=\"");
            sb.append(orderId);                                         // 订单ID此处需要唯一不然有可能支付失败
            sb.append("\"&subject=\"");                                 // 商品标题
            sb.append(TradeInfo.mProductName);
            sb.append("\"&body=\"");                                    // 商品描述
            sb.append(TradeInfo.mProductName);
            sb.append("\"&total_fee=\"");                               // 支付金额
            sb.append(payAmount);
            sb.append("\"&notify_url=\"");                              // 服务器异步返回URL
            // Only the two URLs are URL-encoded here; the ids, subject and body are inserted as
            // they are.
            sb.append(URLEncoder.encode(returnUrl, "UTF-8"));
            sb.append("\"&service=\"mobile.securitypay.pay");           // 接口名称
            sb.append("\"&_input_charset=\"UTF-8");                     // 参数编码，固定值
            sb.append("\"&return_url=\"");                              // 回调url
            sb.append(URLEncoder.encode("http://m.alipay.com", "UTF-8"));
            sb.append("\"&payment_type=\"1");                           // 支付类型， 固定值
            sb.append("\"&seller_id=\"");                               // 卖家id
            sb.append(PartnerConfig.SELLER);
            // Sets a payment timeout of 50 minutes.
            sb.append("\"&it_b_pay=\"50m");                             // 超时时间
            sb.append("\"");

            // 到服务器拉取数据
            GetMessage signTask = new GetMessage(new String(sb));
            signTask.execute("");

        } catch (Exception e) {
            // A bad order reply is only logged; the loading dialog is already dismissed, so the
            // view returns to idle.
            e.printStackTrace();
        }
    }

    /**
     * Appends the server signature and the sign type to the order string, then calls the Alipay
     * SDK on its own thread, because PayTask.pay blocks until the user finishes.
     */
    private void openZFB(String sign, String payData) {

        String info = payData;

        try {

            // sign进行URL编码，参数需为UTF-8编码
            sign = URLEncoder.encode(sign, "UTF-8");
            // For a signature ab+c, info ends with &sign="ab%2Bc"&sign_type="RSA".
            info += "&sign=\"" + sign + "\"&" + getSignType();
            Logger.d("start pay-------------------------");
            Logger.d("info = " + info);
            final String orderInfo = info;
            Thread payThread = new Thread(new Runnable() {

                public void run() {

                    // result stays empty if the SDK throws, and that empty text is still sent as
                    // RQF_PAY after the error toast, so the handler decides the outcome from it.
                    String result = "";
                    try {
                        PayTask alipay = new PayTask(mActivity);

                        result = alipay.pay(orderInfo); // 发起支付宝支付
                    } catch (Exception e) {
                        // Toasts must be shown on the UI thread, so this one is posted to
                        // mHandler.
                        mHandler.post(new Runnable() {

                            public void run() {
                                BaseHelper.showToast(mActivity, "lksdk_pay_zfb_remote_call_eror");
                            }
                        });
                        e.printStackTrace();
                    }

                    Logger.d("result = " + result);
                    Message msg = mHandler.obtainMessage(AlixId.RQF_PAY, result);
                    mHandler.sendMessage(msg);
                }
            });

            payThread.start();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(
                    getContext(),
                    ResourceTool.getStringValue(mActivity, "lksdk_pay_zfb_remote_call_failed"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground returns the server signature, or null; onPostExecute passes it to openZFB
     * together with the same requestData, so the signed text and the sent text are one string.
     */
    public class GetMessage extends AsyncTask<String, Integer, String> {

        private String requestData;

        public GetMessage(String requestData) {
            this.requestData = requestData;
        }

        @Override
        protected String doInBackground(String... params) {

            // 拼接URL
            String payUrl = new StringBuilder(String.valueOf(
                    AppEnvironment
                            .getBasePayUrl()))
                    .append(Constants.PAY_CREATE_ALIPAY_SIGN_URL)
                    .toString();

            Logger.d("Obtain signature for alipay !");
            String needcheckmsg = null;
            try {

                Map<String, String> args = new HashMap<String, String>();
                // 游戏ID
                args.put("gameId", TradeInfo.mGameId);
                // 待签名请求参数
                args.put("paydata", URLEncoder.encode(requestData, "utf-8"));

                // The key is the token from Utils.orderToken for the game id and the current time
                // in milliseconds, Base64-encoded, so each request gets a fresh one.
                byte[] bytes = Utils.orderToken(mActivity, TradeInfo.mGameId, "" + System.currentTimeMillis());
                String key = new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes));
                args.put("key", key);
                // 请求签名服务器，获取签名
                String reply = HttpUtil.postUndecodeClient(payUrl, args);

                // A null reply, a result other than 1, or any exception all leave needcheckmsg
                // null.
                if (reply != null) {

                    JSONObject jsonObject = new JSONObject(reply);

                    // 成功
                    if (jsonObject.optString("result").equals("1")) {
                        needcheckmsg = jsonObject.optString("signature");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return needcheckmsg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // 处理返回结果
            Logger.d("Obtain signature result:" + result);
            // Runs on the UI thread; even a null signature is passed on, and openZFB reports that
            // case.
            openZFB(result, requestData);
        }
    }

    /**
     * sign_type="RSA"
     */
    private String getSignType() {

        return "sign_type=\"RSA\"";
    }

    /**
     * Unlike the WeChat flow, this request sends method=charging and a time-based token key
     * instead of an MD5 over the fields, and it takes the amount from TradeInfo.mAmount directly.
     */
    private void getNewOrderInfo() {

        // 显示加载提示
        mLoadingDialog = BaseHelper.showProgress(mActivity, "", ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"),
                true, false, null);

        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {

                // 拼接URL
                String payUrl = new StringBuilder(String.valueOf(AppEnvironment
                        .getBasePayUrl()))
                        .append(Constants.PAY_MONEY_ZFB_URL)
                        .toString();

                // 设置请求参数
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("method", "charging"));                             // 方法名
                list.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));              // 用户名
                list.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));                 // 区ID
                list.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));                      // 游戏ID
                list.add(new BasicNameValuePair("chargeMoney", String.valueOf(TradeInfo.mAmount))); // 充值金额
                // The key is built the same way as in GetMessage, from the game id and the current
                // time in milliseconds.
                byte[] bytes = Utils.orderToken(mActivity, TradeInfo.mGameId, "" + System.currentTimeMillis());
                String key = new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes));
                list.add(new BasicNameValuePair("key", key));
                list.add(new BasicNameValuePair("code", TradeInfo.mCustomInfo));

                Logger.d("Obtian order info request !");

                // 请求服务器
                HttpUtil.beginRequestWithPost(payUrl,
                        list,
                        new HttpUtil.RequestCallback() {

                            @Override
                            public void onSuccess(String result) {
                                Logger.d("result=" + result);
                                // 解析服务器返回数据
                                try {

                                    JSONObject jsonObject = new JSONObject(result);
                                    // Success requires result to equal the text 1, and the full
                                    // reply is forwarded for pay to read.
                                    if (jsonObject.optString("result").equals("1")) { // 成功
                                        Message message = mHandler.obtainMessage(AlixId.ORDER_INFOR_SUCCESS, result);
                                        mHandler.sendMessage(message);
                                    } else {  // 返回出错
                                        Message message = mHandler.obtainMessage(AlixId.ORDER_INFOR_FAIL);
                                        // opt returns null when msg is missing, and the handler
                                        // then shows the generic failure text.
                                        message.obj = jsonObject.opt("msg");
                                        mHandler.sendMessage(message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Message message = mHandler.obtainMessage(AlixId.ORDER_INFOR_FAIL);
                                    mHandler.sendMessage(message);
                                }
                            }

                            @Override
                            public void onFailed() {
                                // A network failure is reported like a rejected order, with no
                                // text.
                                Message message = mHandler.obtainMessage(AlixId.ORDER_INFOR_FAIL);
                                mHandler.sendMessage(message);
                            }
                        });
            }
        });
    }
}
