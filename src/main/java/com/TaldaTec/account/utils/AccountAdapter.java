/*
 * Adapter for the saved-accounts list. Each row shows a stored user name and marks the one that
 * matched the account field when the adapter was built. The row's delete button, after
 * confirmation, removes the account from the database, from the list and, if it was the marked
 * one, from the field.
 */
package com.taldatec.account.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.account.LeaveDialog;
import com.taldatec.account.db.DBManager;
import com.taldatec.account.db.UserInfo;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

	private Context mContext;

	private List<UserInfo> list;

	private EditText mAccountEdit;

	/**
	 * Captured once, trimmed, in the constructor; later edits to the field don't change which row
	 * is marked.
	 */
	private String mAccount;

	public AccountAdapter(Context context, List<UserInfo> list, EditText account) {
		this.mContext = context;
		this.list = list;
		this.mAccountEdit = account;
		this.mAccount = mAccountEdit.getText().toString().trim();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	final class ViewHolder {
		ImageView imgView;

		TextView textView;

		ImageButton imgButton;
	}

	/**
	 * One holder field shared by all rows; each getView call reassigns it from the row's tag
	 * before using it.
	 */
	ViewHolder viewHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, RTools.getLayout(mContext, "lksdk_account_login_accounts_item"), null);
			viewHolder.imgView = (ImageView) convertView.findViewWithTag("iv_select_state");
			viewHolder.textView = (TextView) convertView.findViewWithTag("tv_account_content");
			viewHolder.imgButton = (ImageButton) convertView.findViewWithTag("ib_delete_list_account");
			// Drawable alpha runs from 0 to 255, so 210 leaves the row background slightly
			// translucent.
			convertView.getBackground().setAlpha(210);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();

		if (mAccount.equals(list.get(position).getUserName())) {
			viewHolder.imgView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgView.setVisibility(View.INVISIBLE);
		}

		viewHolder.textView.setText(list.get(position).getUserName());

		viewHolder.imgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LeaveDialog leaveDialog = new LeaveDialog(mContext, new LeaveDialog.onLeaveListener() {

					@Override
					public void onConfirm() {
						DBManager dbManager = new DBManager(mContext);

						// The name is read before list.remove shifts later items, using the
						// position captured when this row was bound. The list is the object the
						// caller passed in, so the removal is visible to the caller too.
						String delUserName = list.get(position).getUserName();
						if (delUserName.equals(mAccount)) {
							mAccountEdit.setText("");
						}
						dbManager.deleteByUserName(delUserName);
						list.remove(position);
						dbManager.closeDB();
						notifyDataSetChanged();
					}

					@Override
					public void onCancel() {
					}
				});

				leaveDialog.setTips("确认删除此账号？");
				leaveDialog.show();

			}
		});

		return convertView;
	}
}
