/*
 * Abstract base for the app's social-network fragments. It keeps the current Activity in a static
 * context, holds slots for subclasses' async tasks, and offers shared helpers for alert dialogs,
 * connectivity checks, fragment switching, view snapshots and relative-time text. Subclasses must
 * implement initComponents and addListener. onResume builds the AlertDialog that showAlertSingle
 * reuses, so showAlertSingle needs onResume to have run first. The dialog helpers post to the UI
 * thread and use boolean flags to keep one dialog of each kind open; button and cancel listeners
 * clear those flags.
 */
package com.dorvaza.mysio.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mysio.lazylist.ImageLoader;
import com.dorvaza.mysio.parser.vkon.VkonProfileDetailParser;
import com.dorvaza.social.fragments.InstagramFollowers;
import com.dorvaza.social.fragments.InstagramFollowing;
import com.dorvaza.social.fragments.InstagramPosts;
import com.dorvaza.social.fragments.R;
import com.dorvaza.social.fragments.TumblrDashboard;
import com.dorvaza.social.fragments.TumblrFollowers;
import com.dorvaza.social.fragments.TumblrLikePost;
import com.dorvaza.social.fragments.Twitter;
import com.dorvaza.social.fragments.TwitterFavourits;
import com.dorvaza.social.fragments.TwitterFollowers;
import com.dorvaza.social.fragments.TwitterFollowing;
import com.dorvaza.social.fragments.TwitterHome;
import com.dorvaza.social.fragments.TwitterTweets;
import com.dorvaza.social.fragments.Vkon;
import com.dorvaza.social.fragments.VkonFriends;
import com.dorvaza.social.fragments.VkonNews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Shared by every instance. It is set from getActivity() in onCreateView and onResume, so it
	 * holds the activity of whichever fragment last created its view or resumed. The static
	 * server-error handler builds its dialog from it.
	 */
	public static Context context;
	/**
	 * Subclasses store their running async tasks in these public slots; nothing in this class
	 * reads or cancels them.
	 */
	public TwitterFavourits.GetTwitterFavouritsDetail GetTwitterFavouritsDetailAsync;
	public TwitterTweets.GetTwitterTweet GetTwitterTweetAsync;
	public TumblrDashboard.tumblrDashboard tumblrDashboardAsync;
	public TumblrFollowers.tumblrFollowers tumblrFollowersAsync;
	public Vkon.VkonWallPostTask VkonWallPostTaskAsync;
	public Twitter.MyGPSTask MyGPSTaskAsync;
	public TumblrLikePost.tumblrLikedPost tumblrLikedPostAsync;
	public VkonNews.VkonHomeTask VkonHomeTaskAsync;
	public TwitterFollowers.getfollowersDetail getfollowersDetailAsync;
	public Twitter.getNewtweetDetail getNewtweetDetailAsync;
	public Twitter.postImage postImageAsync;
	public VkonNews.VkonProfileTask VkonProfileTaskAsync;
	public VkonFriends.VkonFriendsTask VkonFriendsTaskAsync;
	
	public TwitterFollowing.getfollowingDetail getfollowingDetailAsync;
	public TwitterHome.GetTwitterHome GetTwitterHomeAsync;
	public InstagramFollowers.instagramFollowers instagramFollowersAsync;
	public InstagramFollowing.instagramFollowing instagramFollowingAsync;
	public InstagramPosts.instagramPost instagramPostAsync;
	/**
	 * Shared by showMessage and showMessageNFinishActivity. While either one's dialog is open,
	 * both refuse to show another. The dialog's OK or cancel listener resets it.
	 */
	public boolean isMessageShowing = false;
	/**
	 * Guards showConnectionMessage so repeated calls, such as from several failed requests, open
	 * only one connectivity dialog until it is answered or cancelled.
	 */
	public boolean isConnectionMessageShowing = false;
	/**
	 * Package-private swipe thresholds; this class never reads them.
	 */
	static final int SWIPE_MIN_DISTANCE = 120;
	static final int SWIPE_MAX_OFF_PATH = 250;
	static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Six seconds, expressed in milliseconds. It is public, static and mutable, and this class
	 * never reads it.
	 */
	public static int DEFAULT_TIMEOUT = 6*1000;
	/**
	 * A single parser instance shared by every fragment through the static accessors below, so a
	 * profile set in one fragment is visible in all others.
	 */
	public static VkonProfileDetailParser vkonProfile = new 
			VkonProfileDetailParser();
	public ImageLoader imageLoader;
	public static VkonProfileDetailParser getVkonProfile() {
		return vkonProfile;
	}
	public static void setVkonProfile(VkonProfileDetailParser vkonProfile) {
		BaseFragment.vkonProfile = vkonProfile;
	}

	/**
	 * The method which is used for Initialize the the widgets..
	 */
	public abstract void initComponents();
	/**
	 * The method which is used for add the listener on the widgets..
	 */
	public abstract void addListener();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Refreshes the shared static context before the view is built, so the static handler has
		// a usable Context.
		context = getActivity();
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Set again on resume because another fragment may have overwritten the static field while
		// this one was in the background.
		context = getActivity();
		// A new dialog is created on each resume. showAlertSingle configures and shows this
		// instance, so the fragment must have resumed at least once before that method is called.
		alertDialog = new AlertDialog.Builder(getActivity()).create();
	}
	
	/**
	 * Assigned only in onResume and used only by showAlertSingle.
	 */
	private AlertDialog alertDialog;
	
	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected. It needs an attached fragment, because it reaches the system service through
	 * getActivity().
	 */
	public boolean CheckConnectivity() {
		ConnectivityManager mConnectivityManager;
		mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		return mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable() && mConnectivityManager.getActiveNetworkInfo().isConnected(); 

	}
	
	/**
	 * Renders the view and writes it over one fixed file, sharing.jpg, in a folder on external
	 * storage. Each call replaces the previous image. Returns a file Uri for sharing, and throws
	 * if the file cannot be opened or written.
	 */
	public Uri SaveImage(ImageView imageView) throws IOException {
		String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		FileOutputStream outStream = null;
		File file = new File(extStorageDirectory+"/india272");
		
		// The bitmap is rendered before the folder is created, so a view that is not yet laid out
		// fails here before anything touches storage.
		Bitmap bmScreen =  getBitmapFromView(imageView);
		if (!file.exists()) {
			file.mkdirs();
		}

		File sharing = new File(file, "sharing.jpg");
		outStream = new FileOutputStream(sharing);
		bmScreen.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		outStream.close();
		Uri photoUri = Uri.fromFile(sharing);
		return photoUri;
	}
	
	/**
	 * Creates an ARGB_8888 bitmap at the view's current size, fills it with the view's background
	 * (or white if there is none), then draws the view on top. The view must already be measured,
	 * because a zero width or height makes Bitmap.createBitmap throw. For example, a 200×100 view
	 * needs 200×100×4 = 80,000 bytes.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}
	
	
	/**
	 * Swaps the fragment in R.id.frame_container with a fade and adds the change to the back
	 * stack, so Back returns to the previous fragment. Every replacement uses the tag "fragment",
	 * so a lookup by that tag finds the newest one. Any exception, such as a detached fragment or
	 * a commit after state was saved, is swallowed, and then nothing changes.
	 */
	public void changeFragment(Fragment targetFragment) {		
		try {
			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.frame_container, targetFragment, "fragment")
					.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.addToBackStack(null).commit();
		} catch (Exception e) {

		}
	}
	
	/**
	 * The method to display alert.
	 * 
	 */
	public void showMessage(final String message) {
		// Posts to the UI thread, so background tasks can call it directly. It shows nothing for a
		// null, empty or whitespace-only message, and nothing while another message dialog from
		// this fragment is open.
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (!isMessageShowing && message != null && message.trim().trim().length() > 0) {
							isMessageShowing = true;
							AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
							myAlertDialog.setTitle(getString(R.string.msg_header));
							
							myAlertDialog.setMessage(message);
							// Back and outside touches cannot dismiss the dialog, so pressing OK
							// is the normal way the flag is cleared.
							myAlertDialog.setCancelable(false);
							
							myAlertDialog.setPositiveButton(getString(R.string.msg_btn_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											isMessageShowing = false;
										}
									});
							myAlertDialog
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											isMessageShowing = false;

										}
									});
							myAlertDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {

		}
	}
	
	/**
	 * The method to display alert.
	 * 
	 */
	
	public void showMessageNFinishActivity(final String message) {
		// Behaves like showMessage, except that OK also finishes the host activity. A programmatic
		// cancel only clears the flag and leaves the activity running.
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (!isMessageShowing && message != null && message.trim().trim().length() > 0) {
							isMessageShowing = true;
							AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
							myAlertDialog.setTitle(getString(R.string.msg_header));
							
							myAlertDialog.setMessage(message);
							myAlertDialog.setCancelable(false);
							
							myAlertDialog.setPositiveButton(getString(R.string.msg_btn_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											// The flag is cleared before finish(), so that
											// ordering does not depend on the activity teardown.
											isMessageShowing = false;
											getActivity().finish();
										}
									});
							myAlertDialog
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											isMessageShowing = false;

										}
									});
							myAlertDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {

		}
	}
	

	/**
	 * The method to display alert for time out and server message.
	 * 
	 */
	public static boolean isServerMessageShowing = false;
	/**
	 * Created once when the class is initialised, on that thread's Looper. Any message it receives
	 * shows the same generic server-error text, whatever its what or payload. It builds the dialog
	 * from the static context, so some fragment must have set that context first; failures are
	 * caught and printed.
	 */
	public static Handler timeOutNSeverErrorMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (isServerMessageShowing == false) {
					isServerMessageShowing = true;
					AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);
					myAlertDialog.setTitle(context.getString(R.string.msg_header));
					myAlertDialog.setMessage(context.getString(R.string.msg_server));
					myAlertDialog.setPositiveButton(context.getString(R.string.msg_btn_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									isServerMessageShowing = false;
									isServerMessageShowing = false;
								}
							});
					myAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									
									isServerMessageShowing = false;
									isServerMessageShowing = false;
								}
							});
					myAlertDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The method to display alert.
	 * 
	 */
	public void showConnectionMessage() {
		// Shows a dialog offering the wireless settings screen or Cancel. Settings launches the
		// system settings activity, and Settings, Cancel and a cancel event all reset the guard
		// flag so a later call can show the dialog again.
		try {
			
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (isConnectionMessageShowing == false) {
							isConnectionMessageShowing = true;
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										Intent intent = new Intent(
												android.provider.Settings.ACTION_WIRELESS_SETTINGS);
										startActivity(intent);
										isConnectionMessageShowing = false;
										break;
									// There is no break here, so the case falls into the default
									// branch, which only breaks.
									case DialogInterface.BUTTON_NEGATIVE:
										isConnectionMessageShowing = false;
									default:
										break;
									}
								}
							};
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.msg_header));
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											isConnectionMessageShowing = false;
										}
									});
							builder.setMessage(
									getString(R.string.msg_connection))

									.setPositiveButton(
											getString(R.string.btnsettings),
											dialogClickListener)
									.setNegativeButton(
											getString(R.string.msg_btn_Cancel),
											dialogClickListener).show();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (Exception e) {
			
		}
	}
	/**
	 * The GPS status showing dialog.
	 * 
	 */
	public void showLocationDialog() {
		// This has no guard flag, so each call opens another dialog. The local alertDialog hides
		// the field of the same name. Allow closes the dialog and opens the location-source
		// settings. Outside touches are ignored, but Back can still cancel it.
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(getString(R.string.msg_header));
					alertDialog.setMessage(getString(R.string.msg_location_status));
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.msg_btn_allow),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								alertDialog.cancel();
								Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
								
								}
							});
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.msg_btn_deny),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									alertDialog.cancel();
								}
							});
					alertDialog.show();
				}
			});
		} catch (Exception e) {
		
		}
	}

	/**
	 * Hides the keyboard for the window of the currently focused view. If nothing has focus,
	 * getCurrentFocus() returns null; the resulting exception is caught and printed, and the
	 * keyboard stays as it is.
	 */
	public void hideSoftKeyBoard() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {

						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);

						IBinder windowToken = getActivity().getCurrentFocus()
								.getWindowToken();

						if (windowToken != null && imm != null) {
							imm.hideSoftInputFromWindow(windowToken, 0);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {

		}
	}
	 /**
	  * Appends a red " *" by re-parsing the label as HTML. Because the label goes through
	  * toString(), any existing styling is lost, and HTML-like characters in it are interpreted.
	  * Each call adds another star. CheckBox is tested first although both branches do the same
	  * thing.
	  */
	 public static void AddStar(View v) {
			if (v instanceof CheckBox) {
				String data  =  ((CheckBox)v).getText().toString();
				((CheckBox) v).setText(Html.fromHtml(data+"<font color='red'> *</font>"),
				TextView.BufferType.SPANNABLE);
			} else if (v instanceof TextView) {
				String data  =  ((TextView)v).getText().toString();
				((TextView) v).setText(Html.fromHtml(data +"<font color='red'> *</font>"),
				TextView.BufferType.SPANNABLE);
			}
		}

	/**
	 * Sets the list's height to the sum of every row's natural height plus the dividers between
	 * rows. With no adapter, it returns without changing anything. For example, 3 rows of 50 px
	 * with 2 px dividers give 150 + 2×2 = 154 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    try
	    {
	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) 
	        {
	            return;
	        }
	        int totalHeight = 0;
	        for (int i = 0; i < listAdapter.getCount(); i++) 
	        {
	            View listItem = listAdapter.getView(i, null, listView);
	            if (listItem instanceof ViewGroup)
	            {
	                // Rows that are ViewGroups get WRAP_CONTENT params so that measuring them has
	                // layout params to read.
	                listItem.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));        
	            }
	            // measure(0, 0) means UNSPECIFIED in both directions, so each row is measured at
	            // its unconstrained size rather than at the list's width.
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Count minus one dividers, because dividers sit only between rows.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);           
	    }
	    catch(Exception exp)
	    {
	    	exp.printStackTrace();
	    }
	}

	/**
	 * Changes visibility only, with no animation.
	 */
	public static void expand(View v) {
	    
	    v.setVisibility(View.VISIBLE);
	    
	    
	}

	/**
	 * GONE also removes the view from layout, so its siblings move into the freed space.
	 */
	public static void collapse(View v) {
	   
	    
	   v.setVisibility(View.GONE);
	    
	}
