/*
 * Fills the list of accounts the user follows on Instagram from the caller's list. Rows use the
 * shared instagram_user_row layout. getView inflates a row only when the list gives none to reuse,
 * and keeps the row's views in a ViewHolder on its tag. Each bind writes the username and the bio
 * and asks ImageLoader to put the profile picture into the avatar view.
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
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfollowing.POJO_Instagram_Userfollowing_Data;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;

/**
 * List adapter for the accounts the user follows on Instagram: avatar, username and bio.
 */
public class InstagramUserFollowingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<POJO_Instagram_Userfollowing_Data> list;
	/**
	 * A single loader is made in the constructor and serves every row.
	 */
	private final ImageLoader imageLoader;

	public InstagramUserFollowingAdapter(Context context, ArrayList<POJO_Instagram_Userfollowing_Data> list) {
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
		// Ids equal positions, so they are not stable if the list is refilled in another order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing a null root means the XML layout params of the row's root are ignored.
			convertView = inflater.inflate(R.layout.instagram_user_row, null);
			holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
			convertView.setTag(holder);
		} else {
			// The holder comes back from the tag, so findViewById runs only once per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		POJO_Instagram_Userfollowing_Data user = list.get(position);
		holder.txtName.setText(user.getUsername());
		// The bio is written on every bind, so a reused row never keeps another account's text.
		holder.txtText.setText(user.getBio());
		// The avatar view and a drawable id are given with the URL; ImageLoader does the fetching
		// and setting.
		imageLoader.DisplayImage(user.getProfile_picture(), holder.imgUser, R.drawable.img_instagram_placeholder_circle);
		return convertView;
	}

	public class ViewHolder {
		TextView txtName, txtTime, txtText;
		ImageView imgUser;
	}
}
