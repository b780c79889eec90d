/*
 * Fills the list of the user's VK friends from the caller's list. getView reuses a recycled row or
 * inflates user_row, keeping the name and image views in a ViewHolder on the row's tag. Each bind
 * writes the friend's first and last names joined by a space and passes the photo URL to
 * ImageLoader, with the user_image drawable id.
 */
package com.dorvaza.mysio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.mysio.lazylist.ImageLoader;
import com.dorvaza.mysio.parser.vkon.VkonFriendsDetailParser;
import com.dorvaza.social.fragments.R;

import java.util.List;

/**
 * List adapter for the user's VK friends: photo and full name.
 */
public class VkonFriendsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<VkonFriendsDetailParser> list;
	/**
	 * Created once in the constructor and shared by every row.
	 */
	private final ImageLoader imageLoader;

	public VkonFriendsAdapter(Context context, List<VkonFriendsDetailParser> list) {
		// The caller's list is kept as it is, so its changes show after notifyDataSetChanged.
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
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
		// The id is the position, so it changes when friends before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null root, so the row root's XML layout params are not applied.
			convertView = inflater.inflate(R.layout.user_row, null);
			holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// String concatenation turns a null part into the text "null", so first name "Ivan" with a
		// null last name shows as "Ivan null", and "Ivan" with an empty last name shows as "Ivan"
		// with a trailing space.
		holder.txtName.setText(list.get(position).getFirst_name() + " " + list.get(position).getLast_name());
		// The image view is passed on every bind, so a recycled row is given this friend's photo
		// URL.
		imageLoader.DisplayImage(list.get(position).getPhoto(), holder.imgUser, R.drawable.user_image);
		return convertView;
	}

	public class ViewHolder {
		TextView txtName;
		ImageView imgUser;
	}
}
