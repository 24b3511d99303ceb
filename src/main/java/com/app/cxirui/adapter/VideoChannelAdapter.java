/*
 * Renders a grid of numbered channel cells whose look follows one integer state per position.
 * getView reuses a recycled cell when one is offered, labels it with a one-based channel number,
 * and maps the state onto the TextView's selected and enabled flags.
 */
package com.app.cxirui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.cxirui.R;

import java.util.List;

/**
 * Channel grid cells, one per channel state: 1 selected, 2 available, 3 disabled.
 */
public class VideoChannelAdapter extends BaseAdapter{

	private List<Integer> list;
	private LayoutInflater inflater;

	public VideoChannelAdapter(Context context,List<Integer> list) {
		// Kept by reference: the activity changes the states in place and then calls
		// notifyDataSetChanged.
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view==null) {
			view = inflater.inflate(R.layout.gridview_video_channel_item, parent,false);
		}
		TextView channelTextView = (TextView)view.findViewById(R.id.item_channel_TextView);
		// Position 0 is labelled "通道1" and position 7 is labelled "通道8".
		channelTextView.setText(String.format("通道%d", position + 1));
		// Comparing the Integer with a literal unboxes it, so the values compare by number. State
		// 1 is selected and enabled, state 2 is enabled but not selected, and state 3 is disabled.
		// Any other value looks like state 2.
		channelTextView.setSelected(list.get(position) == 1);
		channelTextView.setEnabled(list.get(position) != 3);
		return view;
	}

}
