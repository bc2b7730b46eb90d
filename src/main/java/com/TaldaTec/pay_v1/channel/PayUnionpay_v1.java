/*
 * Shows the pending trade's amount, product and user name from the static TradeInfo fields in an
 * inflated layout. When the confirm button is tapped, it asks the pay server for a UnionPay
 * transaction number and then starts the UnionPay pay activity. getOrderNo shows a progress dialog
 * and sends the request from a pool thread. Its callback turns the server's colon-separated result
 * into a Message on mHandler, so handleMessage runs on the thread that built the view.
 * handleMessage closes the dialog, then either starts UPPayAssistEx with the number or shows a
 * toast. The dialog has to exist before the first message arrives, and only getOrderNo creates it.
 */
package com.taldatec.pay_v1.channel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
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
import com.taldatec.pay.utils.HttpUtil;
import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay_v1.Constants_v1;
import com.lk.sdk.Utils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayUnionpay_v1 extends FrameLayout implements Handler.Callback {
    /**
     * The what value for a usable transaction number; every other reply is sent with the default
     * what 0 and lands in the default branch of handleMessage.
     */
    private final int GET_ORDERINFO_SUCCESS = 1;

    private TextView mAmountTextView;
    private TextView mProductInfoTextView;
    private TextView mUserNameTextView;
    private Handler mHandler = null;
    private Button mPayButton = null;
    private OnClickListener mPayClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is compared, not the view id, so the button must keep the same tag string
            // that init uses to find it.
            if(v.getTag().equals("lksdk_pay_btn_confirm")){
                openUnionpay();
            }

        }
    };

    private Activity mActivity;
    /**
     * Passed unchanged as the last argument of startPayByJAR.
     */
    private String mMode = "00";
    /**
     * Created by getOrderNo and read by handleMessage, so it stays null until the first tap.
     */
    private Dialog mLoadingDialog = null;

    public PayUnionpay_v1(Activity context) {
        super(context);
        this.mActivity = context;
        init();
    }


    /**
     * Views are found by tag rather than by id. Their texts are copied once from TradeInfo, so
     * later changes to TradeInfo do not show here.
     */
    private void init(){
        View v = inflate(getContext(), ResourceTool.getResId(mActivity,"layout","lksdk_pay_yl_content"), null);
        addView(v);
        mAmountTextView=(TextView) v.findViewWithTag("lksdk_pay_amount");
        mProductInfoTextView=(TextView) v.findViewWithTag("lksdk_pay_product");
        mUserNameTextView=(TextView) v.findViewWithTag("lksdk_pay_account");
        mPayButton=(Button) v.findViewWithTag("lksdk_pay_btn_confirm");
        mPayButton.setOnClickListener(mPayClickListener);
        mAmountTextView.setText(String.valueOf(TradeInfo.mAmount));
        mProductInfoTextView.setText(TradeInfo.mProductName);
        mUserNameTextView.setText(TradeInfo.mUserName);
        // This view is the callback and the Handler binds to the constructing thread's looper, so
        // replies from the pool thread come back to that thread.
        mHandler =new Handler(this);
    }

    private static final int PLUGIN_VALID = 0;
    private void openUnionpay(){
        getOrderNo();
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every reply, good or bad, re-enables the button and closes the progress dialog before
        // the branch on what.
        if(mPayButton!=null){
            mPayButton.setEnabled(true);
        }
        Logger.d("handleMessage:"+msg.obj);
        if(mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        switch (msg.what) {
            case GET_ORDERINFO_SUCCESS:{
                // An empty or missing transaction number is dropped silently, with no toast and no
                // payment.
                if(msg.obj!=null&&((String)msg.obj).length()!=0){
                    String tn = (String)msg.obj ;
                    Logger.d("tn is "+tn);
                    UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null, tn, mMode);
                }
                break;}
            default:{
                String messageInfo;
                // Code 0 replies carry the server's text in obj. Other codes, parse exceptions and
                // network failures carry null and fall back to the localized failure string.
                if(msg.obj!=null&&((String)msg.obj).length()!=0){
                    messageInfo=(String) msg.obj;
                }else{
                    messageInfo=ResourceTool.getStringValue(mActivity,"lksdk_pay_get_orderInfo_fail");
                }
                Toast.makeText(mActivity, messageInfo, Toast.LENGTH_SHORT).show();
                break;}
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * The dialog is shown on the calling thread before the request leaves, so it is always set
     * when handleMessage later reads it.
     */
    private void getOrderNo() {
        mLoadingDialog = BaseHelper.showProgress(mActivity, "", ResourceTool.getStringValue(mActivity, "lksdk_pay_get_orderid"), true, false, null);

        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                String payUrl = AppEnvironment.getBasePayUrl() + Constants_v1.PAY_UNIONPAY_URL;
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                String method =  "charging";
                String passportName =  TradeInfo.mUserName;
                String gatewayId =  TradeInfo.mServerId;
                String gameId =  TradeInfo.mGameId;
                String chargeMoney =  String.valueOf(TradeInfo.mAmount);
                // The key is the Base64 text of a token that Utils.orderToken builds from the game
                // id and the current millisecond time, so each request gets a fresh key.
                long time = System.currentTimeMillis();
                String tme = String.valueOf(time);
                byte[] token = Utils.orderToken(mActivity, gameId, tme);
                String key = new String(Base64.encodeBase64(token));


                params.add(new BasicNameValuePair("method", method));
                params.add(new BasicNameValuePair("passportName", passportName));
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
                            // The result is split on ':'. For "1:a:TN" the code is 1 and element
                            // 2, TN, becomes the transaction number; for "0:msg" element 1 is the
                            // message. A reply with too few fields throws and is caught below as a
                            // failure.
                            String code = payResult.split(":")[0];
                            if(code.equals("1")){
                                Message msg = mHandler.obtainMessage(GET_ORDERINFO_SUCCESS);
                                msg.obj = payResult.split(":")[2];
                                mHandler.sendMessage(msg);
                            }else if(code.equals("0")){
                                Message msg = mHandler.obtainMessage();
                                msg.obj = payResult.split(":")[1];
                                mHandler.sendMessage(msg);
                            }else{
                                Logger.d("get orderid failed !");
                                Message msg = mHandler.obtainMessage();
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = mHandler.obtainMessage();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A transport failure posts an empty message, which handleMessage reports
                        // with the default failure toast.
                        Message msg = mHandler.obtainMessage();
                        mHandler.sendMessage(msg);
                    }
                });
            }

        });
    }


}
