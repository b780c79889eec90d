/*
 * Loads the signed-in user's Tumblr dashboard posts one page at a time into a pull-to-refresh
 * list. Each load runs the tumblrDashboard task, which signs a GET request with Scribe OAuth, asks
 * for posts starting at totalCurrentCount, and hands the parsed result to setUI on the UI thread.
 * Pulling to refresh clears the list and restarts at offset 0. Reaching the last item fetches the
 * next page only if the previous page had posts. The fields isloading, totalCurrentCount, the
 * token and the list that backs the adapter are shared between the listeners, the task and setUI;
 * isloading keeps two loads from overlapping.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvaza.mysio.R;
import com.dorvaza.mysio.adapter.TumblrDashboardAdapter;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.tumblr.ParserTumblrDashboard;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard_Data;

import java.util.ArrayList;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TumblrApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class TumblrDashboard extends BaseFragment{
	
	private View parentView;
	private RelativeLayout rl_all_listview;
	private TextView txtNoRecords;
	private PullToRefreshListView lstView;
	/**
	 * Set in onPreExecute and cleared in onPostExecute; both listeners start a new load only while
	 * it is false.
	 */
	private boolean isloading = false;
	private TumblrDashboardAdapter adaptertumbleDashboard;
	
	private Handler handler;
	
	private ArrayList<POJO_Tumblr_Dashboard_Data> arr_tumblr_dashboard;
	
	private POJO_Tumblr_Dashboard pojo_tumblrdashboard=null;
	/**
	 * Result of the most recent load; a null value or an empty post list stops further paging at
	 * the end of the list.
	 */
	private POJO_Tumblr_Dashboard pojo_tumblrdashboard_lastItem=null;
	private ParserTumblrDashboard parser_tumblrdashboard;
	private Token token =null;
	/**
	 * Number of posts loaded so far, sent as the request offset; it is reset to 0 before every
	 * fresh load.
	 */
	private int totalCurrentCount=0;
	
	private SharedPreferences settings;
	private SharedPreferences.Editor shPrefEditor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.twitter_listview, container,
				false);
		initComponents();
		
		addListener();
		
		settings = getActivity().getSharedPreferences(getResources().getString(R.string.MySioPref), Context.MODE_PRIVATE);
		shPrefEditor = settings.edit();
		
		// The authorized flag counts as "true" when it is missing, but a non-empty saved account
		// name is still required, so a first launch with no saved name shows the no-records text.
		if (settings.getString(getResources().getString(R.string.tumblrAuthorized), "true").equals("true") && (settings.getString(getResources().getString(R.string.tumblrAuthorizedName), "").length() >0)) {
			if(CheckConnectivity()){
				txtNoRecords.setVisibility(View.GONE);
				// The list is emptied before the first page so that setUI's appends start from
				// zero.
				arr_tumblr_dashboard.clear();
				// Without a combined token no request is made; the empty view is shown and the
				// timeout/server-error handler gets a message with arg1 set to 1.
				token =((MyApplication) getActivity().getApplicationContext()).getTumblrCombinedToken();
                if (token != null) {
                	totalCurrentCount=0;
                	tumblrDashboardAsync=new tumblrDashboard();
                	tumblrDashboardAsync.execute(((MyApplication) getActivity().getApplicationContext()).tumblr_dashboard);
                }
                else {
                	lstView.setVisibility(View.GONE);
    				txtNoRecords.setVisibility(View.VISIBLE);
        			Message progressMsg=new Message();
        			progressMsg.arg1=1;
        			timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
    			}
			}
			else {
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
		rl_all_listview = (RelativeLayout) parentView
				.findViewById(R.id.rl_all_listview);
		txtNoRecords = (TextView) parentView.findViewById(R.id.txtNoRecords);
		lstView = (PullToRefreshListView) parentView.findViewById(R.id.lstView);
		arr_tumblr_dashboard = new ArrayList<POJO_Tumblr_Dashboard_Data>();
		adaptertumbleDashboard = new TumblrDashboardAdapter(getActivity(), arr_tumblr_dashboard);
		lstView.setAdapter(adaptertumbleDashboard);
		rl_all_listview.setBackgroundColor(getResources().getColor(
				android.R.color.white));
	}

	@Override
	public void addListener() {
		
		lstView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(CheckConnectivity()){
					if (!isloading) {
						txtNoRecords.setVisibility(View.GONE);
						// The adapter is notified right after clearing so the list does not keep
						// showing old rows while the new first page loads.
						arr_tumblr_dashboard.clear();
						adaptertumbleDashboard.notifyDataSetChanged();
						token =((MyApplication) getActivity().getApplicationContext()).getTumblrCombinedToken();
	                    if (token != null) {
	                    	totalCurrentCount=0;
	                    	tumblrDashboardAsync=new tumblrDashboard();
	                    	tumblrDashboardAsync.execute(((MyApplication) getActivity().getApplicationContext()).tumblr_dashboard);
	                    }
	                    else {
	                    	lstView.setVisibility(View.GONE);
	        				txtNoRecords.setVisibility(View.VISIBLE);
		        			Message progressMsg=new Message();
		        			progressMsg.arg1=1;
		        			timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
		    			}
					}
				}
				else {
					// With no connection the pull indicator would keep spinning, so updateListView
					// stops it from the handler.
					updateListView();
					showConnectionMessage();
				}
			}

		});

		lstView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if(CheckConnectivity()){
					if (!isloading) {
						// Paging continues only after a successful load that returned at least one
						// post; an empty page marks the end of the dashboard.
						if(pojo_tumblrdashboard_lastItem!=null && pojo_tumblrdashboard_lastItem.getArr_dashboard_data().size() >0) {
							tumblrDashboardAsync=new tumblrDashboard();
							tumblrDashboardAsync.execute(((MyApplication) getActivity().getApplicationContext()).tumblr_dashboard);
						}
					}
				}
				else {
					updateListView();
					showConnectionMessage();
				}
			}

		});
	}

	/**
	 * setUI applies one load result: it appends posts on success, shows the empty view when
	 * nothing is loaded, clears the Tumblr login on an "error" result, and reports null results
	 * through the error handler.
	 */
	public void setUI(POJO_Tumblr_Dashboard result) {
		// Starts from an empty object so that an "error" result does not leave the previous
		// successful page as the paging marker.
		pojo_tumblrdashboard_lastItem = new POJO_Tumblr_Dashboard();
		if(result!=null) {
			if(result.getError().equals("noerror")) {
				pojo_tumblrdashboard_lastItem=result;
				if (result.getCount() > 0) {
					// Example: the first page returns 20 posts, so the count goes from 0 to 20,
					// and the next page request sends offset=20.
					totalCurrentCount+= result.getArr_dashboard_data().size();
					lstView.setVisibility(View.VISIBLE);
					lstView.onRefreshComplete();
					txtNoRecords.setVisibility(View.GONE);
					arr_tumblr_dashboard.addAll(result.getArr_dashboard_data());
					adaptertumbleDashboard.notifyDataSetChanged();
				} else if (arr_tumblr_dashboard.size() <= 0) {
					lstView.setVisibility(View.VISIBLE);
					lstView.onRefreshComplete();
					txtNoRecords.setVisibility(View.VISIBLE);
				}
			}
			else if(result.getError().equals("error")) {
				
				// Removing saved tumblr details from preferences and application.
				shPrefEditor.putString(getResources().getString(R.string.tumblrAuthorized), "false");
				shPrefEditor.putString(getResources().getString(R.string.tumblrAuthorized), "false");
				shPrefEditor.commit();
				
				// The refresh indicator is stopped before the relogin alert, and the stored token,
				// secret and timestamp are blanked after it.
				lstView.onRefreshComplete();
				showAlertSingle("Alert","Please relogin to continue...","Tumblr");
				((MyApplication) getActivity().getApplicationContext()).setTumblrToken("");
	        	((MyApplication) getActivity().getApplicationContext()).setTumblrSecret("");
	        	((MyApplication) getActivity().getApplicationContext()).setTumblrTimestamp("");
			}
		}
		else {
			// A null result (network or parse failure) sets the marker to null, which stops
			// paging; the error message is sent only when the list is still empty.
			pojo_tumblrdashboard_lastItem=result;
			if(arr_tumblr_dashboard.size()<=0) {
				lstView.setVisibility(View.VISIBLE);
				lstView.onRefreshComplete();
				txtNoRecords.setVisibility(View.VISIBLE);
				
				Message progressMsg=new Message();
    			progressMsg.arg1=1;
    			timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
			}
		}
	}

	/**
	 * Calls onRefreshComplete and, if the list still reports that it is refreshing, tries again
	 * one second later until it stops.
	 */
	Runnable runnable = new Runnable() {			
		@Override
		public void run() {
		lstView.onRefreshComplete(); 
		if (lstView.isRefreshing()) { handler.postDelayed(this, 1000); }			
		}
	};

	public void updateListView() {
		// A new Handler bound to the calling thread's looper is created on each call; the first
		// attempt runs after one second.
		handler = new Handler();
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * Loads one page of dashboard posts; params[0] is the dashboard endpoint URL.
	 */
	public class  tumblrDashboard extends AsyncTask<String, Void, POJO_Tumblr_Dashboard>{
		
		@Override
		protected void onPreExecute() {
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
			isloading=true;
		}
		
		@Override
		protected POJO_Tumblr_Dashboard doInBackground(String... params) {
			try {
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.GET, params[0]);
				tumblr_request_scribe.addQuerystringParameter("reblog_info","true");
				tumblr_request_scribe.addQuerystringParameter("notes_info","true");
				// The offset is read when the request is built, so posts appended later do not
				// change this request.
				tumblr_request_scribe.addQuerystringParameter("offset",String.valueOf(totalCurrentCount));
				
				OAuthService tumblr_service_scribe=new ServiceBuilder().provider(TumblrApi.class)
				.apiKey(((MyApplication) getActivity().getApplicationContext()).tumblr_consumerkey)
				.callback(((MyApplication) getActivity().getApplicationContext()).redirect_url)
				.apiSecret(((MyApplication) getActivity().getApplicationContext()).tumblr_consumersecret).build();
				// Signs with the token read by the code that started this task; a new OAuth
				// service is built with the app's consumer key and secret for every load.
				tumblr_service_scribe.signRequest(token, tumblr_request_scribe);
				Response response = tumblr_request_scribe.send();
				pojo_tumblrdashboard=new POJO_Tumblr_Dashboard();
				parser_tumblrdashboard = new ParserTumblrDashboard();
				pojo_tumblrdashboard = parser_tumblrdashboard.getData(response.getBody());
				
				} 
				catch (Exception e) {
					e.printStackTrace();
					// Any failure during the request or parsing becomes a null result, which setUI
					// treats as a server or timeout error.
					pojo_tumblrdashboard=null;
				}  
			return pojo_tumblrdashboard;
		}
		
		@Override
		protected void onPostExecute(POJO_Tumblr_Dashboard result) {
			// A cancelled task leaves the list, progress bar and loading flag as they are.
			if(!isCancelled()) {
				setUI(result);				
				BaseActivity.progressBar.setVisibility(View.GONE);
				isloading=false;
			}
		}
		
	}
	
	public void AllowBackPressed() {
		if(tumblrDashboardAsync!=null && tumblrDashboardAsync.getStatus()==AsyncTask.Status.RUNNING) {
			tumblrDashboardAsync.cancel(true); 
			// The progress bar is hidden here because a cancelled task does not run onPostExecute.
			BaseActivity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a running load after destruction so it cannot update views that are gone.
		AllowBackPressed();
	}
	
}
