/*
 * Binds timeline entries to recycled row views and runs each row's actions as background tasks:
 * retweeting, toggling a favourite, and loading who retweeted a tweet into a pull-to-refresh
 * popup. getView fills a row from the entry itself or, when the entry carries retweet data, from
 * the retweeted status. It tags the tappable views with the row position so their listeners can
 * find the entry. The tasks, listeners and popup share adapter fields: the paging flag first, the
 * cursor min_val, the retweet list and the popup's views, which are set only once ShowRetweetPopUp
 * has run. Each task touches rows or the popup only while the current drawer item is the twitter
 * one, and always hides the activity's progress bar at the end.
 */
package com.dorvaza.mysio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvaza.mysio.lazylist.ImageLoader;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.twitter.TwitterFavouritsCreatedParser;
import com.dorvaza.mysio.parser.twitter.TwitterRetweetdCreatedParser;
import com.dorvaza.mysio.parser.twitter.TwitterRetweetsParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Retweets_Detail;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for the favourites timeline rows. Each row offers retweet, favourite and a popup listing
 * who retweeted it. A tap stores the row position in a field; the retweet and favourite tasks copy
 * it when made, so each acts on the row tapped for it.
 */
public class TwitterFavouritsAdapter extends BaseAdapter {
	/**
	 * Cast to BaseActivity by every listener and task, and its application context to
	 * MyApplication, so the adapter must be built with a BaseActivity from an app whose
	 * application class is MyApplication.
	 */
	private Context mcontext;
	/**
	 * The constructor replaces this with the caller's list, and the tasks call set on it, so a
	 * finished retweet or favourite changes the caller's list in place.
	 */
	private ArrayList<POJO_Twitter_Home_TimeLine> list = new ArrayList<POJO_Twitter_Home_TimeLine>();
	private LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private TwitterRetweetsParser retwetParser;
	/**
	 * Row positions last tapped for the retweets popup, the retweet action and the favourite
	 * action. Each is read from the tapped view's tag.
	 */
	private int retweetposition, retweetbtnpossition, favouratepossition;
	/**
	 * Accumulates the pages of retweets shown in the popup. A row tap and pull-to-refresh clear
	 * it, and each non-empty fetch appends to it.
	 */
	public ArrayList<POJO_Twitter_Retweets_Detail> twitterretweetDataArray = new ArrayList<POJO_Twitter_Retweets_Detail>();
	/**
	 * Built fresh by each GetRetweetDetail run, with or without max_id depending on first.
	 */
	private String retweetsurl;
	private TwitterRetweetdCreatedParser retweetcreateParse;
	private TwitterFavouritsCreatedParser favourateParse;

	/**
	 * Created in ShowRetweetPopUp, so it is null until the first popup has been built.
	 */
	private TwitterRetweetsAdapter retweetAdapter;
	// Paging cursor for the retweets list: lowest loaded id minus one
	private Long min_val;
	/**
	 * False means the next retweets fetch asks for the newest page; true means it pages down from
	 * min_val.
	 */
	private Boolean first = false;
	/**
	 * True from popup creation until the close button, so that repeated fetches append to the open
	 * popup instead of opening another.
	 */
	private boolean isDialogShown = false;
	/**
	 * Set in ShowRetweetPopUp and dismissed by its close button.
	 */
	private AlertDialog alertDialog;
	/**
	 * Both views belong to the latest popup and stay null until ShowRetweetPopUp has run once.
	 */
	private TextView txtNoRecords;
	private PullToRefreshListView listretweet;

	public TwitterFavouritsAdapter(Context context,
			ArrayList<POJO_Twitter_Home_TimeLine> twitterList) {

		list = twitterList;
		mcontext = context;
		inflater = LayoutInflater.from(mcontext);
		imageLoader = new ImageLoader(mcontext);
	}

	@Override
	public int getCount() {
		// Rows come straight from the shared list, so its size changes as soon as a notify call
		// rebinds the view.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids follow positions rather than entries when the list
		// changes.
		return position;
	}

