/*
 * Turns each host map into a RecyclerView item that shows its name and a circle icon chosen by its
 * status code. The item click listener is taken from a field when each holder is built in
 * onCreate.
 */
package com.app.cxirui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cxirui.R;

import java.util.Map;

public class HostsStateAdapter extends BaseRecyclerViewAdapter<Map<String, String>> {
	/**
	 * Read only in onCreate, so a listener set here reaches holders built afterwards, while
	 * earlier holders keep the one they were given.
	 */
	private BaseRecycleViewHolderView.MyItemClickListener myItemClickListener;
	
	
	private class HolderView extends BaseRecycleViewHolderView {
		private ImageView itemHostsStateImageView;
		private TextView itemIDTextView;

        public HolderView(View itemView, BaseRecycleViewHolderView.MyItemClickListener myItemClickListener) {
            super(itemView, myItemClickListener);
            itemHostsStateImageView = (ImageView)itemView.findViewById(R.id.item_hosts_state_ImageView);
            itemIDTextView = (TextView)itemView.findViewById(R.id.item_id_TextView);
        }
    }

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		// Items are inflated with the parent for layout params but not attached, leaving the
		// RecyclerView to add them.
		return new HolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_hosts_state_item, parent, false), myItemClickListener);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder holder, int position, Map<String, String> map) {
		// Holders of any other type are left untouched.
		if (holder instanceof HolderView) {
			((HolderView)holder).itemIDTextView.setText(map.get("name"));
			// The map must carry a status, since switching on a null String throws
			// NullPointerException; codes 5 and 8 both show the reset icon.
			switch (map.get("status")) {
			case "1":// 设防
				((HolderView)holder).itemHostsStateImageView.setImageResource(R.mipmap.circle_set);
				break;
			case "2":// 报警
				((HolderView)holder).itemHostsStateImageView.setImageResource(R.mipmap.circle_trigger);
				break;
			case "3":// 低压
				((HolderView)holder).itemHostsStateImageView.setImageResource(R.mipmap.circle_lowpressure);
				break;
			case "4":// 故障
				((HolderView)holder).itemHostsStateImageView.setImageResource(R.mipmap.circle_fault);
				break;
			case "5":
				((HolderView)holder).itemHostsStateImageView.setImageResource(R.mipmap.circle_reset);
				break;
			case "6":// 旁路
				((HolderView)holder).itemHostsStateImageView.setImageResource(R.mipmap.circle_bypass);
				break;
			case "7":// 报警
				((HolderView)holder).itemHostsStateImageView.setImageResource(R.mipmap.circle_warning);
				break;
			case "8":
				((HolderView)holder).itemHostsStateImageView.setImageResource(R.mipmap.circle_reset);
				break;

			// Unknown codes show no icon, also in a recycled holder.
			default:
				((HolderView)holder).itemHostsStateImageView.setImageDrawable(null);
				break;
			}
		}
	}

	@Override
	public void setItemClickListener(BaseRecycleViewHolderView.MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

}
