/*
 * Shows each host map as a row with host_id, name and a toggle for is_defence, and writes each
 * toggle change back into that same caller-owned map as "1" or "0". Tapping the toggle or the
 * layout around it both flip the state, and both keep the toggle and the map in step.
 */
package com.app.cxirui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.cxirui.R;

import java.util.List;
import java.util.Map;

public class AccountManagePermissionAdapter extends BaseAdapter{
	
	private class HolderView{
		private TextView itemHostInfoTextView;
		private RelativeLayout itemPermissionRelativeLayout;
		private ToggleButton itemPermissionStateToggleButton;
	}
	
	private Context context;
	private List<Map<String,String>> list;
	private LayoutInflater inflater;
	
	public AccountManagePermissionAdapter(Context context,List<Map<String,String>> list) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		final HolderView holder;
		// Without a recycled row a new one is inflated and its holder kept as the tag, so later
		// reuse of that row skips findViewById.
		if (view==null) {
			holder = new HolderView();
			view = inflater.inflate(R.layout.listview_accout_permission_item, parent,false);
			holder.itemHostInfoTextView = (TextView)view.findViewById(R.id.item_info_TextView);
			holder.itemPermissionRelativeLayout = (RelativeLayout)view.findViewById(R.id.item_permission_RelativeLayout);
			holder.itemPermissionStateToggleButton = (ToggleButton)view.findViewById(R.id.item_permission_state_ToggleButton);
			view.setTag(holder);
		}else{
			holder = (HolderView)view.getTag();
		}
		
		holder.itemHostInfoTextView.setText(String.format("%s %s", list.get(position).get("host_id"),list.get(position).get("name")));
		// Only the exact string "1" shows the toggle on; a missing key or any other value shows it
		// off.
		if ("1".equals(list.get(position).get("is_defence"))) {
			holder.itemPermissionStateToggleButton.setChecked(true);
		}else {
			holder.itemPermissionStateToggleButton.setChecked(false);
		}
		// Listeners are set again on each bind so they capture this position and not that of the
		// row the view showed before; setChecked fires no click listener, so the map is written
		// here as well.
		holder.itemPermissionRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.itemPermissionStateToggleButton.isChecked()) {
					list.get(position).put("is_defence", "0");
					holder.itemPermissionStateToggleButton.setChecked(false);
				}else {
					list.get(position).put("is_defence", "1");
					holder.itemPermissionStateToggleButton.setChecked(true);
				}
			}
		});
		
		holder.itemPermissionStateToggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ToggleButton flips its checked state before calling its click listener, so
				// isChecked already returns the new value.
				if (((ToggleButton)v).isChecked()) {
					list.get(position).put("is_defence", "1");
				}else {
					list.get(position).put("is_defence", "0");
				}
			}
		});
		
		return view;
	}

}
