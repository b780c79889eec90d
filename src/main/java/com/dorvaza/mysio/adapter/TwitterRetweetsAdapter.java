/*
 * Fills the retweets list of a tweet from the caller's list of retweeting users. It uses the
 * twitter_user_row layout and the four-view ViewHolder of the other Twitter adapters. getView
 * reuses or inflates a row, then writes the name, the screen name and, when there is one, the
 * description. It hands the profile image URL to ImageLoader.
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
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Retweets_Detail;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;

/**
 * List adapter for the retweets dialog: avatar, name, @screen name and description of each user
 * who retweeted.
 */
public class TwitterRetweetsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<POJO_Twitter_Retweets_Detail> list;
	/**
	 * One loader per adapter, made in the constructor and used for every row's avatar.
	 */
	private final ImageLoader imageLoader;

	public TwitterRetweetsAdapter(Context context, ArrayList<POJO_Twitter_Retweets_Detail> list) {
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
		// The position is the id, so it does not identify a user if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null root means the XML layout params of the row's root are ignored.
			convertView = inflater.inflate(R.layout.twitter_user_row, null);
			holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtScreenName = (TextView) convertView.findViewById(R.id.txtScreenName);
			holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		POJO_Twitter_Retweets_Detail user = list.get(position);
		// Unlike the followers and following rows, no verified mark is added here, and the name is
		// shown as given.
		holder.txtName.setText(user.getName());
		// The screen name already carries its "@".
		holder.txtScreenName.setText(user.getScreen_name());
		// A null or empty description hides the view. Setting the visibility in both branches
		// stops a recycled row from keeping the last user's state.
		if (user.getDescription() != null && user.getDescription().length() > 0) {
			holder.txtDescription.setVisibility(View.VISIBLE);
			holder.txtDescription.setText(user.getDescription());
		} else {
			holder.txtDescription.setVisibility(View.GONE);
		}
		// The URL and the target view go to ImageLoader with a drawable id, and the loader fills
		// the avatar.
		imageLoader.DisplayImage(user.getProfile_image_url(), holder.imgUser, R.drawable.profile_image_bg);
		return convertView;
	}

	public class ViewHolder {
		TextView txtName, txtScreenName, txtDescription;
		ImageView imgUser;
	}
}
