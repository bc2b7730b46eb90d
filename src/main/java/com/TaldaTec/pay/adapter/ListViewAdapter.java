/*
 * Adapter for a list of orders in which tapping a row toggles that row's detail panel. Each row
 * shows the amount, order id, time and a state image from its OrderInfo. A checkbox shows whether
 * the row is expanded. The expanded state lives in mExpanded, keyed by position, so it survives
 * view recycling. The constructor keeps the list it is given rather than copying it, and getCount
 * reads it on every call.
 */
package com.taldatec.pay.adapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.common.Logger;
import com.taldatec.pay.bean.OrderInfo;
import com.taldatec.pay.utils.ResourceTool;

import java.util.List;

public class ListViewAdapter extends BaseAdapter  {
	
	private LayoutInflater mInflater;
	
	private List<OrderInfo> mList;
	
	private Activity mActivity;
	
	/**
	 * Expanded flags by list position. A position never tapped reads as false, so all rows start
	 * collapsed.
	 */
	private SparseBooleanArray mExpanded = new SparseBooleanArray();
	
	public ListViewAdapter(Activity activity, List<OrderInfo> orderInfos){
		
		this.mActivity = activity;
		// Stored as given, so the caller's later changes to the list appear after
		// notifyDataSetChanged.
		this.mList = orderInfos;
		
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up by tag once per inflated row and cached in a ViewHolder kept in the
		// view's tag; recycled views reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(ResourceTool.getResId(mActivity, "layout", "lksdk_pay_record_item"), null);
			holder.checkBox = (CheckBox) convertView.findViewWithTag("lksdk_choice_checkbox");
			holder.orderTime = (TextView) convertView.findViewWithTag("lksdk_pay_orderid_time");
			holder.orderAmount = (TextView) convertView.findViewWithTag("lksdk_pay_orderid_amount");
			holder.orderState = (ImageView) convertView.findViewWithTag("lksdk_order_state");
			holder.orderinfobg = (LinearLayout) convertView.findViewWithTag("lksdk_pay_orderinfo_bg");
			holder.orderId = (TextView) convertView.findViewWithTag("lksdk_orderid_textview");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.orderAmount.setText(mList.get(position).getMoneyAmount());
		holder.orderId.setText(mList.get(position).getOrderId());
		Logger.d("mList.get(position).getOrderTime():" + mList.get(position).getOrderTime());
		holder.orderTime.setText(mList.get(position).getOrderTime());
		
		
		// A state of "0" shows the wrong-state image; any other value shows the right-state image.
		if(mList.get(position).getOrderState().equals("0")){
			holder.orderState.setBackgroundResource(ResourceTool.getResId(mActivity, "drawable", "lksdk_pay_orderid_state_wrong"));
		} else {
			holder.orderState.setBackgroundResource(ResourceTool.getResId(mActivity, "drawable", "lksdk_pay_orderid_state_right"));
		}
		final CheckBox checkBox = holder.checkBox;
		// The checkbox is reset from mExpanded on every bind, because a recycled view still holds
		// the previous row's checkbox state; the panel's visibility then follows the checkbox.
		checkBox.setChecked(mExpanded.get(position));
		if (holder.checkBox.isChecked()) {
			holder.orderinfobg.setVisibility(View.VISIBLE);
		}else {
			holder.orderinfobg.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so that it captures this row's position and
		// checkbox. A tap flips the checkbox, stores the new value for the position and rebinds,
		// which shows or hides the panel.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
				mExpanded.put(position, checkBox.isChecked());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public CheckBox checkBox;
		public TextView orderAmount;
		public TextView orderTime;
		public TextView orderId;
		public ImageView orderState;
		public LinearLayout orderinfobg;
	}
}
