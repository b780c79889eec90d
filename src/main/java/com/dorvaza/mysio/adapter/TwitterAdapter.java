/*
 * Binds a list of timeline statuses to rows. Each row shows the status itself or, when it carries
 * retweet data, the retweeted status, and the user can favourite it, retweet it or list its
 * retweets. getView fills a recycled row, tags its clickable views with the row position, and
 * attaches listeners that save that position in an adapter field and start one of three
 * AsyncTasks. GetfavourateDetail and GetRetweetCreatedDetail call a parser on a worker thread and
 * put the returned status back into the list at that position. GetRetweetDetail requests retweets
 * ten at a time into twitterretweetDataArray, which the dialog built by ShowRetweetPopUp shares
 * with its own adapter, paging backwards with min_val and first, and every task applies its result
 * only while the app's current drawer item is the Twitter one.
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
 * List adapter for Twitter timeline rows, including the retweet, favourite and retweet-list
 * actions on each row. Every background task reads its row from the shared list by a position
 * saved in a field, so that field must be set before the task is made.
 */
public class TwitterAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's list object, so the tasks' set calls change
	 * the caller's list in place.
	 */
	private ArrayList<POJO_Twitter_Home_TimeLine> list = new ArrayList<POJO_Twitter_Home_TimeLine>();
	private Context mcontext;
	/**
	 * Loads profile pictures and media into row image views by URL, with a placeholder drawable
	 * given on each call.
	 */
	private final ImageLoader imageLoader;
	/**
	 * Row positions saved by the click listeners; the retweet and favourite tasks copy theirs when
	 * made, the retweets list reads its own in doInBackground.
	 */
	private int retweetposition,retweetbtnpossition,favouratepossition;
	/**
	 * Each task makes a new parser in its doInBackground and stores it here, so these fields hold
	 * the most recently made one.
	 */
	private TwitterRetweetsParser retwetParser;
	private TwitterFavouritsCreatedParser favourateParse;
	private TwitterRetweetdCreatedParser retweetcreateParse;
	private TwitterRetweetsAdapter retweetAdapter;
	private PullToRefreshListView listretweet;
	/**
	 * TwitterRetweetsAdapter is built over this same list, so clear and addAll here, followed by
	 * notifyDataSetChanged, are what update the dialog.
	 */
	public ArrayList<POJO_Twitter_Retweets_Detail> twitterretweetDataArray =  new ArrayList<POJO_Twitter_Retweets_Detail>();
	/**
	 * Lowest retweet id received minus one, sent as max_id for the next page; it is 0 after an
	 * empty page, which stops onLastItemVisible from loading more, and null before any page
	 * arrives.
	 */
	private Long min_val;
	private TextView txtNoRecords;
	/**
	 * Built in doInBackground from the status id and the paging state.
	 */
	private String retweetsurl;
	/**
	 * False means the next retweets request is a first page without max_id; onPostExecute sets it
	 * to true, and a tap on a row's retweets, closing or refreshing the dialog sets it back to false.
	 */
	private Boolean first=false;
	/**
	 * Replaced each time ShowRetweetPopUp runs; the close button dismisses the latest dialog.
	 */
	private AlertDialog alertDialog;
    /**
     * True from just before the dialog is shown until its close button is tapped; while true,
     * GetRetweetDetail neither opens another dialog nor shows the progress bar in onPreExecute.
     */
    private boolean isDialogShown=false;

	/**
	 * The listeners and tasks cast mcontext to BaseActivity and its application context to
	 * MyApplication, so the context passed here has to be of those types.
	 */
	public TwitterAdapter(Context context,ArrayList<POJO_Twitter_Home_TimeLine> twitterList){
		this.list=twitterList;
		this.mcontext = context;
		this.inflater = LayoutInflater.from(mcontext);
		imageLoader = new ImageLoader(mcontext);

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
		// Ids are row positions, so they change when rows are added or removed.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// The tasks call this after replacing a row so that the visible rows are bound again from
		// the list.
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle; otherwise the holder stored in
		// its tag skips the findViewById lookups. Because rows are recycled, the branches below
		// overwrite text, visibility and state left by the status the view showed before.
		if (convertView == null) {
			holder= new ViewHolder();
			convertView=inflater.inflate(R.layout.twitter_home_row, null);
			holder.imgpolls=(ImageView) convertView.findViewById(R.id.imgpolls);
			holder.txt_description=(TextView)convertView.findViewById(R.id.txt_description);
			holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_tagline=(TextView) convertView.findViewById(R.id.txt_tagline);
			holder.txt_time=(TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_reetweet=(TextView) convertView.findViewById(R.id.txt_reetweet);
			holder.txt_reetweetCount=(TextView) convertView.findViewById(R.id.txt_reetweetCount);
			holder.txt_favourite=(TextView) convertView.findViewById(R.id.txt_favourite);
			holder.txt_Favourites_count=(TextView) convertView.findViewById(R.id.txt_Favourites_count);
			holder.btn_retweet=(ImageButton) convertView.findViewById(R.id.btn_retweet);
			holder.btn_favourites=(ImageButton) convertView.findViewById(R.id.btn_favourites);
			holder.img_view=(ImageView) convertView.findViewById(R.id.img_view);
			holder.txtretweeted=(TextView) convertView.findViewById(R.id.txtretweeted);
			holder.txt_location=(TextView) convertView.findViewById(R.id.txt_location);
			holder.ll_favourites=(LinearLayout) convertView.findViewById(R.id.ll_favourites);
			holder.ll_reetweet=(LinearLayout) convertView.findViewById(R.id.ll_reetweet);
			holder.rl_retweets=(RelativeLayout) convertView.findViewById(R.id.rl_retweets);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Positions are stored on the clickable views at each bind, so a recycled view's listener
		// reads the position the view is showing now, not the one it was first inflated for.
		holder.rl_retweets.setTag(position);
		holder.ll_reetweet.setTag(position);
		holder.ll_favourites.setTag(position);
		holder.btn_favourites.setTag(position);
		holder.btn_retweet.setTag(position);

		// Binding the first row records in MyApplication the largest status id of the whole list;
		// ids are compared as longs, so for ids 99 and 100 it saves 100 where a string comparison
		// would pick 99. The list is not empty here, since row 0 is being bound.
		if(position==0){

			ArrayList<Long> tmplist=new ArrayList<Long>();
			for(int j=0;j<list.size();j++){
				tmplist.add(Long.parseLong(list.get(j).getId_str()));
			}
			((MyApplication) mcontext.getApplicationContext()).setTwitterTimestamp(Long.toString(Collections.max(tmplist)));
		}
		// The retweets row can be tapped only when the count is not "0"; this reads the row's own
		// retweet_count, also for rows that carry retweet data.
		if(list.get(position).getRetweet_count().equalsIgnoreCase("0"))
		{
			holder.rl_retweets.setEnabled(false);
		}else{
			holder.rl_retweets.setEnabled(true);
		}

		//Timestamp
		if(list.get(position).getRetweetdata()!=null)
		{
			// A retweet row shows the time of the retweeted status, and a blank field when that
			// time is absent.
			if(list.get(position).getRetweetdata().getRetweet_created_at()!=null)
			{
				holder.txt_time.setText(BaseFragment.getTwitterTimeSpan(list.get(position).getRetweetdata().getRetweet_created_at().toString().trim()));
			}else{
				holder.txt_time.setText("");
			}

		}else{
			holder.txt_time.setText(BaseFragment.getTwitterTimeSpan(list.get(position).getCreated_at().toString().trim()));
		}
		//Place
		if(list.get(position).getPlace_full_name()!=null&&list.get(position).getPlace_full_name().length()>0){

			// Shown only for a non-empty place name and hidden otherwise, so the row takes no
			// space for it.
			holder.txt_location.setVisibility(View.VISIBLE);
			holder.txt_location.setText(list.get(position).getPlace_full_name());
		}else{
			holder.txt_location.setVisibility(View.GONE);
			holder.txt_location.setText("");
		}

		//Text
		if(list.get(position).getRetweetdata()!=null)
		{
			if(list.get(position).getRetweetdata().getRetweet_text()!=null)
			{
				// Html.fromHtml turns the HTML-encoded tweet text into styled text, so entities
				// such as &amp; show as their characters.
				holder.txt_description.setText(Html.fromHtml(list.get(position).getRetweetdata().getRetweet_text()));	
				// The label names the row's own user, the one who retweeted, while the name and
				// screen name below come from the retweeted status.
				holder.txtretweeted.setText(list.get(position).getUser_name().toString()+"  retweeted");
				holder.txtretweeted.setVisibility(View.VISIBLE);
			}else{
				holder.txt_description.setText("");
				holder.txtretweeted.setVisibility(View.GONE);	
			}

		}else{
			holder.txt_description.setText(Html.fromHtml(list.get(position).getText()));	
			holder.txtretweeted.setVisibility(View.GONE);	
		}

		//Name
		if(list.get(position).getRetweetdata()!=null)
		{
			if(list.get(position).getRetweetdata().getRetweet_user_name()!=null)
			{
				holder.txt_name.setText(list.get(position).getRetweetdata().getRetweet_user_name());
			}else{
				holder.txt_name.setText("");
			}

		}else{
			holder.txt_name.setText(list.get(position).getUser_name());
		}
		//Screenname
		if(list.get(position).getRetweetdata()!=null)
		{
			if(list.get(position).getRetweetdata().getRetweet_user_screen_name()!=null)
			{
				holder.txt_tagline.setText(list.get(position).getRetweetdata().getRetweet_user_screen_name());
			}else{
				holder.txt_tagline.setText("");
			}
		}else{
			holder.txt_tagline.setText(list.get(position).getUser_screen_name());	
		}

		//Retweets Count

		if(list.get(position).getRetweetdata()!=null)
		{
			// Counts are shown as the strings they hold; a missing count leaves the field blank.
			if(list.get(position).getRetweetdata().getRetweet_retweet_count()!=null)
			{
				holder.txt_reetweetCount.setText(list.get(position).getRetweetdata().getRetweet_retweet_count());
			}else{
				holder.txt_reetweetCount.setText("");
			}
		}else{
			holder.txt_reetweetCount.setText(list.get(position).getRetweet_count());
		}

		//Favourites Count

		if(list.get(position).getRetweetdata()!=null)
		{
			if(list.get(position).getRetweetdata().getRetweet_favorite_count()!=null)
			{
				holder.txt_Favourites_count.setText(list.get(position).getRetweetdata().getRetweet_favorite_count());
			}else{
				holder.txt_Favourites_count.setText("");
			}
		}else{
			holder.txt_Favourites_count.setText(list.get(position).getFavorite_count());
		}

		//Retweeted
		if(list.get(position).getRetweetdata()!=null)
		{
			if(list.get(position).getRetweetdata().getRetweet_retweeted()!=null)
			{
				// For a retweet row the inner status's retweeted flag decides the state, and
				// "Retweeted" disables the retweet link.
				if(list.get(position).getRetweetdata().getRetweet_retweeted().equalsIgnoreCase("True"))
				{
					holder.btn_retweet.setBackgroundResource(R.drawable.retweet_hover);
					holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweeted_text));
					holder.txt_reetweet.setText("Retweeted");
					holder.ll_reetweet.setEnabled(false);

				}else{
					holder.btn_retweet.setBackgroundResource(R.drawable.retweet);
					holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
					holder.txt_reetweet.setText("Retweet");
					holder.ll_reetweet.setEnabled(true);
				}
			}	
		}else{

			// A status already retweeted shows the highlighted icon and a disabled retweet link.
			if(list.get(position).getRetweeted().equalsIgnoreCase("True"))
			{
				if(list.get(position).getUser_id_str().toString().equalsIgnoreCase(((MyApplication) mcontext.getApplicationContext()).getTwitterUserId()))
				{
					holder.btn_retweet.setBackgroundResource(R.drawable.retweet_hover);
					holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweeted_text));
					holder.txt_reetweet.setText("Retweeted");
					holder.ll_reetweet.setEnabled(false);

				}else{
					holder.btn_retweet.setBackgroundResource(R.drawable.retweet_hover);
					holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweeted_text));
					holder.txt_reetweet.setText("Retweeted");
					holder.ll_reetweet.setEnabled(false);
				}
			}else{
				// A status written by the signed-in user, whose user id matches MyApplication's
				// Twitter user id, shows "Retweet" but keeps the link disabled; anyone else's
				// status can be retweeted.
				if(list.get(position).getUser_id_str().toString().equalsIgnoreCase(((MyApplication) mcontext.getApplicationContext()).getTwitterUserId()))
				{
					holder.btn_retweet.setBackgroundResource(R.drawable.retweet);
					holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
					holder.txt_reetweet.setText("Retweet");
					holder.ll_reetweet.setEnabled(false);
				}else{
					holder.btn_retweet.setBackgroundResource(R.drawable.retweet);
					holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
					holder.txt_reetweet.setText("Retweet");
					holder.ll_reetweet.setEnabled(true);
				}
			}
		}
		//Favourites
		if(list.get(position).getRetweetdata()!=null)
		{
			if(list.get(position).getRetweetdata().getRetweet_favorited()!=null)
			{
				// A favorited status shows a full star and "Unfavorite", and a tap then sends a
				// destroy request; otherwise it shows "Favorite", and a tap sends a create
				// request.
				if(list.get(position).getRetweetdata().getRetweet_favorited().equalsIgnoreCase("True"))
				{
					holder.btn_favourites.setBackgroundResource(R.drawable.star_full);
					holder.txt_favourite.setTextColor(mcontext.getResources().getColor(R.color.twitter_unfavouriable_text));
					holder.txt_favourite.setText("Unfavorite");
				}else{
					holder.btn_favourites.setBackgroundResource(R.drawable.star_full_blank);
					holder.txt_favourite.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
					holder.txt_favourite.setText("Favorite");
				}
			}
		}else{

			if(list.get(position).getFavorited().equalsIgnoreCase("True"))
			{
				holder.btn_favourites.setBackgroundResource(R.drawable.star_full);
				holder.txt_favourite.setTextColor(mcontext.getResources().getColor(R.color.twitter_unfavouriable_text));
				holder.txt_favourite.setText("Unfavorite");
			}else{
				holder.btn_favourites.setBackgroundResource(R.drawable.star_full_blank);
				holder.txt_favourite.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
				holder.txt_favourite.setText("Favorite");
			}
		}

		//UserProfile Image 
		if(list.get(position).getRetweetdata()!=null)
		{
			if(list.get(position).getRetweetdata().getRetweet_user_profile_image_url()!=null)
			{
				// Retweet rows show the retweeted author's picture; nothing is loaded when that
				// URL is null.
				this.imageLoader.DisplayImage(list.get(position).getRetweetdata().getRetweet_user_profile_image_url(), holder.imgpolls,R.drawable.profile_image_bg);
			}
		}else{
			this.imageLoader.DisplayImage(list.get(position).getProfile_image_url(), holder.imgpolls,R.drawable.profile_image_bg);
		}

		//Image
		if(list.get(position).getRetweetdata()!=null)
		{
			if(list.get(position).getRetweetdata().getRetweetmediaData()!=null)
			{
				if(list.get(position).getRetweetdata().getRetweetmediaData().size()>0)
				{
					// A row has only one image view, so each media URL in turn is requested into
					// that same view.
					for(int j=0;j<list.get(position).getRetweetdata().getRetweetmediaData().size();j++)
					{

						holder.img_view.setVisibility(View.VISIBLE);
						this.imageLoader.DisplayImage(list.get(position).getRetweetdata().getRetweetmediaData().get(j).getRetweet_media_url_https(), holder.img_view,R.drawable.fb_postimage_bg);
					}
				}else{
					holder.img_view.setVisibility(View.GONE);
				}

			}
		}else{

			// Without media the image view is hidden, so a recycled row doesn't keep a picture
			// from another status.
			if(list.get(position).getData().size()>0)
			{
				for(int i=0;i<list.get(position).getData().size();i++)
				{
					holder.img_view.setVisibility(View.VISIBLE);
					this.imageLoader.DisplayImage(list.get(position).getData().get(i).getMedia_url_https(), holder.img_view,R.drawable.fb_postimage_bg);
				}
			}else{
				holder.img_view.setVisibility(View.GONE);
			}
		}

		// New listeners are set on every bind; each reads the tapped view's tag and saves it in an
		// adapter field before it starts a task.
		holder.rl_retweets.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// GetRetweetDetail reads this field when its background step runs, not when the
				// task is made.
				retweetposition = Integer.parseInt(v.getTag().toString());
				if (( (BaseActivity) mcontext).CheckConnectivity()) {
					// Clearing the list first makes the dialog show only this tweet's retweets, from
					// their first page.
					twitterretweetDataArray.clear();
					first=false;
					// The dialog is opened by the task's onPostExecute once a non-empty first page
					// arrives; an empty result opens nothing.
					new GetRetweetDetail().execute();

				} else {
					 ((BaseActivity) mcontext).showConnectionMessage();
				}

			}
		});


		holder.ll_favourites.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				favouratepossition = Integer.parseInt(v.getTag().toString());
				if (( (BaseActivity) mcontext).CheckConnectivity()) {
					// GetfavourateDetail copies favouratepossition in its field initializer, so
					// the field is set above before the task is constructed.
					new GetfavourateDetail().execute();

				} else {
					 ((BaseActivity) mcontext).showConnectionMessage();
				}
			}
		});

		holder.ll_reetweet.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				retweetbtnpossition =Integer.parseInt(v.getTag().toString());
				if (( (BaseActivity) mcontext).CheckConnectivity()) {
					// The task decides whether to retweet from the row's retweeted flag and copies
					// retweetbtnpossition when it is constructed.
					new GetRetweetCreatedDetail().execute();
				} else {
					 ((BaseActivity) mcontext).showConnectionMessage();
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views in the row's tag so that binding again avoids repeated lookups.
	 */
	public class ViewHolder{
		RelativeLayout rl_retweets;
		LinearLayout ll_favourites,ll_reetweet;
		TextView txt_description,txt_name,txt_tagline,txt_time,txt_reetweet,txt_reetweetCount,txt_favourite,txt_Favourites_count;
		ImageView imgpolls,img_view;
		ImageButton btn_retweet,btn_favourites;
		TextView txtretweeted,txt_location;
	}


	/*Retweets Dialog Box*/
	public void ShowRetweetPopUp(Context context)
	{
		// The dialog's list adapter is built over twitterretweetDataArray, which the task calling
		// this has already filled with the first page.
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.twitter_retweet_dialog_listview, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(view);
		// Not cancelable, so the close button is the only way out. It is also the only place that
		// resets isDialogShown.
		alertDialogBuilder.setCancelable(false);
		TextView txtheader = (TextView) view.findViewById(R.id.txtLikesHeader);
		txtheader.setText("RETWEETS");
		// Kept in fields so GetRetweetDetail can hide the empty text, notify the adapter and end
		// the refresh animation after each later page.
		txtNoRecords=(TextView)view.findViewById(R.id.txtNoRecords);
		this.listretweet=(PullToRefreshListView) view.findViewById(R.id.lstrewttes);
		ImageButton btnclose	 = (ImageButton) view.findViewById(R.id.btnClose);
		btnclose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
               // Closing also resets first, so the next row tap starts from a first page; that
               // tap, not this button, clears twitterretweetDataArray.
               isDialogShown=false;
				alertDialog.dismiss();
				first=false;
			}
		});
		// A new adapter and dialog are made on each call, but the data list they use is the shared
		// field.
		retweetAdapter = new TwitterRetweetsAdapter(mcontext,twitterretweetDataArray);
		listretweet.setAdapter(retweetAdapter);
		listretweet.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (( (BaseActivity) mcontext).CheckConnectivity()) {
					// Pull-to-refresh starts over: first=false drops max_id, and the list is
					// cleared and redrawn empty before the reload.
					first=false;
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
				// Loads an older page only after a non-empty page has set min_val; once a page
				// comes back empty, min_val is 0 and reaching the end does nothing.
				if(min_val!=null&&min_val>0)
				{
					if (( (BaseActivity) mcontext).CheckConnectivity()) {
						((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
						// The progress bar is shown before this call because onPreExecute skips it
						// while the dialog is up.
						new GetRetweetDetail().execute();
					} else {
						((BaseActivity) mcontext).showConnectionMessage();
					}
				}
			}
		});
		// Set before show, so that later pages don't open the dialog again.
		isDialogShown=true;
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}


	/*Twitter Get Retweets Post*/
	public class GetRetweetDetail extends AsyncTask<String, Void, ArrayList<POJO_Twitter_Retweets_Detail>>{
		String id;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first fetch, made from a row tap, shows the progress bar here; while the dialog
			// is up this is skipped.
			if(!isDialogShown)
			{
				((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
			}

		}
		@Override
		protected ArrayList<POJO_Twitter_Retweets_Detail> doInBackground(String... params) {

			retwetParser=new TwitterRetweetsParser();

			// Retweets are listed for the retweeted status when the row carries one, so its id is
			// used.
			if(list.get(retweetposition).getRetweetdata()!=null)
			{
				id=list.get(retweetposition).getRetweetdata().getRetweet_id_str();
			}else{
				id=list.get(retweetposition).getId_str();
			}

			// Later pages add max_id, which Twitter treats as inclusive; passing the lowest id
			// seen minus one keeps that retweet from coming back again.
			if(first){
				retweetsurl = "https://api.twitter.com/1.1/statuses/retweets/"+id+".json?count=10&max_id="+ String.valueOf(min_val);
			}else
			{
				retweetsurl = "https://api.twitter.com/1.1/statuses/retweets/"+id+".json?count=10";
			}
			// The parser makes the HTTP request on this worker thread; onPostExecute treats a null
			// or empty result as no more retweets.
			return retwetParser.getData(retweetsurl,mcontext);
		}
		@Override
		protected void onPostExecute(ArrayList<POJO_Twitter_Retweets_Detail> result) {
			super.onPostExecute(result);
			// Set whatever the result, so any further request from the open dialog sends max_id
			// until a refresh or close resets it.
			first=true;
			// Results are dropped if the user has left the Twitter drawer item meanwhile; the
			// progress bar is hidden either way.
			if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mcontext
					.getResources().getString(R.string.twitter)))
			{
				if(result!=null&&result.size()>0)
				{
					ArrayList<Long> tmplist=new ArrayList<Long>();
					for(int j=0;j<result.size();j++){
						tmplist.add(Long.parseLong(result.get(j).getId_str()));
					}
					// Ids are compared as longs: for 1200, 1150 and 1100 the minimum is 1100, so
					// min_val becomes 1099.
					Long val = Collections.min(tmplist);
					min_val=val-1;
					twitterretweetDataArray.addAll(result);
					// Only the first non-empty page opens the dialog; later pages just append to
					// the shared list.
					if(!isDialogShown)
					{
						ShowRetweetPopUp(mcontext);
					}
                    txtNoRecords.setVisibility(View.GONE);
					retweetAdapter.notifyDataSetChanged();
					listretweet.onRefreshComplete();

				}
				else{
					// An empty or failed page sets min_val to 0, which ends paging until a refresh
					// or a new row tap.
					min_val=0L;
					// The popup may not have been created yet
					if(listretweet!=null)
					{
						listretweet.onRefreshComplete();
						retweetAdapter.notifyDataSetChanged();
					}
				}
			}
			((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);
		}
	}
	/*Twitter Favourites Created Post*/
	public class GetfavourateDetail extends AsyncTask<String, Void, POJO_Twitter_Home_TimeLine>{

		/**
		 * url is the create or destroy endpoint, and id is the status id the parser sends with it.
		 */
		String url,id;
		// The tapped row, kept by this task: a tap on another row meanwhile sets the adapter's field.
		int favouratepossition=TwitterAdapter.this.favouratepossition;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected POJO_Twitter_Home_TimeLine doInBackground(String... params) {

			favourateParse=new TwitterFavouritsCreatedParser();
			// The endpoint follows the favorited flag the row shows, and the id below the status it
			// shows: the retweeted status's when there is one.
			if((list.get(favouratepossition).getRetweetdata()!=null?list.get(favouratepossition).getRetweetdata().getRetweet_favorited():list.get(favouratepossition).getFavorited()).equalsIgnoreCase("True"))
			{
				url="https://api.twitter.com/1.1/favorites/destroy.json?id=";
			}else{
				url="https://api.twitter.com/1.1/favorites/create.json?id=";
			}

			if(list.get(favouratepossition).getRetweetdata()!=null)
			{
				id=list.get(favouratepossition).getRetweetdata().getRetweet_id_str();
			}else{
				id=list.get(favouratepossition).getId_str();
			}

			return favourateParse.getData(url,id,mcontext);

		}
		@Override
		protected void onPostExecute(POJO_Twitter_Home_TimeLine result) {
			super.onPostExecute(result);
			if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mcontext
					.getResources().getString(R.string.twitter)))
			{
				if(result!=null)
				{
					// A non-empty error message from the parser is shown and the row is left as it
					// was; otherwise the returned status replaces the tapped row, so its favorited
					// flag and count drive the next bind. A null result changes no row, but the
					// list is still redrawn.
					if(result.getErrors_message()!=null&&result.getErrors_message().length()>0)
					{
						((BaseActivity) mcontext).showMessage(result.getErrors_message().toString());
					}else{
						list.set(favouratepossition,result);
					}
				}
				notifyDataSetChanged();
			}
			((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);
		}
	}

	/*Twitter Retweet Created Post*/
	public class GetRetweetCreatedDetail extends AsyncTask<String, Void, POJO_Twitter_Home_TimeLine>{

		String url,id;
		// The tapped row, kept by this task: a tap on another row meanwhile sets the adapter's field.
		int retweetbtnpossition=TwitterAdapter.this.retweetbtnpossition;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected POJO_Twitter_Home_TimeLine doInBackground(String... params) {

			// A retweet URL is built only for a status whose retweeted flag is "false"; for a
			// retweet row the inner status's id is used.
			retweetcreateParse=new TwitterRetweetdCreatedParser();

			if(list.get(retweetbtnpossition).getRetweetdata()!=null)
			{
				if(list.get(retweetbtnpossition).getRetweetdata().getRetweet_retweeted().equalsIgnoreCase("false"))
				{
					url = "https://api.twitter.com/1.1/statuses/retweet/"+list.get(retweetbtnpossition).getRetweetdata().getRetweet_id_str()+".json";	
				}
			}else{

				if(list.get(retweetbtnpossition).getRetweeted().equalsIgnoreCase("false"))			{
					url = "https://api.twitter.com/1.1/statuses/retweet/"+list.get(retweetbtnpossition).getId_str()+".json";					
				}
			}


			return retweetcreateParse.getData(url,mcontext);

		}
		@Override
		protected void onPostExecute(POJO_Twitter_Home_TimeLine result) {
			super.onPostExecute(result);
			// As in the other tasks, the result is applied only while the Twitter drawer item is
			// current.
			if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mcontext
					.getResources().getString(R.string.twitter)))
			{
				if(result!=null)
				{
					if(result.getErrors_message()!=null&&result.getErrors_message().length()>0)
					{
						((BaseActivity) mcontext).showMessage(result.getErrors_message().toString());
					}else{
						// The returned status replaces the row saved when the task was made, so
						// its new retweeted state shows after notifyDataSetChanged.
						list.set(retweetbtnpossition,result);
					}
				}
				notifyDataSetChanged();
			}
			((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);
		}
	}

	

}
