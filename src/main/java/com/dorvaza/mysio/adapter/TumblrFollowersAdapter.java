/*
 * Fills the list of followers of the user's Tumblr blog from the caller's list. getView reuses a
 * recycled row when one is given, or inflates user_row and stores a ViewHolder holding the name
 * and image views in its tag. Each bind writes the follower's name and passes the follower's
 * picture URL to ImageLoader, together with the user_image drawable id.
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
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Followers_Data;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;

/**
 * List adapter for the followers of the user's Tumblr blog: avatar and name.
 */
public class TumblrFollowersAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<POJO_Tumblr_Followers_Data> list;
	/**
	 * Made once in the constructor, so all rows share one loader.
	 */
	private final ImageLoader imageLoader;

	public TumblrFollowersAdapter(Context context, ArrayList<POJO_Tumblr_Followers_Data> list) {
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
		// Positions serve as ids, so an id does not follow its follower if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a root, so the row root's XML layout params are dropped.
			convertView = inflater.inflate(R.layout.user_row, null);
			holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtName.setText(list.get(position).getName());
		// The image view is handed over on every bind, so a recycled row is given this follower's
		// URL and not the previous one's.
		imageLoader.DisplayImage(list.get(position).getProfile_pic(), holder.imgUser, R.drawable.user_image);
		return convertView;
	}

	public class ViewHolder {
		TextView txtName;
		ImageView imgUser;
	}
}
