package com.app.cxirui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder whose item view reports a click, with the item's adapter position, to its listener.
 */
public class BaseRecycleViewHolderView extends RecyclerView.ViewHolder implements View.OnClickListener {

	private MyItemClickListener myItemClickListener;

	public interface MyItemClickListener {
		void onItemClick(View view, int position);
	}

	public BaseRecycleViewHolderView(View itemView, MyItemClickListener myItemClickListener) {
		super(itemView);
		this.myItemClickListener = myItemClickListener;
		// The whole item view is the click target; child views with their own listeners do not
		// reach this.
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (myItemClickListener != null) {
			// getAdapterPosition is RecyclerView.NO_POSITION (-1) if the item was removed or the
			// data changed before layout, so listeners must check it.
			myItemClickListener.onItemClick(v, getAdapterPosition());
		}
	}
}