	/**
	 * Only delegates to BaseAdapter; the tasks call it after they replace a row.
	 */
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled view. The holder is stored as the tag so later
		// binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.twitter_home_row, null);
			holder.imgpolls = (ImageView) convertView
					.findViewById(R.id.imgpolls);

			holder.txt_description = (TextView) convertView
					.findViewById(R.id.txt_description);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_tagline = (TextView) convertView
					.findViewById(R.id.txt_tagline);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.txt_reetweet = (TextView) convertView
					.findViewById(R.id.txt_reetweet);
			holder.txt_reetweetCount = (TextView) convertView
					.findViewById(R.id.txt_reetweetCount);
			holder.txt_favourite = (TextView) convertView
					.findViewById(R.id.txt_favourite);
			holder.txt_Favourites_count = (TextView) convertView
					.findViewById(R.id.txt_Favourites_count);
			holder.btn_retweet = (ImageButton) convertView
					.findViewById(R.id.btn_retweet);
			holder.btn_favourites = (ImageButton) convertView
					.findViewById(R.id.btn_favourites);
			holder.img_view = (ImageView) convertView
					.findViewById(R.id.img_view);
			holder.txtretweeted = (TextView) convertView
					.findViewById(R.id.txtretweeted);
			holder.txt_location = (TextView) convertView
					.findViewById(R.id.txt_location);
			holder.ll_favourites = (LinearLayout) convertView
					.findViewById(R.id.ll_favourites);
			holder.ll_reetweet = (LinearLayout) convertView
					.findViewById(R.id.ll_reetweet);
			holder.rl_retweets = (RelativeLayout) convertView
					.findViewById(R.id.rl_retweets);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Re-tagged on every bind, because a recycled view may last have shown another row. The
		// click listeners parse these tags back to positions.
		holder.rl_retweets.setTag(position);
		holder.ll_reetweet.setTag(position);
		holder.ll_favourites.setTag(position);
		holder.btn_favourites.setTag(position);
		holder.btn_retweet.setTag(position);

		// The retweets popup can only be opened when the entry's own retweet count string is not
		// "0". For a retweet row this is the wrapper's count, not the retweeted status's.
		if (list.get(position).getRetweet_count().equalsIgnoreCase("0")) {
			holder.rl_retweets.setEnabled(false);
		} else {
			holder.rl_retweets.setEnabled(true);
		}

