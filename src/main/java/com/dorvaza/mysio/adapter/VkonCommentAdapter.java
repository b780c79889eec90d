package com.dorvaza.mysio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.mysio.lazylist.ImageLoader;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.parser.vkon.VkonGetPostCommentsDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonHomeGroupsDetails;
import com.dorvaza.mysio.parser.vkon.VkonHomeProfileDetails;
import com.dorvaza.social.fragments.R;

import java.util.List;

/**
 * List adapter for the comments dialog of a VK post: the author's photo and name, found in the
 * profiles and groups lists that came with the comments, then the text, the date and the likes.
 */
public class VkonCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<VkonGetPostCommentsDetailParser> list;
	private List<VkonHomeProfileDetails> listProfileDetails;
	private List<VkonHomeGroupsDetails> listGroupsDetails;
	private final ImageLoader imageLoader;

	public VkonCommentAdapter(Context context, List<VkonGetPostCommentsDetailParser> list, List<VkonHomeProfileDetails> listProfileDetails, List<VkonHomeGroupsDetails> listGroupsDetails) {
		// The caller refills these three lists in place, so they are kept as they are.
		this.list = list;
		this.listProfileDetails = listProfileDetails;
		this.listGroupsDetails = listGroupsDetails;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vkon_comment_row, null);
			holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
			holder.txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
			holder.txtLike = (TextView) convertView.findViewById(R.id.txtLike);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VkonGetPostCommentsDetailParser comment = list.get(position);
		String name = "";
		String photo = null;
		boolean nameFound = false;
		// The author is looked up the way VkonNewsAdapter finds a post's source: profiles first,
		// then groups, whose authors carry a negative id, so "-123" is compared as "123".
		for (int i = 0; i < listProfileDetails.size(); i++) {
			if (comment.getFrom_id().equalsIgnoreCase(listProfileDetails.get(i).getId())) {
				nameFound = true;
				name = listProfileDetails.get(i).getFirst_name() + " " + listProfileDetails.get(i).getLast_name();
				photo = listProfileDetails.get(i).getPhoto_50();
				break;
			}
		}
		if (!nameFound) {
			String fromID = comment.getFrom_id().contains("-") ? comment.getFrom_id().substring(1) : comment.getFrom_id();
			for (int i = 0; i < listGroupsDetails.size(); i++) {
				if (fromID.equalsIgnoreCase(listGroupsDetails.get(i).getId())) {
					name = listGroupsDetails.get(i).getName();
					photo = listGroupsDetails.get(i).getPhoto_50();
					break;
				}
			}
		}
		holder.txtName.setText(name);
		holder.txtText.setText(comment.getText());
		// date is in seconds and must be numeric, as for the posts in VkonNewsAdapter.
		holder.txtDateTime.setText(BaseFragment.getTimeSpan(Long.parseLong(comment.getDate())));
		if (Integer.parseInt(comment.getLikes().getCount()) > 0) {
			holder.txtLike.setVisibility(View.VISIBLE);
			holder.txtLike.setText(comment.getLikes().getCount() + " Likes");
		} else {
			holder.txtLike.setVisibility(View.GONE);
		}
		imageLoader.DisplayImage(photo, holder.imgUser, R.drawable.user_image);
		return convertView;
	}

	public class ViewHolder {
		TextView txtName, txtText, txtDateTime, txtLike;
		ImageView imgUser;
	}
}
