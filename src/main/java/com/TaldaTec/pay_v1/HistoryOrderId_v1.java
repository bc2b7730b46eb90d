/*
 * Shows payment history in a full-screen dialog and pages through it with a server session rather
 * than page numbers. onCreate builds the view and starts the first MyAsyncTask; each load-more tap
 * starts another. The first request asks for "begin" and captures the JSESSIONID cookie into
 * sessionId. Later requests send that cookie back by hand and ask for "next". Replies are
 * URL-decoded and checked for a leading "0" status, then jsonAnalysis appends their orders to
 * mOrderInfoBean, which the list adapter displays.
 */
package com.taldatec.pay_v1;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.pay.adapter.ListViewAdapter;
import com.taldatec.pay.bean.OrderInfo;
import com.taldatec.pay.bean.TradeInfo;
import com.taldatec.pay.utils.ResourceTool;
import com.lk.sdk.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderId_v1 extends Dialog implements View.OnClickListener{
	private Activity mActivity;
	private ImageButton mBackButton;
	private TextView	mRecordAmountTextView;
	private TextView	mLoadMore;
	private ListView 	mListView;
	private ListViewAdapter mListViewAdapter;
	private List<OrderInfo> mOrderInfoBean = new ArrayList<OrderInfo>();
	/**
	 * Empty until a reply carries a JSESSIONID cookie; whether it is empty decides both the Cookie
	 * header and whether pageIndex is "begin" or "next".
	 */
	private String sessionId = "";

	public HistoryOrderId_v1(Activity activity){
		super(activity,ResourceTool.getResId(activity, "style", "dialogfullwindowstyle"));

		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = getLayoutInflater().inflate(ResourceTool.getResId(mActivity, "layout", "lksdk_pay_record_view"), null);
		setContentView(contentView);
		contentView.findViewWithTag("lksdk_pay_title_bill").setVisibility(View.GONE);
		mRecordAmountTextView = (TextView)contentView.findViewWithTag("lksdk_history_record_amount");
		mListView = (ListView)contentView.findViewWithTag("lksdk_history_payrecord_listview");
		mBackButton = (ImageButton)contentView.findViewWithTag("lksdk_pay_title_back_btn_pre");
		mLoadMore = (TextView)contentView.findViewWithTag("lksdk_history_charge_record");

		mBackButton.setOnClickListener(this);
		mLoadMore.setOnClickListener(this);

		new MyAsyncTask().execute();
	}

	private class MyAsyncTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			HttpPost httpPost;
			DefaultHttpClient client = new DefaultHttpClient();
			String httpUrl = "";
			String result = "";

			try {
				// The path comes from Constants_v1 and is appended to the shared base pay URL.
				httpUrl = AppEnvironment.getBasePayUrl() + Constants_v1.PAY_RECORD;
				httpPost = new HttpPost(httpUrl);
				// The cookie is set by hand because each task builds a new client whose cookie
				// store starts empty.
				if(!sessionId.equals("")){
					httpPost.setHeader("Cookie","JSESSIONID="+sessionId);
				}
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("method","query"));
				nameValuePairs.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));
				String appId = TradeInfo.mGameId;
				nameValuePairs.add(new BasicNameValuePair("gameId", appId));
				if(TextUtils.isEmpty(sessionId)){
					nameValuePairs.add(new BasicNameValuePair("pageIndex", "begin"));
				}else{
					nameValuePairs.add(new BasicNameValuePair("pageIndex", "next"));
				}
				
			    // The key is the Base64 text of the token built for this game id and the current
			    // time in milliseconds.
			    byte[] token = Utils.orderToken(mActivity, appId, String.valueOf(System.currentTimeMillis()));
			    String key = new String(Base64.encodeBase64(token));
			    nameValuePairs.add(new BasicNameValuePair("key", key));

				HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
				httpPost.setEntity(httpEntity);
				HttpResponse httpResponse = client.execute(httpPost);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					HttpEntity entity = httpResponse.getEntity();
					// No charset is given here, so HttpClient uses the entity's declared charset,
					// or ISO-8859-1 if none is declared, before the text is URL-decoded as UTF-8.
					result = EntityUtils.toString(entity);
					result = URLDecoder.decode(result,"utf-8");

					// Keep the server session so later requests page onward with "next"
					if(TextUtils.isEmpty(sessionId)){
						// Only the first reply is searched, stopping at the first JSESSIONID
						// cookie; if none is found, sessionId stays empty and the next request
						// asks for "begin" again.
						CookieStore cookieStore = client.getCookieStore(); 
						List<Cookie> cookies = cookieStore.getCookies();  
						for (int i = 0; i < cookies.size(); i++){
							if ("JSESSIONID".equals(cookies.get(i).getName())) {  
								sessionId = cookies.get(i).getValue();  
								break;  
							}
						}
					}
		            
		            Logger.d("find history record back:" + result);

					// The status is the text before the first colon, so a reply starting "0:" is
					// returned here. Any other prefix falls through to the final return with
					// result still set, and onPostExecute still tries to parse it.
					if(result.split(":")[0].equals("0")){
						return result;
					}
				}
			} catch (Exception e) {
				// Any exception, including a failed URL decode, empties the result so that the
				// failure toast shows.
				result = "";
			} finally {
				// The client is shut down on every path; the session survives to the next request
				// only through sessionId.
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The count shows all orders loaded so far, across every page.
			if(!TextUtils.isEmpty(result)){
				jsonAnalysis(result);
				mRecordAmountTextView.setText(mOrderInfoBean.size() + "");
				setListView();
			}else{
				Toast.makeText(mActivity, ResourceTool.getStringValue(mActivity, "lksdk_pay_network_failure"), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(String... progress){
			super.onProgressUpdate(progress);
		}
	}

	private List<OrderInfo> jsonAnalysis(String json){
		try {
			JSONObject rootObject = new JSONObject(json);
			
			// No page number is read back, because paging state is held by the server session.
			JSONArray jsonArray = (JSONArray)rootObject.get("result");

			for(int i =0; i< jsonArray.length(); i++){
				JSONObject jsonObj = (JSONObject)jsonArray.get(i);
				OrderInfo orderInfoBean = new OrderInfo();

				orderInfoBean.setMoneyAmount(jsonObj.getString("charge_money"));
				// Only the text before the first space of charge_time is kept.
				orderInfoBean.setOrderTime(jsonObj.getString("charge_time").split(" ")[0]);
				orderInfoBean.setOrderState(jsonObj.getString("deal_state"));
				orderInfoBean.setOrderId(jsonObj.getString("charge_detail_id"));

				// Appends to the list the adapter already holds, so setListView only has to notify
				// it.
				mOrderInfoBean.add(orderInfoBean);
			}
		} catch (JSONException e) {
			return null;
		}
		return mOrderInfoBean;
	}

	private void setListView(){
		if(mListViewAdapter != null){
			mListViewAdapter.notifyDataSetChanged();
		}else{
			mListViewAdapter = new ListViewAdapter(mActivity, mOrderInfoBean);
			mListView.setAdapter(mListViewAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by the tag strings that onCreate used to find each view.
		if(v.getTag().equals("lksdk_pay_title_back_btn_pre")){
			dismiss();
		}else if(v.getTag().equals("lksdk_history_charge_record")){
			new MyAsyncTask().execute();
		}
	}
}
