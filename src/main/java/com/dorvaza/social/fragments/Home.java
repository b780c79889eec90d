package com.dorvaza.social.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;
import com.dorvaza.mysio.badge.BadgeView;
import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.DeviceUuidFactory;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.service.MySioHomeService;
import com.dorvaza.mysio.service.MySioInterface;

import java.net.HttpRetryException;
import java.net.SocketTimeoutException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Home screen with one button per social network. It registers the device for GCM push messages
 * and binds MySioHomeService to fetch notification counts. Only Twitter, Vkon and Tumblr show a
 * count badge.
 */
public class Home extends Activity implements View.OnClickListener {

	private ImageButton btn_facebook, btn_instragram, btn_linkedin,
			btn_tumblr, btn_twitter, btn_vkon, btn_flickr, btn_googleplus,btn_hi5, btn_myspace, btn_pinterest, btn_wehearit;

	private SharedPreferences settings;

	//Counter for social network
	private BadgeView instagramBadge, twitterBadge, vkonBadge, tumblrBadge;
	// Notification services        
	MySioHomeService mService;
	boolean mBound = false; 

	private LinearLayout linearInstagram, linearVkon, linearTumblr,
			linearTwitter, linearFacebook, linearFlickr, linearGoogleplus,
			linearHi5, linearMyspace, linearPinterest, linearWehearit,
			linearLinkedin;

