/*
 * Backs a grid of eight fixed card amounts for PayCZK_v1 and highlights the one chosen. The first
 * amount starts out highlighted. Tapping a button moves the highlight to it, writes its amount
 * into the PayCZK_v1 instance's mAmount and redraws the grid.
 */
package com.taldatec.pay_v1;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.taldatec.pay.utils.ResourceTool;
import com.taldatec.pay_v1.channel.PayCZK_v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAdapter_v1 extends BaseAdapter{
	private Activity mActivity;
	private PayCZK_v1 mPayCZK;
	private List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();

	/**
	 * Amounts offered, in display order; getList and the click handler both index this array by
	 * position.
	 */
	private final String[] mAllAmount = {"10", "20", "30", "50", "100", "200", "300", "500"};
	/**
	 * Position of the highlighted button; getView compares every position with it, so only one
	 * button gets the checked background.
	 */
	private int mCheckedNum = 0;

	ViewHolder holder = null;

	public GridViewAdapter_v1(Activity activity, PayCZK_v1 payCZK){
		this.mActivity = activity;
		this.mPayCZK = payCZK;
		getList();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its ViewHolder in its tag, so the button is looked up by tag only
		// when a row is first inflated.
		if(convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(ResourceTool.getResId(mActivity, "layout", "lksdk_pay_phonecard_paytype_item"), null);
			holder = new ViewHolder();
			holder.payAmountButton = (Button)convertView.findViewWithTag("lksdk_pay_amount_radiobutton");
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		if(mCheckedNum == position){
			holder.payAmountButton.setBackgroundResource(ResourceTool.getResId(mActivity, "drawable", "lksdk_pay_phonecard_amountbg_checked"));
		}else{
			holder.payAmountButton.setBackgroundResource(ResourceTool.getResId(mActivity, "drawable", "lksdk_pay_phonecard_amountbg_normal"));
		}

		holder.payAmountButton.setText(mDataList.get(position).get("amount"));

		// A new listener is set on every bind so that it captures the current position.
		holder.payAmountButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCheckedNum = position;
				// This is the only place the adapter tells PayCZK_v1 the chosen amount; the first
				// amount is highlighted from the start but is written here only once it is tapped.
				mPayCZK.mAmount = mDataList.get(position).get("amount");

				// The replacement map marks this entry as checked, but getView reads only
				// mCheckedNum, not isCheck, to pick the background.
				Map<String, String> map = new HashMap<String, String>();
				map.put("isCheck", "true");
				map.put("amount", mAllAmount[position]);
				mDataList.set(position, map);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public final class ViewHolder{
		public Button payAmountButton;
	}

	private List<Map<String, String>> getList(){
		// Builds one map per amount with its text and an isCheck flag; the flag is true only for
		// index 0, matching mCheckedNum's start value of 0.
		for(int i=0; i<8; i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("amount", mAllAmount[i]);
			if(i==0){
				map.put("isCheck", "true");
			}else{
				map.put("isCheck", "false");
			}
			mDataList.add(map);
		}
		return mDataList;
	}
}
