/*
 * Fills the left navigation drawer from a list of LeftDrawerPojo items. getView reuses or inflates
 * left_drawer_row and caches its views in a ViewHolder. It then writes the icon and the name and
 * shows or hides the badge for each item. Finally it sets the row's background from the parent
 * ListView's checked state at bind time, so a change of selection shows only once the rows are
 * bound again.
 */
package com.dorvaza.mysio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mysio.common.LeftDrawerPojo;
import com.dorvaza.social.fragments.R;

import java.util.List;

/**
 * List adapter for the left drawer: icon, name, a badge with the new-item count when the item has
 * one, and a highlight on the list's checked row.
 */
public class LeftDrawerAdapter extends BaseAdapter {

	/** Background of the selected row. */
	private static final int SELECTED_COLOR = 0x5533B5E5;

	private LayoutInflater inflater;
	/**
	 * The caller's list, kept without copying, so its changes show after notifyDataSetChanged.
	 */
	private List<LeftDrawerPojo> list;

	public LeftDrawerAdapter(Context context, List<LeftDrawerPojo> list) {
		// The caller's list is kept, so its changes show after notifyDataSetChanged.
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
		// The position is the id, so ids shift if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Unlike the other adapters, this passes the parent with attach false, so the XML
			// layout params of the row's root are kept while the list does the attaching.
			convertView = inflater.inflate(R.layout.left_drawer_row, parent, false);
			holder.imgDrawerIcon = (ImageView) convertView.findViewById(R.id.imgDrawerIcon);
			holder.txtDrawerName = (TextView) convertView.findViewById(R.id.txtDrawerName);
			holder.txtDrawerBadge = (TextView) convertView.findViewById(R.id.txtDrawerBadge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeftDrawerPojo item = list.get(position);
		holder.imgDrawerIcon.setImageResource(item.getImageResourceId());
		holder.txtDrawerName.setText(item.getMenuName());
		// Both branches set the visibility because rows are recycled; without the GONE branch a
		// row reused from a badged item would keep that item's badge.
		if (item.isBadge()) {
			holder.txtDrawerBadge.setText(item.getBadgeCounter());
			holder.txtDrawerBadge.setVisibility(View.VISIBLE);
		} else {
			holder.txtDrawerBadge.setVisibility(View.GONE);
		}
		// The cast needs the parent to be a ListView, or a ClassCastException follows. The alpha
		// byte 0x55 is 85 of 255, about a third opaque, so the selected row is tinted and not
		// covered. Every other row is set to transparent again, which clears the tint on a
		// recycled row.
		convertView.setBackgroundColor(((ListView) parent).isItemChecked(position) ? SELECTED_COLOR : Color.TRANSPARENT);
		return convertView;
	}

	public class ViewHolder {
		ImageView imgDrawerIcon;
		TextView txtDrawerName;
		TextView txtDrawerBadge;
	}
}
