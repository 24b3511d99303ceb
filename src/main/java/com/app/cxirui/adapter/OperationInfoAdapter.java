/*
 * Shows each operation record map as a RecyclerView item with its time, user number, host name,
 * content and user code, and tints the item by its color code. The click listener field is read
 * when a holder is built in onCreate, so setItemClickListener needs to run before holders are
 * created for them to receive it.
 */
package com.app.cxirui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cxirui.R;

import java.util.Map;

public class OperationInfoAdapter extends BaseRecyclerViewAdapter<Map<String, String>> {
	private BaseRecycleViewHolderView.MyItemClickListener myItemClickListener;
	
	
	/**
	 * Caches the item's six views so binding does no lookups.
	 */
	private class HolderView extends BaseRecycleViewHolderView {
		private TextView dateTextView;
		private TextView idTextView;
		private TextView nameTextView;
		private TextView contentTextView;
		private TextView useTextView;
		private LinearLayout bgLinearLayout;

        public HolderView(View itemView, BaseRecycleViewHolderView.MyItemClickListener myItemClickListener) {
            super(itemView, myItemClickListener);
            dateTextView = (TextView)itemView.findViewById(R.id.item_date_TextView);
            idTextView = (TextView)itemView.findViewById(R.id.item_id_TextView);
            nameTextView = (TextView)itemView.findViewById(R.id.item_name_TextView);
            contentTextView = (TextView)itemView.findViewById(R.id.item_content_TextView);
            useTextView = (TextView)itemView.findViewById(R.id.item_user_TextView);
            bgLinearLayout = (LinearLayout)itemView.findViewById(R.id.item_LinearLayout);
        }
    }

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		return new HolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_operation_item, parent, false), myItemClickListener);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder holder, int position, Map<String, String> map) {
		// add_time must be present; only its first space becomes a line break, so a value "A B"
		// shows A above B and any later spaces stay.
		if (holder instanceof HolderView) {
			((HolderView)holder).dateTextView.setText(map.get("add_time").replaceFirst(" ", "\n"));
			((HolderView)holder).idTextView.setText(map.get("user_num"));
			((HolderView)holder).nameTextView.setText(map.get("host_name"));
			((HolderView)holder).contentTextView.setText(map.get("content"));
			((HolderView)holder).useTextView.setText(map.get("user_code"));
			
			// The map must carry a color, since switching on a null String throws
			// NullPointerException; code 0 gives light grey.
			switch (map.get("color")) {// 1:绿色 2:紫色 3:红色
			
			case "0":
				((HolderView)holder).bgLinearLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
				break;
			case "1":// 绿色
				((HolderView)holder).bgLinearLayout.setBackgroundColor(Color.parseColor("#00FF2A"));
				break;
			case "2":// 紫色
				((HolderView)holder).bgLinearLayout.setBackgroundColor(Color.parseColor("#FF00DD"));
				break;
			case "3":// 红色
				((HolderView)holder).bgLinearLayout.setBackgroundColor(Color.parseColor("#FE6672"));
				break;
			// Any other code sets no color, so the background keeps whatever it had before.
			default:
				break;
			}
		}
	}

	@Override
	public void setItemClickListener(BaseRecycleViewHolderView.MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

}
