/*
 * Fills the notes list of a liked Tumblr post from the caller's list. It is built like the
 * dashboard notes adapter: getView reuses or inflates tumblr_note_row, caches the views in a
 * ViewHolder on the tag, and writes each note's blog name and type. Nothing is loaded from the
 * network.
 */
package com.dorvaza.mysio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_LikedPost_Data.POJO_Tumblr_LikedPost_Notes;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;

/**
 * List adapter for the notes dialog of a liked post: blog name and note type of each note.
 */
public class TumblrLikedPostNotesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<POJO_Tumblr_LikedPost_Notes> list;

	public TumblrLikedPostNotesAdapter(Context context, ArrayList<POJO_Tumblr_LikedPost_Notes> list) {
		// The list is kept as passed in, so its changes show after notifyDataSetChanged.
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
		// The id is only the position, so it changes when notes before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, the XML layout params of the row's root are ignored.
			convertView = inflater.inflate(R.layout.tumblr_note_row, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtType = (TextView) convertView.findViewById(R.id.txtType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The view is written on each bind, so no text survives from the note that used the row
		// before.
		holder.txtName.setText(list.get(position).getBlog_name());
		// The note kind as Tumblr names it, e.g. "like" or "reblog".
		holder.txtType.setText(list.get(position).getType());
		return convertView;
	}

	public class ViewHolder {
		TextView txtName, txtType;
	}
}