	private MySioInterface listener;
	/**
	 * Any broadcast sends the current registration id to the server. The registered messages first
	 * reload the id from GCMRegistrar, so the id sent is the new one.
	 */
	public final BroadcastReceiver mHandleMessageReceiver =
			new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");			
			if(newMessage.trim().equals(getString(R.string.gcm_registered)) || newMessage.trim().equals(getString(R.string.server_registered)))
			{
				MyApplication.reg_id = GCMRegistrar.getRegistrationId(Home.this);
				((MyApplication) getApplicationContext()).setRegId(MyApplication.reg_id);
				new RegisterTask().execute("");
			}
			else
				new RegisterTask().execute("");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);		
		initComponents();
		addListeners();
		
		// register() adds the broadcast receiver. With no connection at start it is never called,
		// and the receiver stays unregistered for this instance.
		if(CheckConnectivity())
		register();
		System.out.println(MyApplication.reg_id);
		
		// The flag lives on the application object, so the rate dialog is asked for at most once
		// per process, even if Home is recreated.
		if(!((MyApplication)getApplicationContext()).isRateDialogShown)		
		{
			((MyApplication)getApplicationContext()).isRateDialogShown = true;
			RateThisApp.showRateDialogIfNeeded(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered. That happens when onCreate had no connection, and the catch absorbs it.
		try
		{
			if (mHandleMessageReceiver != null)
			{
				unregisterReceiver(mHandleMessageReceiver);
				GCMRegistrar.onDestroy(this);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		((MyApplication)getApplicationContext()).currentDrawerItem = "";
		Intent intent = new Intent(this, MySioHomeService.class);
		// Bound here and unbound in onStop, so the binding only lives while the screen is visible.
		// mBound is set at once, so onStop also unbinds a binding that has not connected yet.
		mBound = bindService(intent, mConnection,BIND_AUTO_CREATE);
	}

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

		// listener is created in addListeners during onCreate, which runs before onStart, so it is
		// set by the time the service connects.
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// Bound to the service, cast the IBinder and get the service instance
			MySioHomeService.MySioHomeBinder binder = (MySioHomeService.MySioHomeBinder) service;
			mService = binder.getService();
			mBound = true;

			if(mBound){
				mService.getAllNotification(listener);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// The system calls this when the connection is lost. Clearing mBound makes onStop skip
			// unbindService.
			mBound = false;
		}
	};


	public boolean isConnectionMessageShowing=false;

	@Override
	protected void onStop() {
		super.onStop();
		// Unbind from the service
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	protected void onPause() {        
		super.onPause();
		// Paired with activityResumed in onResume.
		MyApplication.activityPaused();
	}

	/**
	 * The receiver must be registered before GCMRegistrar.register, because a new id arrives only
	 * through the broadcast. An empty stored id starts registration. A known id is sent to the
	 * server at once.
	 */
	public void register()
	{
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");  
		//register broadcast
		registerReceiver(mHandleMessageReceiver,
				new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
		// Both checks throw if the device or the manifest lacks GCM support.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this); 
		MyApplication.reg_id = GCMRegistrar.getRegistrationId(this);
		((MyApplication) getApplicationContext()).setRegId(MyApplication.reg_id);
		if (MyApplication.reg_id.equals("")) {   			        	
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");		        	
		} 
		else {  
			new RegisterTask().execute("");
		}//end of else
	}

	/**
	 * Throws NullPointerException with the error_config text naming the missing setting.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}

	/**
	 * Sends this device's push token and device UUID to the server. The result is the body on HTTP
	 * 200, null on any other status, or the exception message on failure. onPostExecute does
	 * nothing with it.
	 */
	public class RegisterTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HttpClient httpclient;
			HttpResponse response;
			HttpEntity httpEntity=null;
			HttpGet httpGet = null;

			DeviceUuidFactory DeviceID = new DeviceUuidFactory(Home.this);
			String mId=DeviceID.getDeviceUuid().toString();

			// With reg_id "abc" and UUID "1234-ab" the URL ends in
			// "/devicetype/android/devicetoken/abc/unique_id/1234-ab".
			final String URL = MyApplication.URLPrefix +"/devicetype/android/devicetoken/"+MyApplication.reg_id+"/unique_id/"+mId;

			httpGet = new HttpGet(URL);
			//return values to OnPostExecute Methods
			try {
				httpclient = new DefaultHttpClient();
				HttpParams mHttpParams = httpclient.getParams();
				// 30000 ms is 30 s, both for connecting and for waiting on data.
				HttpConnectionParams.setConnectionTimeout(mHttpParams, 30000); // Timeout Limit
				HttpConnectionParams.setSoTimeout(mHttpParams, 30000);
				httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");

				response = httpclient.execute(httpGet);

				httpEntity = response.getEntity();
				int httpStatusCode = response.getStatusLine().getStatusCode();
				// Any other status leaves result null.
				if (httpStatusCode == HttpStatus.SC_OK) {					
					result = EntityUtils.toString(httpEntity);										
				}

			}
			catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				result=ex.getMessage();

			}
			catch (SocketTimeoutException ex) {
				ex.printStackTrace();
				result=ex.getMessage();

			}
			catch (HttpRetryException ex) {
				ex.printStackTrace();
				result=ex.getMessage();

			}
			catch (Exception ex) {
				ex.printStackTrace();
				result=ex.getMessage();

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}

	private void addListeners() {	

		btn_facebook.setOnClickListener(this);
		btn_instragram.setOnClickListener(this);
		btn_linkedin.setOnClickListener(this);
		btn_tumblr.setOnClickListener(this);
		btn_twitter.setOnClickListener(this);
		btn_vkon.setOnClickListener(this);
		btn_flickr.setOnClickListener(this);
		btn_googleplus.setOnClickListener(this);
		btn_hi5.setOnClickListener(this);
		btn_myspace.setOnClickListener(this);
		btn_pinterest.setOnClickListener(this);
		btn_wehearit.setOnClickListener(this);
		
		// Counts come back from MySioHomeService. Site names match case-insensitively, and null or
		// unknown names are ignored. Each count is also stored on the application object so
		// setCounter can restore it on resume.
		listener = new MySioInterface() {
			
			public void onTaskCompleted(String counter,String sitename) {

				if(sitename!=null && sitename.equalsIgnoreCase("twitter") )
				{
					((MyApplication) getApplicationContext()).setTwitterNotificationCount(counter);
					twitterBadge.setText(counter);
					twitterBadge.show();
				}
				else if(sitename!=null && sitename.equalsIgnoreCase("vkon") ) {
					((MyApplication) getApplicationContext()).setVkonNotificationCount(counter);
					vkonBadge.setText(counter);
					vkonBadge.show();
				}				
				else if(sitename!=null && sitename.equalsIgnoreCase("tumblr") ) {
					((MyApplication) getApplicationContext()).setTumblrNotificationCount(counter);
					tumblrBadge.setText(counter);
					tumblrBadge.show();
				}

			}
		};		
	}


	public void initComponents() {

		btn_facebook = (ImageButton) findViewById(R.id.btnFacebook);
		btn_flickr = (ImageButton) findViewById(R.id.btnFlickr);
		btn_googleplus = (ImageButton) findViewById(R.id.btnGooglePlus);
		btn_hi5 = (ImageButton) findViewById(R.id.btnHi5);
		btn_linkedin = (ImageButton) findViewById(R.id.btnLinkedin);
		btn_myspace = (ImageButton) findViewById(R.id.btnMyspace);
		btn_pinterest = (ImageButton) findViewById(R.id.btnPinterest);
		btn_wehearit = (ImageButton) findViewById(R.id.btnWehearit);
		linearInstagram = (LinearLayout) findViewById(R.id.linearInstagram);
		linearVkon = (LinearLayout) findViewById(R.id.linearVkon);
		linearTumblr = (LinearLayout) findViewById(R.id.linearTumblr);
		linearTwitter = (LinearLayout) findViewById(R.id.linearTwitter);
		linearFacebook = (LinearLayout) findViewById(R.id.linearFacebook);
		linearFlickr = (LinearLayout) findViewById(R.id.linearFlickr);
		linearGoogleplus = (LinearLayout) findViewById(R.id.linearGooglePlus);
		linearHi5 = (LinearLayout) findViewById(R.id.linearHi5);
		linearMyspace = (LinearLayout) findViewById(R.id.linearMyspace);
		linearPinterest = (LinearLayout) findViewById(R.id.linearPinterest);
		linearWehearit = (LinearLayout) findViewById(R.id.linearWehearit);
		linearLinkedin = (LinearLayout) findViewById(R.id.linearLinkedin);

		btn_instragram = (ImageButton) findViewById(R.id.btnInstragram);

		btn_tumblr = (ImageButton) findViewById(R.id.btnTumblr);
		// Badges attach to the network's layout, not its button. Only these three networks have
		// one.
		tumblrBadge = new BadgeView(this, linearTumblr);
		tumblrBadge.setBackgroundResource(R.drawable.badge_bg);
		tumblrBadge.setBadgePosition(4);

		
		btn_twitter = (ImageButton) findViewById(R.id.btnTwitter);
		twitterBadge = new BadgeView(this, linearTwitter);
		twitterBadge.setBackgroundResource(R.drawable.badge_bg);
		twitterBadge.setBadgePosition(4);

		
		btn_vkon = (ImageButton) findViewById(R.id.btnVkon);
		vkonBadge = new BadgeView(this, linearVkon);
		vkonBadge.setBackgroundResource(R.drawable.badge_bg);
		vkonBadge.setBadgePosition(4);

		// Private preferences that hold the Tumblr authorization flags read in onClick.
		settings =  getSharedPreferences(getResources().getString(R.string.MySioPref), MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.activityResumed();

		// Reapplies stored counts so badges reflect changes made while this screen was hidden.
		setCounter();
	}

	/**
	 * An empty stored count means no pending notifications, and the badge is hidden.
	 */
	public void setCounter() {

		if (!((MyApplication) getApplicationContext()).getTwitterNotificationCount().equalsIgnoreCase("")) {
			twitterBadge.setText(((MyApplication) getApplicationContext()).getTwitterNotificationCount());
			twitterBadge.show();
		}		
		else {
			twitterBadge.hide();
		}
		if (!((MyApplication) getApplicationContext()).getVkonNotificationCount().equalsIgnoreCase("")) {
			vkonBadge.setText(((MyApplication) getApplicationContext()).getVkonNotificationCount());
			vkonBadge.show();
		}else{
			vkonBadge.hide();
		}
		if (!((MyApplication) getApplicationContext()).getTumblrNotificationCount().equalsIgnoreCase("")) {
			tumblrBadge.setText(((MyApplication) getApplicationContext()).getTumblrNotificationCount());
			tumblrBadge.show();
		}else{
			tumblrBadge.hide();
		}
	}

	public void onClick(View v) {

		// Handles the social network button clicks

		int id = v.getId();
		switch (id) {

		// The badge and stored count are cleared before the token checks, so they end up cleared
		// whichever screen opens next.
		case R.id.btnTwitter:
			twitterBadge.hide();
			
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.twitter);
			((MyApplication)getApplicationContext()).setTwitterNotificationCount("");
			// Needs twitter_accessToken to be non-null and the stored token and secret to be
			// non-empty. Otherwise the user is sent to Authorization.
			if (!(((MyApplication)getApplicationContext()).twitter_accessToken == null) && 
					!(((MyApplication) getApplicationContext()).getTwitterToken() == null) && 
					!((MyApplication) getApplicationContext()).getTwitterToken().equalsIgnoreCase("")
					&& !(((MyApplication) getApplicationContext()).getTwitterSecret() == null)
					&& !((MyApplication) getApplicationContext()).getTwitterSecret().equalsIgnoreCase(""))
			{
				if(CheckConnectivity()){
							    // The "fragment" number picks the network screen in BaseActivity,
							    // 1 to 12 in this switch. CLEAR_TOP closes any activities above an
							    // existing BaseActivity in the task.
							    Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("fragment",1);
								startActivity(intent);
					
				}
				else
				{
					showConnectionMessage();
				}
			}
			else
			{
				// The access token is not present (user hasn't authorized app to access her Twitter account), so: start Authorization activity, where she can do this
			
				intentActivity(getResources().getString(R.string.twitter));
			}
			break;

		case R.id.btnInstragram:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.instagram);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",2);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;

		case R.id.btnVkon:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.vkon);
			vkonBadge.hide();
			((MyApplication)getApplicationContext()).setVkonNotificationCount("");
			// true means the token has expired, which leads to Authorization.
			if (!CheckVkonAccessTokenExpiry())
			{
				
						if(CheckConnectivity()){
							Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("fragment",3);
							startActivity(intent);
						}
						else
						{
							showConnectionMessage();
						}
					
				
			}
			else
			{
				// The access token has expired, so: start Authorization activity
				intentActivity(getResources().getString(R.string.vkon));
			}
			break;

		case R.id.btnTumblr:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.tumler);
			tumblrBadge.hide();
			((MyApplication)getApplicationContext()).setTumblrNotificationCount("");
			// A missing tumblrAuthorized entry counts as "true", so without it only a non-empty
			// authorized name gates this branch.
			if (settings.getString(getResources().getString(R.string.tumblrAuthorized), "true").equals("true")	&& settings.getString(getResources().getString(R.string.tumblrAuthorizedName), "").length() > 0)
			{
				// An authorized name is not enough. An empty token or secret still sends the user
				// to Authorization.
				if (((MyApplication) getApplicationContext()).getTumblrToken().length() > 0	&& ((MyApplication) getApplicationContext()).getTumblrSecret().length() > 0)
				{
					if(CheckConnectivity()){
						Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("fragment",4);
						startActivity(intent);
					}
					else
					{
						showConnectionMessage();
					}
					
				}
				else
				{
					intentActivity(getResources().getString(R.string.tumler));	
				}
			}
			else
			{
				intentActivity(getResources().getString(R.string.tumler));	
			}
			break;
		case R.id.btnFacebook:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.facebook);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",5);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;
		case R.id.btnLinkedin:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.linkedin);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",6);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;
		case R.id.btnPinterest:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.pinterest);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",7);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;
		case R.id.btnGooglePlus:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.googleplus);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",8);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;
		case R.id.btnMyspace:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.myspace);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",9);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;
		case R.id.btnHi5:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.hi5);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",10);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;
		case R.id.btnWehearit:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.wehearit);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",11);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;
		case R.id.btnFlickr:
			((MyApplication)getApplicationContext()).currentDrawerItem = getResources().getString(R.string.flickr);
			if(CheckConnectivity()){
				Intent intent =new Intent(Home.this,BaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fragment",12);
				startActivity(intent);
			}
			else
			{
				showConnectionMessage();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens Authorization for the given site, passed as "btn_pressed". With no connection it shows
	 * the connection dialog instead.
	 */
	public void intentActivity(String AuthSite) {

		if(CheckConnectivity()){
			Intent intent = new Intent(Home.this, Authorization.class); // intent to start authorization activity
			intent.putExtra("btn_pressed", AuthSite);
			startActivity(intent);
		}
		else
		{
			showConnectionMessage();
		}
	}

	/**
	 * Returns true when the stored expiry is at or before now. An expiry equal to the current
	 * millisecond counts as expired.
	 */
	public boolean CheckVkonAccessTokenExpiry() {

		Date date = new java.util.Date();
		Timestamp temp =  new java.sql.Timestamp(date.getTime());
		// Timestamp built from date.getTime() returns the same millisecond value, so this is plain
		// epoch milliseconds.
		long currentTimestamp= temp.getTime();
		// The stored expiry must be a decimal epoch-millisecond string. Anything else makes
		// parseLong throw NumberFormatException here.
		long tokenExpiry= Long.parseLong( ((MyApplication) getApplicationContext()).getVkonAccessTokenExpiry());

		if (tokenExpiry <= currentTimestamp)
			return true;
		else
			return false;
	}

	
	/**
	 * Connected only when an active network exists and is both available and connected. With no
	 * active network this is false.
	 */
	public boolean CheckConnectivity() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager.getActiveNetworkInfo() != null
				&& mConnectivityManager.getActiveNetworkInfo().isAvailable()
				&& mConnectivityManager.getActiveNetworkInfo().isConnected()
				) {
			return true;
		}
		return false;
	}

	/**
	 * Can be called from any thread, since the dialog is built on the UI thread. The flag keeps a
	 * second dialog from stacking on one already shown.
	 */
	public void showConnectionMessage(){
		try
		{
			runOnUiThread(new Runnable() {
	
				@Override
				public void run() {

					try
					{
						if(!isConnectionMessageShowing){

							isConnectionMessageShowing = true;
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Go to wifi and mobile network settings
										Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
										startActivity(intent);
										// Every way out of the dialog resets the flag: the
										// settings button, cancel, and back through onCancel.
										// Otherwise later calls would never show it again.
										isConnectionMessageShowing=false;
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										isConnectionMessageShowing = false;
										break;

									}
								}
							};

							AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
							builder.setTitle(getString(R.string.msg_header));
							// Back or a touch outside dismisses without a button click, so the
							// flag must be reset here too.
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									isConnectionMessageShowing = false;
								}
							});

							builder.setMessage(getString(R.string.msg_connection))
							.setPositiveButton(getString(R.string.btnsettings), dialogClickListener)
							.setNegativeButton(getString(R.string.msg_btn_Cancel), dialogClickListener).show();
						}

					}catch(Exception ex){ex.printStackTrace();}

				}
			});

		}catch(Exception ex)
		{

		}
	}
}
