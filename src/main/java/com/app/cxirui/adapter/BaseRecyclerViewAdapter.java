package com.app.cxirui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list of rows. Subclasses build their holders in onCreate and fill them
 * in onBind; the rows are a copy of the lists handed in.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * This is a private copy: it changes only through addDatas and addAdapterRangeItem.
	 */
	private List<T> datas = new ArrayList<>();

	public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

	public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

	/**
	 * Subclasses hand the listener to each holder when it is created, so set it before the first
	 * layout.
	 */
	public abstract void setItemClickListener(BaseRecycleViewHolderView.MyItemClickListener myItemClickListener);

	/**
	 * This replaces all rows rather than adding. The passed list is copied, so later changes to it
	 * do not show.
	 */
	public void addDatas(List<T> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Appends to the end. start is the old size: 10 rows plus 5 new ones gives
	 * notifyItemRangeInserted(10, 5).
	 */
	public void addAdapterRangeItem(List<T> datas) {
		int start = this.datas.size();
		this.datas.addAll(datas);
		notifyItemRangeInserted(start, datas.size());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreate(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBind(holder, position, datas.get(position));
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}
}
