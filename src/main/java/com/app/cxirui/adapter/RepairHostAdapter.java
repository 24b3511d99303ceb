/*
 * Binds string maps to RecyclerView rows that show each map's "name" value. The wiring matches the
 * host picker: BaseRecyclerViewAdapter keeps the rows, and BaseRecycleViewHolderView reports
 * clicks by adapter position.
 */
package com.app.cxirui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.cxirui.R;

import java.util.Map;

/**
 * Repair host picker rows: one host name per row. The trailing empty row has no "name" and shows
 * the layout's cancel hint.
 */
public class RepairHostAdapter extends BaseRecyclerViewAdapter<Map<String, String>> {
	/**
	 * Passed to each holder when it is created, so it must be set before the rows are first built.
	 * Holders made earlier keep the old value, and a null value makes clicks do nothing.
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
		return new HolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_repair_host_item, parent, false), myItemClickListener);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder holder, int position, Map<String, String> map) {
		// The cast is guarded because onBind receives the base RecyclerView.ViewHolder type.
		if (holder instanceof HolderView) {
			((HolderView)holder).nameTextView.setText(map.get("name"));
		}
	}

	@Override
	public void setItemClickListener(BaseRecycleViewHolderView.MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

}
