/*
 * Shows a UnionPay checkout panel filled from the static TradeInfo fields. When its confirm button
 * is pressed, it fetches a transaction number from the pay server and passes it to the UnionPay
 * plugin. The press leads to getOrderNo, which shows a loading dialog and posts a form request on
 * the shared thread pool. The HTTP callback turns the reply into a Message for mHandler.
 * handleMessage then runs on the handler's looper, dismisses that dialog, and either launches
 * UnionPay with the returned number or shows a toast. mLoadingDialog is shared between these
 * steps, so getOrderNo must have run before any message arrives.
 */
package com.taldatec.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.ThreadPoolManager;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.channel.zfb.BaseHelper;
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.lk.sdk.Utils;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback so the result of the network request reaches views and toasts
 * only through the handler, not from the callback thread.
 */
public class PayUnionpay extends FrameLayout implements Handler.Callback{

    private TextView mAmountTextView;
    private TextView mProductInfoTextView;
    private TextView mUserNameTextView;
    private Activity mActivity;
    private Handler mHandler = null;
    private Button mPayButton = null;
    /**
     * Dispatches on the clicked view's tag, so only the view tagged lksdk_pay_btn_confirm starts
     * the order request.
     */
    private OnClickListener mPayClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag().equals("lksdk_pay_btn_confirm")) {
                openUnionpay();
            }
        }
    };
    /**
     * Passed unchanged as the last argument of UPPayAssistEx.startPay.
     */
    private String mMode = "00";

    public PayUnionpay(Activity activity) {
        super(activity);
        mActivity = activity;
        init();
    }

    /**
     * The layout is looked up by name through ResourceTool and its children by tag rather than by
     * id. The three labels are set once here, so later changes to TradeInfo show only in a newly
     * built panel.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(ResourceTool.getResId(mActivity,"layout", "lksdk_pay_yl_content"), null);
        addView(view);

        mAmountTextView = (TextView) view.findViewWithTag("lksdk_pay_amount");
        mProductInfoTextView = (TextView) view.findViewWithTag("lksdk_pay_product");
        mUserNameTextView = (TextView) view.findViewWithTag("lksdk_pay_account");
        mPayButton = (Button) view.findViewWithTag("lksdk_pay_btn_confirm");

        mPayButton.setOnClickListener(mPayClickListener);
        mAmountTextView.setText(String.valueOf(TradeInfo.mAmount));
        mProductInfoTextView.setText(TradeInfo.mProductName);
        mUserNameTextView.setText(TradeInfo.mUserName);

        // Created without an explicit looper, the handler binds to the looper of the thread
        // running the constructor, and handleMessage runs there.
        mHandler = new Handler(this);
    }

    private void openUnionpay() {
        getOrderNo();
    }

    private static final int PLUGIN_VALID = 0;

    /**
     * Every reply path ends here: the button is re-enabled and the loading dialog closed whatever
     * the outcome. A success message with a non-empty transaction number opens UnionPay, while a
     * success with an empty one does nothing more. Any other what value, which is 0 for messages
     * from obtainMessage() with no arguments, shows msg.obj or, when that is null or empty, the
     * localized lksdk_pay_get_orderInfo_fail text. Returning false lets the Handler also run its
     * own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mPayButton != null) {
            mPayButton.setEnabled(true);
        }
        Logger.d("handleMessage:" + msg.obj);
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (msg.what == GET_ORDERINFO_SUCCESS) {
            if (msg.obj != null && ((String) msg.obj).length() != 0) {
                String tn = (String) msg.obj;
                Logger.d("tn is " + tn);
                UPPayAssistEx.startPay(mActivity, null, null, tn, mMode);
            }
        } else {
            String messageInfo;
            if (msg.obj != null && ((String) msg.obj).length() != 0) {
                messageInfo = (String) msg.obj;
            }else {
                messageInfo = ResourceTool.getStringValue(mActivity,"lksdk_pay_get_orderInfo_fail");
            }
            Toast.makeText(mActivity, messageInfo, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Failure messages are sent with what left at 0, so only this value marks success in
     * handleMessage.
     */
    private final int GET_ORDERINFO_SUCCESS = 1;//获取订单成功
    private Dialog mLoadingDialog = null;

    private void getOrderNo() {
        mLoadingDialog = BaseHelper.showProgress(mActivity,
                "",
                ResourceTool.getStringValue(mActivity,"lksdk_pay_get_orderid"), true, false, null);
        // The request runs off the calling thread, and every outcome reaches the UI only as a
        // message to mHandler.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String payUrl = AppEnvironment.getBasePayUrl() + Constants.PAY_UNIONPAY_URL;
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("method", "charging"));
                list.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));
                list.add(new BasicNameValuePair("gatewayId", TradeInfo.mServerId));
                list.add(new BasicNameValuePair("gameId", TradeInfo.mGameId));
                list.add(new BasicNameValuePair("chargeMoney", String.valueOf(TradeInfo.mAmount)));
                // The key field is a token from Utils.orderToken, built from the game id and the
                // current time in milliseconds and Base64-encoded with commons-codec, so each
                // request gets a fresh key.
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
                            // Only a result field equal to the string "1" counts as success, and
                            // then msg carries the transaction number. A missing result field
                            // gives "" from optString and falls to the failure branch, whose
                            // message has no text, so the default toast is shown.
                            if (jsonObject.optString("result").equals("1")) {
                                Logger.d("payResultCode.equals1");
                                Message message = mHandler.obtainMessage(GET_ORDERINFO_SUCCESS);
                                message.obj = jsonObject.optString("msg");
                                mHandler.sendMessage(message);
                            } else {
                                Logger.d("get orderid failed !");
                                Message message = mHandler.obtainMessage();
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = mHandler.obtainMessage();
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailed() {
                        Message message = mHandler.obtainMessage();
                        mHandler.sendMessage(message);
                    }
                });

            }
        });
    }

}
