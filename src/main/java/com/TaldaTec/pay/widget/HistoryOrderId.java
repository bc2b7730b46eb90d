/*
 * Shows the player's payment history in a full-screen dialog, fetching it ten records per page.
 * onCreate inflates the layout, wires the back and load-more views, and starts the first
 * MyAsyncTask; each tap on the load-more view starts another. The task posts a form request in the
 * background. On the UI thread, jsonAnalysis appends the returned orders to mOrderInfos and resets
 * pageIndex from the reply, and setListView then refreshes the list. mOrderInfos and pageIndex are
 * shared by every task run, so the list grows page by page.
 */
package com.taldatec.pay.widget;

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
import com.taldatec.pay.utils.Constants;
import com.taldatec.pay.utils.ResourceTool;
import com.lk.sdk.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderId extends Dialog implements View.OnClickListener{
	private Activity mActivity;
	private ImageButton mBackButton;
	private TextView	mRecordAmountTextView;
	private TextView	mLoadMore;
	private ListView 	mListView;
	private ListViewAdapter mListViewAdapter;
	/**
	 * Holds the orders from every page fetched so far; the adapter is built over this same list,
	 * so new pages must be appended to it rather than replace it.
	 */
	private List<OrderInfo> mOrderInfos = new ArrayList<OrderInfo>();
	/**
	 * Page requested next; it starts at 1 and after each parsed reply becomes the server's
	 * pageIndex plus one, so a reply for page 2 sets it to 3.
	 */
	private int pageIndex = 1;

	public HistoryOrderId(Activity activity){
		// The full-window style is resolved by type and name through ResourceTool.
		super(activity,ResourceTool.getResId(activity, "style", "dialogfullwindowstyle"));

		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = getLayoutInflater().inflate(ResourceTool.getResId(mActivity, "layout", "lksdk_pay_record_view"), null);
		setContentView(contentView);
		// Views are found by tag rather than id; the bill title is hidden in this dialog.
		contentView.findViewWithTag("lksdk_pay_title_bill").setVisibility(View.GONE);
		mRecordAmountTextView = (TextView)contentView.findViewWithTag("lksdk_history_record_amount");
		mListView = (ListView)contentView.findViewWithTag("lksdk_history_payrecord_listview");
		mBackButton = (ImageButton)contentView.findViewWithTag("lksdk_pay_title_back_btn_pre");
		mLoadMore = (TextView)contentView.findViewWithTag("lksdk_history_charge_record");

		mBackButton.setOnClickListener(this);
		mLoadMore.setOnClickListener(this);

		// The first page is requested as soon as the dialog is created.
		MyAsyncTask myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute();
	}

	private class MyAsyncTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			Logger.d("doInBackGround....");
			HttpPost httpPost;
			DefaultHttpClient client = new DefaultHttpClient();
			String httpUrl = "";
			String result = "";

			try {
				httpUrl = AppEnvironment.getBasePayUrl() + Constants.PAY_RECORD;
				httpPost = new HttpPost(httpUrl);
				Logger.d("pay_Url:" + httpUrl);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("method","query"));
				nameValuePairs.add(new BasicNameValuePair("passportName", TradeInfo.mUserName));
				String appId = TradeInfo.mGameId;
				nameValuePairs.add(new BasicNameValuePair("gameId", appId));
				nameValuePairs.add(new BasicNameValuePair("pageIndex", "" + pageIndex));
				Logger.d("pageIndex:" + pageIndex);
				nameValuePairs.add(new BasicNameValuePair("pageSize", "10"));

			    // The key is the Base64 text of the token that Utils builds from the game id and
			    // the current time in milliseconds.
			    byte[] orderToken = Utils.orderToken(mActivity, appId, String.valueOf(System.currentTimeMillis()));
			    String key = new String(Base64.encodeBase64(orderToken));
			    nameValuePairs.add(new BasicNameValuePair("key", key));

				HttpEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
				httpPost.setEntity(httpEntity);
				HttpResponse httpResponse = client.execute(httpPost);
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				Logger.d("response.getStatusLine().getStatusCode():" + responseCode);
				// Any status other than 200 leaves result empty, which onPostExecute treats as a
				// failure.
				if(responseCode == HttpStatus.SC_OK){
					HttpEntity entity = httpResponse.getEntity();
					result = EntityUtils.toString(entity,"utf-8");
					Logger.d("get orderInfo result:" + result);
					Logger.d("find history record back:" + result);

					JSONObject jsonObject = new JSONObject(result);
					String error = jsonObject.getString("error");
					// A reply whose error field is anything but "1" is returned whole; error "1"
					// becomes an empty string, so the failure toast shows.
					if(!error.equals("1")){
						return result;
					}
					result = "";
				}
			} catch (Exception e) {
				// Network, encoding and JSON errors all end as an empty result, including a reply
				// with no error field, because getString throws for it.
				Logger.d("get orderInfo error....");
				result = "";
			} finally {
				// A client is created for each request, so its connection manager is shut down on
				// every path.
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread. The count shown is the total of all orders loaded so far, not
			// just this page.
			if(!TextUtils.isEmpty(result)){
				jsonAnalysis(result);
				mRecordAmountTextView.setText(mOrderInfos.size() + "");
				setListView();
			} else {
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

			// The cast needs pageIndex to be a JSON integer in the reply.
			pageIndex = (Integer)rootObject.get("pageIndex") + 1;
			Logger.d("pageIndex:" + pageIndex);
			JSONArray jsonArray = (JSONArray)rootObject.get("result");

			for(int i =0; i< jsonArray.length(); i++){
				JSONObject jsonObj = (JSONObject)jsonArray.get(i);
				OrderInfo orderInfo = new OrderInfo();

				orderInfo.setMoneyAmount(jsonObj.getString("charge_money"));
				// Keeps only the text before the first space, so a value "a b" is stored as "a".
				orderInfo.setOrderTime(jsonObj.getString("charge_time").split(" ")[0]);
				orderInfo.setOrderState(jsonObj.getString("deal_state"));
				orderInfo.setOrderId(jsonObj.getString("charge_detail_id"));

				// Orders parsed before a JSON error stay in the list, because the catch returns
				// without removing them.
				mOrderInfos.add(orderInfo);
			}
		} catch (JSONException e) {
			return null;
		}
		return mOrderInfos;
	}

	private void setListView(){
		// The adapter is created once over mOrderInfos; later pages were appended to that same
		// list, so they only need a change notification.
		if(mListViewAdapter != null){
			mListViewAdapter.notifyDataSetChanged();
		}else{
			mListViewAdapter = new ListViewAdapter(mActivity, mOrderInfos);
			mListView.setAdapter(mListViewAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by the view's tag, which is the same tag used to find the view in
		// onCreate.
		if(v.getTag().equals("lksdk_pay_title_back_btn_pre")){
			dismiss();
		}else if(v.getTag().equals("lksdk_history_charge_record")){
			MyAsyncTask myAsyncTask = new MyAsyncTask();
			myAsyncTask.execute();
		}
	}
}