		// A retweet row shows the retweeted status's creation time, or blank if it has none. A
		// plain row shows its own created_at, which must then be non-null.
		if (list.get(position).getRetweetdata() != null) {
			if (list.get(position).getRetweetdata().getRetweet_created_at() != null) {
				holder.txt_time
						.setText(BaseFragment.getTwitterTimeSpan(list
								.get(position).getRetweetdata()
								.getRetweet_created_at().toString().trim()));

			} else {
				holder.txt_time.setText("");
			}
		} else {
			holder.txt_time.setText(BaseFragment.getTwitterTimeSpan(list
					.get(position).getCreated_at().toString().trim()));
		}
		// The location line is hidden, not just emptied, when the place name is null or empty, so
		// it takes no space.
		if (list.get(position).getPlace_full_name() != null
				&& list.get(position).getPlace_full_name().length() > 0) {
			holder.txt_location.setVisibility(View.VISIBLE);
			holder.txt_location.setText(list.get(position)
					.getPlace_full_name());
		} else {
			holder.txt_location.setVisibility(View.GONE);
			holder.txt_location.setText("");
		}
		// For a retweet row the text is the retweeted status's. The header uses the entry's own
		// user name, such as "Ann  retweeted", while the name and screen name below come from the
		// retweeted author.
		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata().getRetweet_text() != null) {
				holder.txt_description.setText(Html.fromHtml(list.get(position)
						.getRetweetdata().getRetweet_text()));
				holder.txtretweeted.setText(list.get(position).getUser_name()
						.toString()
						+ "  retweeted");
				holder.txtretweeted.setVisibility(View.VISIBLE);

			} else {
				holder.txt_description.setText("");
				holder.txtretweeted.setVisibility(View.GONE);
			}

		} else {

			holder.txt_description.setText(Html.fromHtml(list.get(position)
					.getText()));
			holder.txtretweeted.setVisibility(View.GONE);
		}

		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata().getRetweet_user_name() != null) {
				holder.txt_name.setText(list.get(position).getRetweetdata()
						.getRetweet_user_name());

			} else {
				holder.txt_name.setText("");
			}

		} else {

			holder.txt_name.setText(list.get(position).getUser_name());
		}
		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata()
					.getRetweet_user_screen_name() != null) {
				holder.txt_tagline.setText(list.get(position)
						.getRetweetdata().getRetweet_user_screen_name());

			} else {
				holder.txt_tagline.setText("");
			}

		} else {

			holder.txt_tagline.setText(list.get(position)
					.getUser_screen_name());
		}
		// Counts are shown as the strings the model holds, blank when a retweet row's count is
		// null.
		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata()
					.getRetweet_retweet_count() != null) {
				holder.txt_reetweetCount.setText(list.get(position)
						.getRetweetdata().getRetweet_retweet_count());

			} else {
				holder.txt_reetweetCount.setText("");
			}

		} else {
			holder.txt_reetweetCount.setText(list.get(position)
					.getRetweet_count());
		}

		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata()
					.getRetweet_favorite_count() != null) {
				holder.txt_Favourites_count.setText((list.get(position)
						.getRetweetdata().getRetweet_favorite_count()));

			} else {
				holder.txt_Favourites_count.setText("");
			}

		} else {
			holder.txt_Favourites_count.setText((list.get(position)
					.getFavorite_count()));

		}

		// Retweet state: a flag of "True" in any case shows the hover icon and "Retweeted" and
		// disables the action layout so it cannot be retweeted twice.
		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata().getRetweet_retweeted() != null) {

				if (list.get(position).getRetweetdata().getRetweet_retweeted()
						.equalsIgnoreCase("True")) {
					holder.btn_retweet
							.setBackgroundResource(R.drawable.retweet_hover);
					holder.txt_reetweet
							.setTextColor(mcontext.getResources().getColor(
									R.color.twitter_retweeted_text));
					holder.txt_reetweet.setText("Retweeted");
					holder.ll_reetweet.setEnabled(false);

				} else {

					holder.btn_retweet
							.setBackgroundResource(R.drawable.retweet);
					holder.txt_reetweet
							.setTextColor(mcontext.getResources().getColor(
									R.color.twitter_retweet_text));
					holder.txt_reetweet.setText("Retweet");
					holder.ll_reetweet.setEnabled(true);
				}
			}

		} else {
			// For a plain row already retweeted, both branches give the same disabled "Retweeted"
			// look. The user-id check only matters below: the signed-in user's own tweet shows
			// "Retweet" but stays disabled.
			if (list.get(position).getRetweeted().equalsIgnoreCase("True")) {
				if (list.get(position).getUser_id_str().toString()
						.equalsIgnoreCase(((MyApplication) mcontext.getApplicationContext()).getTwitterUserId())) {

					holder.btn_retweet
							.setBackgroundResource(R.drawable.retweet_hover);
					holder.txt_reetweet.setTextColor(mcontext.getResources()
							.getColor(R.color.twitter_retweeted_text));
					holder.txt_reetweet.setText("Retweeted");
					holder.ll_reetweet.setEnabled(false);

				} else {
					holder.btn_retweet
							.setBackgroundResource(R.drawable.retweet_hover);
					holder.txt_reetweet.setTextColor(mcontext.getResources()
							.getColor(R.color.twitter_retweeted_text));
					holder.txt_reetweet.setText("Retweeted");
					holder.ll_reetweet.setEnabled(false);

				}

			} else {
				if (list.get(position).getUser_id_str().toString()
						.equalsIgnoreCase(((MyApplication) mcontext.getApplicationContext()).getTwitterUserId())) {
					holder.btn_retweet
							.setBackgroundResource(R.drawable.retweet);
					holder.txt_reetweet.setTextColor(mcontext.getResources()
							.getColor(R.color.twitter_retweet_text));
					holder.txt_reetweet.setText("Retweet");
					holder.ll_reetweet.setEnabled(false);

				} else {
					holder.btn_retweet
							.setBackgroundResource(R.drawable.retweet);
					holder.txt_reetweet.setTextColor(mcontext.getResources()
							.getColor(R.color.twitter_retweet_text));
					holder.txt_reetweet.setText("Retweet");
					holder.ll_reetweet.setEnabled(true);

				}
			}
		}

		// Favourite state only changes the icon, colour and label; the layout stays enabled,
		// because GetfavourateDetail reads the same flag and toggles it.
		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata().getRetweet_favorited() != null) {

				if (list.get(position).getRetweetdata()
						.getRetweet_favorited().equalsIgnoreCase("True")) {
					holder.btn_favourites
							.setBackgroundResource(R.drawable.star_full);
					holder.txt_favourite
							.setTextColor(mcontext.getResources().getColor(
									R.color.twitter_unfavouriable_text));
					holder.txt_favourite.setText("Unfavorite");

				} else {
					holder.btn_favourites
							.setBackgroundResource(R.drawable.star_full_blank);
					holder.txt_favourite.setTextColor(mcontext.getResources()
							.getColor(R.color.twitter_retweet_text));
					holder.txt_favourite.setText("Favorite");
				}
			}

		} else {
			if (list.get(position).getFavorited().equalsIgnoreCase("True")) {
				holder.btn_favourites
						.setBackgroundResource(R.drawable.star_full);
				holder.txt_favourite.setTextColor(mcontext.getResources()
						.getColor(R.color.twitter_unfavouriable_text));
				holder.txt_favourite.setText("Unfavorite");
			} else {
				holder.btn_favourites
						.setBackgroundResource(R.drawable.star_full_blank);
				holder.txt_favourite.setTextColor(mcontext.getResources()
						.getColor(R.color.twitter_retweet_text));
				holder.txt_favourite.setText("Favorite");
			}

		}

		// A retweet row shows the retweeted author's picture, with profile_image_bg as the
		// placeholder the loader is given.
		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata()
					.getRetweet_user_profile_image_url() != null) {

				imageLoader.DisplayImage(list.get(position).getRetweetdata()
						.getRetweet_user_profile_image_url(), holder.imgpolls,
						R.drawable.profile_image_bg);
			}

		} else {

			imageLoader.DisplayImage(
					list.get(position).getProfile_image_url(),
					holder.imgpolls, R.drawable.profile_image_bg);
		}
		// When the media list has items, the image view is made visible and each media URL is
		// passed in turn to the loader for that one view. It is hidden when the list is empty.
		if (list.get(position).getRetweetdata() != null) {

			if (list.get(position).getRetweetdata().getRetweetmediaData() != null) {

				if (list.get(position).getRetweetdata().getRetweetmediaData()
						.size() > 0) {
					for (int j = 0; j < list.get(position).getRetweetdata()
							.getRetweetmediaData().size(); j++) {
						holder.img_view.setVisibility(View.VISIBLE);
						imageLoader
								.DisplayImage(
										list.get(position)
												.getRetweetdata()
												.getRetweetmediaData().get(j)
												.getRetweet_media_url_https(),
										holder.img_view,
										R.drawable.fb_postimage_bg);
					}

				} else {
					holder.img_view.setVisibility(View.GONE);
				}

			}

		} else {
			// A plain row's media list must be non-null, since its size is read with no check.
			if (list.get(position).getData().size() > 0) {
				for (int i = 0; i < list.get(position).getData().size(); i++) {
					holder.img_view.setVisibility(View.VISIBLE);
					imageLoader.DisplayImage(list.get(position)
							.getData().get(i).getMedia_url_https(),
							holder.img_view, R.drawable.fb_postimage_bg);
				}
			} else {
				holder.img_view.setVisibility(View.GONE);
			}
		}

		// Listeners
		holder.rl_retweets.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				retweetposition = Integer.parseInt(v.getTag().toString());
				if (((BaseActivity) mcontext).CheckConnectivity()) {
					// The retweet list is emptied and the first page asked for, so the popup never
					// mixes retweets of two different tweets.
					twitterretweetDataArray.clear();
					first = false;
					new GetRetweetDetail().execute();
				} else {
					((BaseActivity) mcontext).showConnectionMessage();
				}
			}
		});
		holder.ll_favourites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The favourite task copies this position when it is created, so the next tap may
				// overwrite the field safely.
				favouratepossition = Integer.parseInt(v.getTag().toString());
				if (((BaseActivity) mcontext).CheckConnectivity()) {
					new GetfavourateDetail().execute();
				} else {
					((BaseActivity) mcontext).showConnectionMessage();
				}
			}
		});
		holder.ll_reetweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only reachable while ll_reetweet is enabled, that is for rows not yet retweeted
				// and not the user's own tweet.
				retweetbtnpossition = Integer.parseInt(v.getTag().toString());
				if (((BaseActivity) mcontext).CheckConnectivity()) {
					new GetRetweetCreatedDetail().execute();
				} else {

					((BaseActivity) mcontext).showConnectionMessage();
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView txt_name, txt_tagline, txt_description, txt_time,
				txt_reetweet, txt_favourite, txt_reetweetCount,
				txt_Favourites_count, txtretweeted;
		TextView txt_location;
		ImageView imgpolls, img_view;
		ImageButton btn_retweet, btn_favourites;
		LinearLayout ll_favourites, ll_reetweet;
		RelativeLayout rl_retweets;

	}

	/**
	 * Retweets the tapped row's tweet and puts the entry returned by the parser in place of that
	 * row.
	 */
	public class GetRetweetCreatedDetail extends
			AsyncTask<String, Void, POJO_Twitter_Home_TimeLine> {
		String id;
		String url;
		// The tapped row, kept by this task: a tap on another row meanwhile sets the adapter's field.
		int retweetbtnpossition = TwitterFavouritsAdapter.this.retweetbtnpossition;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected POJO_Twitter_Home_TimeLine doInBackground(String... params) {
			// A retweet row's URL uses the retweeted status's id, so the original tweet is
			// retweeted rather than the wrapper. The URL is built only when the flag reads "false"
			// in any case.
			retweetcreateParse = new TwitterRetweetdCreatedParser();
			if (list.get(retweetbtnpossition).getRetweetdata() != null) {
				if (list.get(retweetbtnpossition).getRetweetdata()
						.getRetweet_retweeted().equalsIgnoreCase("false")) {
					url = "https://api.twitter.com/1.1/statuses/retweet/"
							+ list.get(retweetbtnpossition).getRetweetdata()
									.getRetweet_id_str() + ".json";

				}
			} else {

				if (list.get(retweetbtnpossition).getRetweeted()
						.equalsIgnoreCase("false")) {
					url = "https://api.twitter.com/1.1/statuses/retweet/"
							+ list.get(retweetbtnpossition).getId_str()
							+ ".json";

				}

			}
			return retweetcreateParse.getData(url, mcontext);
		}

		@Override
		protected void onPostExecute(POJO_Twitter_Home_TimeLine result) {
			super.onPostExecute(result);

			// Only when the current drawer item's name matches the twitter string are rows updated
			// and errors shown. The progress bar is hidden in any case.
			if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mcontext.getResources().getString(R.string.twitter)))  {
				if (result != null) {
					if (result.getErrors_message() != null
							&& result.getErrors_message().length() > 0) {
						((BaseActivity) mcontext).showMessage(result
								.getErrors_message().toString());
					} else {
						// On success the parsed entry replaces the row at the copied position, so
						// the rebind shows it as retweeted. An error message leaves the row
						// unchanged.
						list.set(retweetbtnpossition, result);
					}
				}

				// Runs even when the result is null or an error, which simply rebinds the rows
				// unchanged.
				notifyDataSetChanged();
			}
			((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the favourite on the tapped row's tweet and swaps in the entry the parser returns.
	 */
	public class GetfavourateDetail extends
			AsyncTask<String, Void, POJO_Twitter_Home_TimeLine> {
		String id;
		String url;
		// The tapped row, kept by this task: a tap on another row meanwhile sets the adapter's field.
		int favouratepossition = TwitterFavouritsAdapter.this.favouratepossition;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected POJO_Twitter_Home_TimeLine doInBackground(String... params) {
			favourateParse = new TwitterFavouritsCreatedParser();

			// The favorited flag the row shows (the retweeted status's for a retweet) picks
			// between destroy and create, so one tap toggles. The id is handed to the parser
			// separately from the URL.
			if ((list.get(favouratepossition).getRetweetdata() != null ? list
					.get(favouratepossition).getRetweetdata().getRetweet_favorited()
					: list.get(favouratepossition).getFavorited())
					.equalsIgnoreCase("True")) {

				url = "https://api.twitter.com/1.1/favorites/destroy.json?id=";
			} else {

				url = "https://api.twitter.com/1.1/favorites/create.json?id=";
			}
			// The id is taken from the same status whose favorited flag chose the URL, so create
			// or destroy targets the tweet the row displays.
			if (list.get(favouratepossition).getRetweetdata() != null) {

				id = list.get(favouratepossition).getRetweetdata()
						.getRetweet_id_str();
			} else {

				id = list.get(favouratepossition).getId_str();

			}

			return favourateParse.getData(url, id, mcontext);

		}

		@Override
		protected void onPostExecute(POJO_Twitter_Home_TimeLine result) {
			super.onPostExecute(result);

			if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mcontext.getResources().getString(R.string.twitter)))  {

				if (result != null) {
					if (result.getErrors_message() != null
							&& result.getErrors_message().length() > 0) {
						((BaseActivity) mcontext).showMessage(result
								.getErrors_message().toString());
					} else {
						// A successful toggle replaces the row, and its new favorited flag flips
						// the star on the next bind.
						list.set(favouratepossition, result);
					}
				}

				notifyDataSetChanged();
			}
			((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);

		}
	}

	/**
	 * Loads one page of up to 10 retweets for the tweet at retweetposition and appends it to the
	 * popup's list, opening the popup on the first non-empty page.
	 */
	public class GetRetweetDetail extends
			AsyncTask<String, Void, ArrayList<POJO_Twitter_Retweets_Detail>> {
		String id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// While the popup is open, the progress bar is left alone here; the last-item listener
			// shows it itself before paging.
			if (!isDialogShown) {        
			((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
			}
		
		}

		@Override
		protected ArrayList<POJO_Twitter_Retweets_Detail> doInBackground(
				String... params) {
			retwetParser = new TwitterRetweetsParser();

			// Reads retweetposition when the task runs rather than copying it at creation. A
			// retweet row is looked up by the retweeted status's id.
			if (list.get(retweetposition).getRetweetdata() != null) {
				id = list.get(retweetposition).getRetweetdata()
						.getRetweet_id_str();
			} else {
				id = list.get(retweetposition).getId_str();
			}
			// first is true after any completed fetch, even an empty or ignored one, so later
			// calls page with max_id. A tap on a row's retweets, the close button and
			// pull-to-refresh set it back to false, so the next fetch starts from the newest
			// retweets.
			if (first) {
				// With min_val 101 this asks for up to 10 retweets whose ids are at most 101, so
				// the page starts just below the lowest one already loaded.
				retweetsurl = "https://api.twitter.com/1.1/statuses/retweets/"
						+ id + ".json?count=10&max_id="
						+ String.valueOf(min_val);

			} else {

				retweetsurl = "https://api.twitter.com/1.1/statuses/retweets/"
						+ id + ".json?count=10";
			}
			return retwetParser.getData(retweetsurl, mcontext);

		}

		@Override
		protected void onPostExecute(
				ArrayList<POJO_Twitter_Retweets_Detail> result) {
			super.onPostExecute(result);
			// Set before the drawer check, so even an ignored or empty result makes the next fetch
			// page with max_id.
			first = true;

		

			if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mcontext.getResources().getString(R.string.twitter)))  {

				// For ids 105, 102 and 110 the minimum is 102 and min_val becomes 101. Each id_str
				// must parse as a long, or parseLong throws.
				if (result != null && result.size() > 0) {
					ArrayList<Long> tmplist = new ArrayList<Long>();
					for (int j = 0; j < result.size(); j++) {
						tmplist.add(Long.parseLong(result.get(j).getId_str()));
					}

					Long val = Collections.min(tmplist);
					min_val = val - 1;

					// Appended before the popup is built so that the new retweet adapter starts
					// with this page.
					twitterretweetDataArray.addAll(result);

					// ShowRetweetPopUp assigns txtNoRecords, retweetAdapter and listretweet, so it
					// must run before the next three lines. Later pages only notify the existing
					// adapter.
					if(!isDialogShown)
					{
					ShowRetweetPopUp(mcontext); }
					txtNoRecords.setVisibility(View.GONE);
					retweetAdapter.notifyDataSetChanged();
					listretweet.onRefreshComplete();

				} else {

					// Zero stops further paging, since the last-item listener only fetches while
					// min_val is above zero.
					min_val = 0L;
					// The popup may not have been created yet
					if (listretweet != null) {
						listretweet.onRefreshComplete();
						retweetAdapter.notifyDataSetChanged();
					}

				}
			}
			
			((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);
			

		}
	}

	/**
	 * Builds the retweets dialog around the shared retweet list, wires close, pull-to-refresh and
	 * load-more, and records the dialog as shown.
	 */
	public void ShowRetweetPopUp(Context context) {
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.twitter_retweet_dialog_listview, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		alertDialogBuilder.setView(view);
		// Not cancelable, so the close button is the only way out, and it resets isDialogShown and
		// first for the next tap.
		alertDialogBuilder.setCancelable(false);
		TextView txtLikesHeader = (TextView) view
				.findViewById(R.id.txtLikesHeader);
		txtLikesHeader.setText("RETWEETS");
		// Kept in fields, because GetRetweetDetail's onPostExecute uses these views after later
		// fetches.
		txtNoRecords = (TextView) view.findViewById(R.id.txtNoRecords);
		listretweet = (PullToRefreshListView) view
				.findViewById(R.id.lstrewttes);
		ImageButton btnclose = (ImageButton) view.findViewById(R.id.btnClose);

		btnclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Cleared so the next row tap opens a new popup, and first is reset so it starts
				// at the newest retweets.
				isDialogShown = false;
				alertDialog.dismiss();
				first=false;

			}
		});

		// Given twitterretweetDataArray, the list that fetches append to and refresh clears before
		// each notify.
		retweetAdapter = new TwitterRetweetsAdapter(mcontext,
				twitterretweetDataArray);

		listretweet.setAdapter(retweetAdapter);

		listretweet.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Do work to refresh the list here.
				if (((BaseActivity) mcontext).CheckConnectivity()) {
					// A refresh starts again from the newest page: flag reset, list cleared and
					// the adapter notified before the fetch, which appends to the emptied list.
					first = false;

					txtNoRecords.setVisibility(View.GONE);
					twitterretweetDataArray.clear();
					retweetAdapter.notifyDataSetChanged();
					new GetRetweetDetail().execute();
				} else {
					((BaseActivity) mcontext).showConnectionMessage();
				}

			}

		});

		listretweet.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

				// Pages only after a non-empty fetch has set a positive cursor; null before any
				// such fetch and zero after an empty one stop it.
				if (min_val != null && min_val > 0) {

					if (((BaseActivity) mcontext).CheckConnectivity()) {
						((BaseActivity) mcontext).progressBar
								.setVisibility(View.VISIBLE);
						new GetRetweetDetail().execute();
					} else {
						((BaseActivity) mcontext).showConnectionMessage();
					}
				}
			}
		});

		// Set before the dialog shows, so pages that arrive while it is open are appended instead
		// of opening a second dialog.
		isDialogShown = true;
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