/*
 * Arguments
 * 1.postedTimePhp - Its the time you get from response of post/tweets in milliseconds	
 * 
 * Return - the time differnece between Current time and posted time in String form 
 * 
 * 
 */
	public static String differnecinTimeStampFull(long postedTimePhp)
	{
	// Both sides are whole seconds; the input is in milliseconds and is divided by 1000.
	long current = System.currentTimeMillis()/1000;
	
	long seconds = current - (postedTimePhp/1000);
	
	
	// Each unit but Secs counts the whole span. For example, 150 s gives Secs 30 and Mins 2, so
	// the result is "2 minutes ago". A difference of 0 keeps the default, "0 seconds ago".
	int Secs = (int) seconds%60;
	int Mins = (int) (seconds/60);
	int Hours = (int) (seconds/3600);
	int Days = (int) (seconds/86400);
	int Weeks = (int) (seconds/(86400*7));
	int Months =Days/30;
	int Years = Months/12;
	
	String Time = String.valueOf(Secs)+" seconds ago" ;
	
	
	// The branches run from the smallest unit to the largest. For example, 7,200 s gives Mins 120
	// and Hours 2, which skips the minutes branch and yields "2 hours ago". A posted time in the
	// future gives a negative difference, no branch matches, and the default text shows the
	// negative seconds.
	if(Secs>0 && Mins <=0)
	{
	
		if(Secs==1)
		Time = String.valueOf(Secs)+" second ago";
		else
			Time = String.valueOf(Secs)+" seconds ago";
	
	}
	else
	if(Mins>0 && Hours<=0)
	{
		if(Mins==1)
			Time = String.valueOf(Mins)+" minute ago";
	    else
	    	Time = String.valueOf(Mins)+" minutes ago";
	}
	else if(Hours>0 && Hours<24)
	{
		if(Hours==1)
		Time = String.valueOf(Hours)+" hour ago";
	    else
	    Time = String.valueOf(Hours)+" hours ago";	
	}
	else if(Hours>=24 && Days <=7){
		
		
		if(Days==1)
		Time = String.valueOf(Days)+" day ago";
	    else
	    Time = String.valueOf(Days)+" days ago";	
	
	}
	else if(Days>7 && Weeks<=4)
	{
		
		if(Weeks==1)
		Time = String.valueOf(Weeks)+" week ago";
	    else
	    Time = String.valueOf(Weeks)+" weeks ago";	
	    
	  
	}
	else if(Weeks>4 && Months<=52)
	{
		if(Months==1)
			Time = String.valueOf(Months)+" month ago";
		    else
		    Time = String.valueOf(Months)+" months ago";
    }
	else if(Months>52)
	{
		
		if(Years==1)
			Time = String.valueOf(Years)+" year ago";
		    else
		    Time = String.valueOf(Years)+" years ago";
		
	}
	
	
	return Time;
	
	}
	
	/*
	 * Arguments 
	 * 
	 * 1.String date - Date String in the format "yyyy-MM-dd'T'hh:mm:ssZ"
	 *
	 * Return 
	 * The relative time span between that date and now
	 * 
	 * */
	public static CharSequence getTimeSpan( String date){
		// Parsing uses the device's default locale. A parse failure is printed, and the empty
		// string is returned.
		CharSequence timeSpan = "";
		String TIMESTAMP = "yyyy-MM-dd'T'hh:mm:ssZ";
		DateFormat df = new SimpleDateFormat(TIMESTAMP);
		try {
		Date newDate = df.parse(date);
		
		long timestamp = newDate.getTime();
		Calendar cal = Calendar.getInstance();
		
		
		// Wrapping the value in Timestamp keeps the same millisecond value, so this is simply the
		// current time.
		Date currentDate = new Timestamp(cal.getTime().getTime());
		     
		long currentTimestamp = currentDate.getTime();
		
		// A minimum resolution of 0 lets DateUtils report spans as small as seconds.
		timeSpan = DateUtils.getRelativeTimeSpanString(timestamp, currentTimestamp, 0); 
		} catch (Exception e) {
		e.printStackTrace();
		}
		return timeSpan;
		}
	/**
	 * The input is in seconds and is scaled to milliseconds for DateUtils. Any exception is
	 * swallowed silently, and the result is then an empty string.
	 */
	public static CharSequence getTimeSpan(long date){
		CharSequence timeSpan = "";
		try {
		
		
		Date newDate = new Date();
		Timestamp currentDate = new Timestamp(newDate.getTime());
		   
		
		long currentTimestamp = currentDate.getTime();
		
		timeSpan = DateUtils.getRelativeTimeSpanString(1000 * date,
		currentTimestamp, 0);
		} catch (Exception e) {
		
		}
		return timeSpan;
		}
	/*
		 * The Time Span Short Format Conversion.
		 * Input - The time in seconds
		 * 
		 * OutPut-You will get it in Short Notations Like  s - second or ses , m - minute etc
		 */
	public static CharSequence getTimeSpanShortFormat(long date){
		// Takes a time in seconds, then shortens the English relative phrases DateUtils produces.
		// "5 seconds ago" becomes "5 s", "3 hours ago" becomes "3 h", "Yesterday" becomes "1d" and
		// "4 days ago" becomes "4 d", with the space kept. Any other text, such as an absolute
		// date or output in a non-English locale, is returned unchanged.
		String timeSpan = "";
		
		try {
		
		
		Date newDate = new Date();
		Timestamp currentDate = new Timestamp(newDate.getTime());
		   
		
		long currentTimestamp = currentDate.getTime();
		
		timeSpan = DateUtils.getRelativeTimeSpanString(1000 * date,
		currentTimestamp, 0).toString();
		
		// The singular phrase is tested first. It cannot match the plural text, because "seconds
		// ago" does not contain "second ago".
		if(timeSpan.toString().contains("second ago")){
			timeSpan= timeSpan.replace("second ago", "s");
		}else if(timeSpan.toString().contains("seconds ago")){
			timeSpan= timeSpan.replace("seconds ago", "s");
		} else if(timeSpan.toString().contains("minute ago")){
			timeSpan= timeSpan.replace("minute ago", "m");
		}else if(timeSpan.toString().contains("minutes ago")){
			timeSpan= timeSpan.replace("minutes ago", "m");
		}
		else if(timeSpan.toString().contains("hour ago")){
			timeSpan= timeSpan.replace("hour ago", "h");
		}else if(timeSpan.toString().contains("hours ago")){
			timeSpan= timeSpan.replace("hours ago", "h");
		}
		else if(timeSpan.toString().equalsIgnoreCase("Yesterday")){
			timeSpan= timeSpan.replace("Yesterday", "1d");
		}
		else if(timeSpan.toString().equalsIgnoreCase("yesterday")){
			timeSpan= timeSpan.replace("yesterday", "1d");
		}
		else if(timeSpan.toString().contains("days ago")){
			timeSpan= timeSpan.replace("days ago", "d");
		}
		
		} catch (Exception e) {
		e.printStackTrace();
		}
		return timeSpan;
		}
	
	/**
	 * Configures the dialog field created in onResume. OK dismisses the dialog, finishes the
	 * activity and starts Authorization, passing the type as the "btn_pressed" extra for LinkedIn,
	 * Instagram or Tumblr; any other type starts it with no extra. Title and message are set even
	 * when the dialog is already open, so an open dialog shows the new text.
	 */
	public void showAlertSingle(String title, String msg, final String type){
	    
	        alertDialog.setTitle(title);
	        alertDialog.setMessage(msg);
	        alertDialog.setCancelable(false);
	        
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					alertDialog.dismiss();
					getActivity().finish();
					Intent intent = new Intent(getActivity(),Authorization.class);
					if(type.equals("LinkedIn")){
						intent.putExtra("btn_pressed", "LinkedIn");
					}else if(type.equals("Instagram")){
						intent.putExtra("btn_pressed", "Instagram");
					}else if(type.equals("Tumblr")){
						intent.putExtra("btn_pressed", "Tumblr");
					}
					
					startActivity(intent);
				}
			});
	        // Skips show() when the dialog is already visible, so repeated calls reuse the single
	        // window.
	        if(alertDialog.isShowing() == true){
	        }
	        else{
	        	alertDialog.show();
	        }
	    
	}
	
	/**
	 * Parses a timestamp in the "EEE MMM dd HH:mm:ss ZZZZZ yyyy" layout. Results under a day
	 * become compact forms, for example "5 minutes ago" becomes "5m" with all spaces removed.
	 * Anything older falls back to the month, day and year tokens of the input. Any parse or split
	 * failure returns the empty string.
	 */
	public static String getTwitterTimeSpan( String time ){
		String InputTime = "";
		try {
			
			// Day and month names are English, whatever the device's language.
			SimpleDateFormat sdf = new SimpleDateFormat ("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
			Date dates = sdf.parse(time);
			// Holds whole seconds; it is multiplied back to milliseconds when passed to DateUtils.
			long timestamp = new SimpleDateFormat ("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH).parse(dates.toString()).getTime()/1000;
			
			Date date = new Date();
			Timestamp currentDate = new Timestamp(date.getTime());
			     
			long currentTimestamp = currentDate.getTime();
			
			InputTime = DateUtils.
			 getRelativeTimeSpanString(1000 * timestamp,currentTimestamp,0).toString();
			 if (InputTime.contains("seconds ago")) {			 
				 InputTime = InputTime.replace("seconds ago", "s");
				 InputTime = InputTime.replace(" ", "");
			 } else if (InputTime.contains("second ago")) {
			 	InputTime = InputTime.replace("second ago", "s");
			 	InputTime = InputTime.replace(" ", "");
			 } else if (InputTime.contains("minutes ago")) {
			 	InputTime = InputTime.replace("minutes ago", "m");
			 	InputTime = InputTime.replace(" ", "");
			 } else if(InputTime.contains("minute ago")) {
			 	InputTime = InputTime.replace("minute ago", "m");
			 	InputTime = InputTime.replace(" ", "");
			 } else if (InputTime.contains("hours ago")) {
			 	InputTime = InputTime.replace("hours ago", "h");
			 	InputTime = InputTime.replace(" ", "");
			 }
			 else if(InputTime.contains("hour ago")) {
			 	InputTime = InputTime.replace("hour ago", "h");
			 	InputTime = InputTime.replace(" ", "");
			 }
			 else {
				 // Splitting on whitespace puts the month at index 1, the day at index 2 and the
				 // year at index 5 for the layout parsed above.
				 String[] splitdate=time.split("\\s");
				 InputTime = splitdate[1] + " " +splitdate[2] + " " +splitdate[5]; 
			 }
		} catch (Exception e) {
				
		}
		 return InputTime;
	}
	
	/**
	 * Maps the EXIF orientation tag to the clockwise degrees needed to display the image upright:
	 * 90, 180 or 270. A normal, flipped or missing orientation gives 0, and so does an IOException
	 * while reading the file.
	 */
	public static int getImageOrientation(String imagePath){
	    int rotate = 0;
	    try {
	       File imageFile = new File(imagePath);
	       ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
	       int orientation = exif.getAttributeInt(
	                ExifInterface.TAG_ORIENTATION,
	                ExifInterface.ORIENTATION_NORMAL);

	       switch (orientation) {
	       case ExifInterface.ORIENTATION_ROTATE_270:
	           rotate = 270;
	           break;
	       case ExifInterface.ORIENTATION_ROTATE_180:
	           rotate = 180;
	           break;
	       case ExifInterface.ORIENTATION_ROTATE_90:
	           rotate = 90;
	           break;
	       }
	       return rotate;
	   } catch (IOException e) {
	       e.printStackTrace();
	   }
	   return rotate;
	}
}
