/*
 * Shows the signed-in Tumblr account's followers in a pull-to-refresh list, fetched a page at a
 * time through a signed OAuth GET. onCreateView, a pull-down refresh and scrolling to the last row
 * all start the same background task with one URL: the application's follower prefix, the stored
 * account name, then an endpoint suffix. The task sends totalCurrentCount as the offset, so a
 * refresh clears the list and resets the counters before it starts. setUI then appends the page,
 * shows the empty text, posts an error message or asks for a relogin. isloading, set around each
 * task, stops the two listeners from starting a second fetch while one runs.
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
import com.dorvaza.mysio.adapter.TumblrFollowersAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.tumblr.ParserTumblrFollowers;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Followers;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Followers_Data;
import com.dorvaza.social.R;

import java.util.ArrayList;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TumblrApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class TumblrFollowers extends BaseFragment {

	private View parentView;
	private RelativeLayout rl_all_listview;
	private PullToRefreshListView lstView;
	private TextView txtNoRecords;

	private Handler handler;

	/**
	 * The adapter holds this same list instance, so the fragment changes the list directly and
	 * then calls notifyDataSetChanged to update the rows.
	 */
	private ArrayList<POJO_Tumblr_Followers_Data> arr_tumblr_followers;
	private TumblrFollowersAdapter adaptertumblrFollowers;

	private ParserTumblrFollowers parser_tumblr_followers;

	private POJO_Tumblr_Followers pojo_tumblrfollowers = null;

	private Token token = null;

	/**
	 * totalCurrentCount is the number of rows loaded so far and is sent as the next offset;
	 * totalCount is the server total stored by setUI. For example, with a total of 45 and a first
	 * page of 20, scrolling to the end requests offset 20.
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

		// The authorized flag defaults to "true" when it is absent, so the list is hidden only by
		// an explicit "false", which setUI writes on an error, or by an empty stored account name.
		if (settings.getString(getResources().getString(R.string.tumblrAuthorized),"true").equals("true")
				&& settings.getString(getResources().getString(R.string.tumblrAuthorizedName),"").length()>0) {

			if(CheckConnectivity())
			{
				txtNoRecords.setVisibility(View.GONE);
				arr_tumblr_followers.clear();

				// A null token means the application holds no Tumblr credentials, so no request is
				// made and the failure path below runs instead.
				token = ((MyApplication)getActivity().getApplicationContext()).getTumblrCombinedToken();

				if (token != null) {
					// Resetting both counters makes the first request send offset 0.
					totalCurrentCount = 0;
					totalCount = 0;

					tumblrFollowersAsync = new tumblrFollowers();
					tumblrFollowersAsync.execute(((MyApplication)getActivity().getApplicationContext()).tumblr_followers
							  +settings.getString(getResources().getString(R.string.tumblrAuthorizedName),"")
							  +((MyApplication)getActivity().getApplicationContext()).tumblr_followers_endpoint);

				}
				else {

					lstView.setVisibility(View.GONE);
					txtNoRecords.setVisibility(View.VISIBLE);

					// arg1 of 1 is the same signal sent to the base handler on each failure path
					// in this class.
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
		else {
			lstView.setVisibility(View.GONE);
			txtNoRecords.setVisibility(View.VISIBLE);
		}

		return parentView;
	}

	@Override
	public void initComponents() {
		// Must run after parentView is inflated; it creates the list and adapter that onCreateView
		// and the listeners use.
		rl_all_listview = (RelativeLayout) parentView.findViewById(R.id.rl_all_listview);
		txtNoRecords = (TextView) parentView.findViewById(R.id.txtNoRecords);	

		lstView = (PullToRefreshListView) parentView.findViewById(R.id.lstView);
		arr_tumblr_followers=new ArrayList<POJO_Tumblr_Followers_Data>();

		adaptertumblrFollowers=new TumblrFollowersAdapter(getActivity(), arr_tumblr_followers);
		lstView.setAdapter(adaptertumblrFollowers);

		rl_all_listview.setBackgroundColor(getResources().getColor(android.R.color.white));
	}

	@Override
	public void addListener() {
		lstView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made while a task is still loading is ignored; the running task finishes
				// the refresh through setUI.
				if(CheckConnectivity())
				{
					if(isloading==false)
					{
						txtNoRecords.setVisibility(View.GONE);
						arr_tumblr_followers.clear();
						adaptertumblrFollowers.notifyDataSetChanged();

						token = ((MyApplication)getActivity().getApplicationContext()).getTumblrCombinedToken();

						if (token != null) {
							totalCurrentCount = 0;
							totalCount = 0;

							tumblrFollowersAsync = new tumblrFollowers();
							tumblrFollowersAsync.execute(((MyApplication)getActivity().getApplicationContext()).tumblr_followers
												  +settings.getString(getResources().getString(R.string.tumblrAuthorizedName),"")
												  +((MyApplication)getActivity().getApplicationContext()).tumblr_followers_endpoint);

						} 
						else {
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
					// When offline, the pull indicator is ended a second later by the delayed
					// runnable, because no task will end it.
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
						// Paging continues only while the server total exceeds the rows loaded.
						// Right after a refresh both are 0, so scrolling does nothing until setUI
						// stores a total.
						if(totalCount>totalCurrentCount)
						{
							tumblrFollowersAsync = new tumblrFollowers();
							tumblrFollowersAsync.execute(((MyApplication)getActivity().getApplicationContext()).tumblr_followers
									  +settings.getString(getResources().getString(R.string.tumblrAuthorizedName),"")
									  +((MyApplication)getActivity().getApplicationContext()).tumblr_followers_endpoint);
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

	/**
	 * Runs on the main thread from onPostExecute. A null result means the request or parse threw
	 * an exception.
	 */
	public void setUI(POJO_Tumblr_Followers result) 
	{
		if(result!=null)
		{
			// An "error" result has an empty total_users, so it reaches the relogin branch below.
			if(result.getError().equals("noerror") || result.getError().equals("error"))
			{
				if(result.getTotal_users().length()>0)
				{
					if (Integer.parseInt(result.getTotal_users())>0)
					{
						totalCount = Integer.parseInt(result.getTotal_users());
						// Counts are accumulated per page: pages of 20 and then 20 against a total
						// of 45 leave totalCurrentCount at 40, so one more page is fetched.
						totalCurrentCount += result.getUsers_followers().size();

						lstView.setVisibility(View.VISIBLE);
						lstView.onRefreshComplete();

						txtNoRecords.setVisibility(View.GONE);
						arr_tumblr_followers.addAll(result.getUsers_followers());

						adaptertumblrFollowers.notifyDataSetChanged();
					} 
					else 
					{
						// A zero total shows the empty text only when no rows are loaded, so rows
						// from earlier pages stay visible.
						if(arr_tumblr_followers.size()<=0)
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
						// Storing "false" makes the next onCreateView skip the fetch and show the
						// empty text. The token parts held in the application are also cleared, so
						// later requests have no credentials.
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
				// Any other error value shows the error message only when nothing has been loaded
				// yet.
				if(arr_tumblr_followers.size() <= 0)
				{
					lstView.setVisibility(View.GONE);
					lstView.onRefreshComplete();

					txtNoRecords.setVisibility(View.VISIBLE);

					Message progressMsg = new Message();
					progressMsg.arg1 = 1;
					timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
				}
			}	
		}
		else
		{
			// Reached when doInBackground caught an exception.
			if(arr_tumblr_followers.size() <= 0)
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

	/**
	 * Fetches one page. onPreExecute and onPostExecute run on the main thread and bracket
	 * isloading and the shared progress bar.
	 */
	public class tumblrFollowers extends AsyncTask<String, Void, POJO_Tumblr_Followers> 
	{
		@Override
		protected void onPreExecute() {
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
			isloading=true;
		}

		@Override
		protected POJO_Tumblr_Followers doInBackground(String... params) {
			try {
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.GET, params[0]);
				// The offset is read from the field when the task runs, so it is always the count
				// of rows loaded so far.
				tumblr_request_scribe.addQuerystringParameter("offset", String.valueOf(totalCurrentCount));

				OAuthService tumblr_service_scribe = new ServiceBuilder().provider(TumblrApi.class).
						apiKey(((MyApplication) getActivity().getApplicationContext()).tumblr_consumerkey).
						callback(((MyApplication) getActivity().getApplicationContext()).redirect_url).
						apiSecret(((MyApplication) getActivity().getApplicationContext()).tumblr_consumersecret).build();

				// The token is read again from the application when signing, not taken from the
				// token field.
				tumblr_service_scribe.signRequest(((MyApplication) getActivity().getApplicationContext()).getTumblrCombinedToken(),tumblr_request_scribe);
				Response response = tumblr_request_scribe.send();	

				pojo_tumblrfollowers = new POJO_Tumblr_Followers();
				parser_tumblr_followers = new ParserTumblrFollowers();
				pojo_tumblrfollowers = parser_tumblr_followers.getData(response.getBody());
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a parse failure, becomes null, which setUI treats as an
				// error.
				pojo_tumblrfollowers = null;
			}
			return pojo_tumblrfollowers;
		}

		protected void onPostExecute(POJO_Tumblr_Followers result) 
		{
			// A task stopped by AllowBackPressed leaves the views untouched.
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
		handler = new Handler();
		// One second gives the pull-to-refresh view time to finish its own state change before it
		// is ended.
		handler.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable() {
		public void run() {
			lstView.onRefreshComplete();
			// Tries again every second for as long as the view still reports that it is
			// refreshing.
			if (lstView.isRefreshing())
				handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Cancels a running task and hides the shared progress bar, because onPostExecute will not
	 * hide it after a cancel.
	 */
	public void AllowBackPressed() 
	{
		if (tumblrFollowersAsync != null) 
		{
			if (tumblrFollowersAsync.getStatus() == AsyncTask.Status.RUNNING) 
			{
				tumblrFollowersAsync.cancel(true);
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Stops the task so that it does not update the views of a destroyed fragment.
		AllowBackPressed();
	}
}
