/*
 * Lists the posts the signed-in Tumblr account has liked in a pull-to-refresh list, loaded a page
 * at a time by a signed OAuth GET to the application's liked-post URL. The fragment flow matches
 * the followers screen: create, refresh and last-row scrolling start a task that sends the
 * loaded-row count as the offset. setUI appends the page and stores the server's liked count as
 * the paging limit. isloading keeps the refresh and scroll listeners from starting overlapping
 * requests.
 */
package com.dorvaza.social.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvaza.mysio.adapter.TumblrLikedPostAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.tumblr.ParserTumblrLikedPost;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_LikedPost;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_LikedPost_Data;
import com.dorvaza.social.R;

import java.util.ArrayList;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TumblrApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class TumblrLikePost extends BaseFragment {

	private View parentView;
	private RelativeLayout rl_all_listview;
	private PullToRefreshListView lstView;
	private TextView txtNoRecords;

	private Handler handler;

	/**
	 * The adapter holds this list; each page is appended and then notifyDataSetChanged is called,
	 * and a refresh clears it.
	 */
	private ArrayList<POJO_Tumblr_LikedPost_Data> arr_tumblr_likedpost;
	private TumblrLikedPostAdapter adaptertumbleLikedPost;

	private ParserTumblrLikedPost parser_tumblrlikedpost;

	private POJO_Tumblr_LikedPost pojo_tumblrlikedpost = null;

	private Token token = null;

	/**
	 * totalCurrentCount is the number of posts loaded and the next offset; totalCount is the liked
	 * count reported by the server.
	 */
	private int totalCurrentCount = 0;
	private int totalCount = 0;

	private boolean isloading=false;

	private SharedPreferences settings;
	private SharedPreferences.Editor shPrefEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.twitter_listview, container, false);
		initComponents();
		addListener();

		settings = getActivity().getSharedPreferences(getResources().getString(R.string.MySioPref), Context.MODE_PRIVATE);
		shPrefEditor = settings.edit();

		// Only an explicit "false", which setUI writes on an "error" result, or an empty stored
		// account name, skips the fetch.
		if (settings.getString(getResources().getString(R.string.tumblrAuthorized),"true").equals("true") 
				&& settings.getString(getResources().getString(R.string.tumblrAuthorizedName),"").length()>0) {

			if(CheckConnectivity())
			{
				txtNoRecords.setVisibility(View.GONE);
				arr_tumblr_likedpost.clear();

				token = ((MyApplication)getActivity().getApplicationContext()).getTumblrCombinedToken();

				if (token != null) 
				{
					// Starting from zero makes the first request send offset 0.
					totalCurrentCount = 0;
					totalCount = 0;

					tumblrLikedPostAsync = new tumblrLikedPost();
					tumblrLikedPostAsync.execute(((MyApplication)getActivity().getApplicationContext()).tumblr_likedpost);
				}
				else 
				{
					lstView.setVisibility(View.GONE);
					txtNoRecords.setVisibility(View.VISIBLE);

					// arg1 of 1 is the signal this class sends to the base handler on failure.
					Message progressMsg = new Message();
					progressMsg.arg1 = 1;
					timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
				}

			}
			else 
			{
				showConnectionMessage();
			}
		}
		else 
		{
			lstView.setVisibility(View.GONE);
			txtNoRecords.setVisibility(View.VISIBLE);
		}

		return parentView;
	}

	@Override
	public void initComponents() {
		rl_all_listview = (RelativeLayout) parentView.findViewById(R.id.rl_all_listview);
		txtNoRecords = (TextView) parentView.findViewById(R.id.txtNoRecords);	

		lstView = (PullToRefreshListView) parentView.findViewById(R.id.lstView);
		arr_tumblr_likedpost=new ArrayList<POJO_Tumblr_LikedPost_Data>();

		adaptertumbleLikedPost=new TumblrLikedPostAdapter(getActivity(), arr_tumblr_likedpost);
		lstView.setAdapter(adaptertumbleLikedPost);

		rl_all_listview.setBackgroundColor(getResources().getColor(android.R.color.white));
	}

	@Override
	public void addListener() {
		lstView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(CheckConnectivity())
				{
					// Pulls made while a task is running are ignored.
					if(isloading==false)
					{
						txtNoRecords.setVisibility(View.GONE);
						arr_tumblr_likedpost.clear();
						adaptertumbleLikedPost.notifyDataSetChanged();

						token = ((MyApplication)getActivity().getApplicationContext()).getTumblrCombinedToken();

						if (token != null) 
						{
							totalCurrentCount = 0;
							totalCount = 0;

							tumblrLikedPostAsync = new tumblrLikedPost();
							tumblrLikedPostAsync.execute(((MyApplication)getActivity().getApplicationContext()).tumblr_likedpost);
						} 
						else 
						{
							lstView.setVisibility(View.GONE);
							txtNoRecords.setVisibility(View.VISIBLE);

							Message progressMsg = new Message();
							progressMsg.arg1 = 1;
							timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
						}

					}
				}
				else 
				{
					// When offline, the pull indicator is ended by the delayed runnable, because
					// no task will finish it.
					updateListView();
					showConnectionMessage();
				}
			}
		});

		lstView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				if(CheckConnectivity())
				{
					if(isloading==false)
					{
						// Paging continues while the liked count exceeds the posts loaded. For
						// example, with 30 liked and 20 loaded, the next request uses offset 20;
						// after a refresh both counters are 0 until setUI runs.
						if(totalCount>totalCurrentCount)
						{
							tumblrLikedPostAsync = new tumblrLikedPost();
							tumblrLikedPostAsync.execute(((MyApplication)getActivity().getApplicationContext()).tumblr_likedpost);
						}
					}
				}
				else 
				{
					updateListView();
					showConnectionMessage();
				}
			}
		});
	}

	public void setUI(POJO_Tumblr_LikedPost result) 
	{
		if(result!=null)
		{
			// Only "noerror" updates the counters; "error" forces a relogin, and any other value
			// changes nothing.
			if(result.getError().equals("noerror"))
			{

				if (result.getLiked_count()>0)
				{
					totalCount = result.getLiked_count();
					// The page size is added, so pages of 20 and then 10 bring the count to 30,
					// which equals a total of 30 and stops paging.
					totalCurrentCount += result.getLiked_posts().size();

					lstView.setVisibility(View.VISIBLE);
					lstView.onRefreshComplete();

					txtNoRecords.setVisibility(View.GONE);
					arr_tumblr_likedpost.addAll(result.getLiked_posts());

					adaptertumbleLikedPost.notifyDataSetChanged();
				} 
				else 
				{
					// A zero count shows the empty text only when no posts are loaded.
					if(arr_tumblr_likedpost.size()<=0)
					{
						lstView.setVisibility(View.VISIBLE);
						lstView.onRefreshComplete();

						txtNoRecords.setVisibility(View.VISIBLE);
					}
				}
			}
			else 
			{
				if (result.getError().equals("error")) 
				{
					// The stored "false" hides the list on the next onCreateView, and the cleared
					// token parts leave later requests without credentials.
					shPrefEditor.putString(getResources().getString(R.string.tumblrAuthorized),"false");

					shPrefEditor.putString(getResources().getString(R.string.tumblrAuthorized),"false");
					shPrefEditor.commit();

					lstView.onRefreshComplete();
					showAlertSingle("Alert", "Please relogin to continue...", "Tumblr");
					((MyApplication) getActivity().getApplicationContext()).setTumblrToken("");
					((MyApplication) getActivity().getApplicationContext()).setTumblrSecret("");
					((MyApplication) getActivity().getApplicationContext()).setTumblrTimestamp("");
				}
			}
		}
		else
		{
			// A null result comes from an exception in doInBackground; the error message appears
			// only when the list is empty.
			if(arr_tumblr_likedpost.size() <= 0)
			{
				lstView.setVisibility(View.VISIBLE);
				lstView.onRefreshComplete();

				txtNoRecords.setVisibility(View.VISIBLE);


				Message progressMsg = new Message();
				progressMsg.arg1 = 1;
				timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
			}
		}

	}

	public class tumblrLikedPost extends AsyncTask<String, Void, POJO_Tumblr_LikedPost> 
	{
		@Override
		protected void onPreExecute() {
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
			isloading=true;
		}

		@Override
		protected POJO_Tumblr_LikedPost doInBackground(String... params)
		{
			try {
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.GET, params[0]);
				// Besides the offset, the request asks for reblog and notes information for each
				// post.
				tumblr_request_scribe.addQuerystringParameter("reblog_info","true");
				tumblr_request_scribe.addQuerystringParameter("notes_info","true");
				tumblr_request_scribe.addQuerystringParameter("offset", String.valueOf(totalCurrentCount));

				OAuthService tumblr_service_scribe = new ServiceBuilder().provider(TumblrApi.class).
						apiKey(((MyApplication) getActivity().getApplicationContext()).tumblr_consumerkey).
						callback(((MyApplication) getActivity().getApplicationContext()).redirect_url).
						apiSecret(((MyApplication) getActivity().getApplicationContext()).tumblr_consumersecret).build();

				// The request is signed with the token read again from the application.
				tumblr_service_scribe.signRequest(((MyApplication) getActivity().getApplicationContext()).getTumblrCombinedToken(),tumblr_request_scribe);
				Response response = tumblr_request_scribe.send();

				pojo_tumblrlikedpost = new POJO_Tumblr_LikedPost();
				parser_tumblrlikedpost = new ParserTumblrLikedPost();
				pojo_tumblrlikedpost = parser_tumblrlikedpost.getData(response.getBody());

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a parse failure, is passed to setUI as null.
				pojo_tumblrlikedpost = null;
			}
			return pojo_tumblrlikedpost;
		}

		protected void onPostExecute(POJO_Tumblr_LikedPost result) 
		{
			// Cancelled tasks skip setUI, so a destroyed fragment's views are not touched.
			if (!isCancelled()) 
			{
				setUI(result);
				BaseActivity.progressBar.setVisibility(View.GONE);
				isloading=false;
			}
		}
	}

	public void updateListView() 
	{
		// A new Handler is created on each call; the runnable posts itself again through the
		// handler field.
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable() {
		public void run() {
			lstView.onRefreshComplete();
			// Ends the pull indicator, retrying every second while the view still reports
			// refreshing.
			if (lstView.isRefreshing())
				handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Cancels a running task and hides the progress bar, because a cancelled task never reaches
	 * the code in onPostExecute that hides it.
	 */
	public void AllowBackPressed() 
	{
		if (tumblrLikedPostAsync != null) 
		{
			if (tumblrLikedPostAsync.getStatus() == AsyncTask.Status.RUNNING) 
			{
				tumblrLikedPostAsync.cancel(true);
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Called on destroy so that a running request does not update the fragment after it is
		// destroyed.
		AllowBackPressed();
	}
}
