/*
 * Binds HostList items to RecyclerView rows that show each host's name. BaseRecyclerViewAdapter
 * holds the data list, and BaseRecycleViewHolderView reports a click on a row with its adapter
 * position.
 */
package com.app.cxirui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.entity.HostList;

/**
 * Host picker rows: one host name per row; a click reports the row's position.
 */
public class HomeHostsAdapter extends BaseRecyclerViewAdapter<HostList> {
	/**
	 * Each holder reads this field when it is created, so setItemClickListener must be called
	 * before rows are first laid out. Holders built earlier keep the old listener, and a null
	 * listener makes clicks do nothing.
	 */
	private BaseRecycleViewHolderView.MyItemClickListener myItemClickListener;

	private class HolderView extends BaseRecycleViewHolderView {
		private TextView nameTextView;

		public HolderView(View itemView, BaseRecycleViewHolderView.MyItemClickListener myItemClickListener) {
			super(itemView, myItemClickListener);
			nameTextView = (TextView)itemView.findViewById(R.id.item_name_TextView);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		return new HolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_home_hosts_item, parent, false), myItemClickListener);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder holder, int position, HostList hostList) {
		// The check is needed because the base class passes a plain RecyclerView.ViewHolder.
		if (holder instanceof HolderView) {
			((HolderView)holder).nameTextView.setText(hostList.getHostName());
		}
	}

	@Override
	public void setItemClickListener(BaseRecycleViewHolderView.MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

}
