/*
 * Adapts a list of File objects to ListView rows showing each file's name and its size as readable
 * text. getView inflates a row only when no recycled view is offered. It keeps the two TextViews
 * in a HolderView set as the view's tag and fills them from the file at that position.
 */
package com.app.cxirui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.cxirui.R;

import java.io.File;
import java.util.List;

/**
 * Log file rows: file name and size.
 */
public class TestLogListViewAdapter extends BaseAdapter{

	private class HolderView{
		private TextView itemNameTextView;
		private TextView itemSizeTextView;
	}

	private Context context;
	/**
	 * Held by reference; the adapter reads files from this list on every bind.
	 */
	private List<File> list;
	private LayoutInflater inflater;

	public TestLogListViewAdapter(Context context,List<File> list) {
		this.context = context;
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
		HolderView holder;
		if (view==null) {
			holder = new HolderView();
			view = inflater.inflate(R.layout.listview_test_log_item, parent,false);
			holder.itemNameTextView = (TextView)view.findViewById(R.id.item_name_TextView);
			holder.itemSizeTextView = (TextView)view.findViewById(R.id.item_size_TextView);
			view.setTag(holder);
		}else{
			holder = (HolderView)view.getTag();
		}
		holder.itemNameTextView.setText(list.get(position).getName());
		// length() is read from disk on each bind, so the size shows the file as it is now, and a
		// file deleted since the list was built shows 0. formatFileSize chooses a unit suffix
		// based on the byte count.
		holder.itemSizeTextView.setText(Formatter.formatFileSize(context, list.get(position).length()));
		return view;
	}

}
