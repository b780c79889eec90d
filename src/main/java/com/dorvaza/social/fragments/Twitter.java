/*
 * Runs the Twitter screen. It restyles the shared BaseActivity header, fills a ViewPager with five
 * tab pages from TwitterPagerAdapter, and makes the header post button open a new-tweet dialog.
 * The dialog tracks a remaining-character count in charsLeft and txt_post_count; typing changes
 * it, and so do attaching an image in onActivityResult (gallery is request 1, camera is request 2)
 * and removing one. Sending runs getNewtweetDetail for plain text or postImage when image_path is
 * set, with coordinates from MyGPSTask. The close button and a successful post reset the shared
 * dialog state, and AllowBackPressed, also called from onDestroy, cancels running tasks.
 */
package com.dorvaza.social.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.mysio.common.GPSTracker;
import com.dorvaza.mysio.customactivity.PagerSlidingTabStrip;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.parser.twitter.TwitterNewTweetParser;
import com.dorvaza.mysio.parser.twitter.TwitterNewTweetWithMediaParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_New_Tweet_Post_Detail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener so that the shared header post button can be routed to
 * onClick.
 */
public class Twitter extends BaseFragment implements OnClickListener
{
	// Dynamicly change header
	private Display display;

	/**
	 * Seeds the counter each time a dialog opens. Typing does not change it; only attaching an
	 * image (-23), removing one (+23), closing the dialog and a successful post (back to 140) do.
	 */
	private int charsLeft = 140;
	private EditText input;
	private View parentView;
	private ImageButton btn_tweet;
	/**
	 * A value of 0,0 means no location. MyGPSTask fills these and both send paths put them into
	 * the request query.
	 */
	private double lat, lng;
	private ImageView selected_image;
	private TextView txtaddress, txt_post_count;
	private Dialog promptView;
	/**
	 * An empty or null value means the tweet is text-only; a non-empty path sends it through
	 * postImage instead.
	 */
	private String image_path;
	private RelativeLayout img_select_photos;
	/**
	 * The file the camera is asked to write to. It is read back for request 2 because that result
	 * intent is not consulted.
	 */
	private Uri imageUri;
	/**
	 * True while an image is attached. onTextChanged then counts from 117 instead of 140.
	 */
	Boolean selectimage = false;
	/**
	 * Set when a new pick replaces an image that is already attached, so the counter is not
	 * lowered a second time.
	 */
	Boolean alreadySelectedImage = false;
	Boolean isBackPressed = false;

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private TwitterPagerAdapter twitterPagerAdapter;
	/**
	 * These hold the most recent page fragments that getItem created.
	 */
	private TwitterHome twitterHome;
	private TwitterFollowers followers;
	private TwitterFollowing following;
	private TwitterTweets tweet;
	private TwitterNewTweetParser parseNewTweetDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// parentView must be set before initComponents, which finds the tabs and pager inside it.
		parentView = inflater.inflate(R.layout.sliding_tabs_common, container,false);
		initComponents();
		addListener();
		return parentView;
	}

	@Override
	public void addListener()
	{
		// The header button is a static shared view, so onHiddenChanged registers this listener
		// again each time the fragment is shown.
		BaseActivity.btnPost.setOnClickListener(this);
	}

	@Override
	public void initComponents()
	{
		display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width thresholds are checked from the largest down, so the first match wins. At 800 px
		// the 1080 test fails and the 720 test passes, giving size 30. At 1080 px or more the size
		// is 25, and anything under 720 gets 20.
		if (display.getWidth() >= 1080)
		{
			BaseActivity.txtHeader.setTextSize(25);
		}
		else if (display.getWidth() >= 720)
		{
			BaseActivity.txtHeader.setTextSize(30);
		}
		else if (display.getWidth() >= 600)
		{
			BaseActivity.txtHeader.setTextSize(20);
		}
		else if (display.getWidth() >= 480)
		{
			BaseActivity.txtHeader.setTextSize(20);
		}
		else
		{
			BaseActivity.txtHeader.setTextSize(20);
		}

		BaseActivity.txtHeader.setText("Twitter");
		BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
		
		BaseActivity.titleBG.setBackgroundResource(R.color.twitter_header);
		BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.twitter_header));
		BaseActivity.btnPost.setVisibility(View.VISIBLE);
		BaseActivity.btnPost.setBackgroundResource(R.drawable.new_tweet);
		BaseActivity.img_twitter.setVisibility(View.VISIBLE);
		BaseActivity.img_twitter.setBackgroundResource(R.drawable.header_bg_logo);

		//  Define page navigator and adapter here for swiping
		tabs = (PagerSlidingTabStrip) parentView.findViewById(R.id.tabs);
		pager = (ViewPager) parentView.findViewById(R.id.pager);
		twitterPagerAdapter = new TwitterPagerAdapter(getChildFragmentManager());
		// Converts 4 dp to pixels; at a density of 2.0 that is a margin of 8 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// The pager has five pages, so a limit of 5 keeps every page alive once it has been
		// created.
		pager.setOffscreenPageLimit(5);
		pager.setAdapter(twitterPagerAdapter);
		// The strip takes its tab labels from the adapter's getPageTitle.
		tabs.setViewPager(pager);
		tabs.setIndicatorColorResource(R.color.twitter_header);
		tabs.setTextColorResource(R.color.twitter_header);
	}


	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// Runs only when the fragment becomes visible. It restores the shared header exactly as
		// initComponents does, minus the pager setup, and re-registers the post button.
		if (!hidden)
		{
			display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display.getWidth() >= 1080)
			{
				BaseActivity.txtHeader.setTextSize(25);
			}
			else if (display.getWidth() >= 720)
			{
				BaseActivity.txtHeader.setTextSize(30);
			}
			else if (display.getWidth() >= 600)
			{
				BaseActivity.txtHeader.setTextSize(20);
			}
			else if (display.getWidth() >= 480)
			{
				BaseActivity.txtHeader.setTextSize(20);
			}
			else
			{
				BaseActivity.txtHeader.setTextSize(20);
			}

			BaseActivity.txtHeader.setText("Twitter");
			BaseActivity.txtHeader.setTypeface(null, Typeface.NORMAL);
			BaseActivity.titleBG.setBackgroundResource(R.color.twitter_header);
			BaseActivity.ab.setBackgroundDrawable(getResources().getDrawable(R.color.twitter_header));
			BaseActivity.btnPost.setVisibility(View.VISIBLE);
			BaseActivity.btnPost.setBackgroundResource(R.drawable.new_tweet);
			BaseActivity.img_twitter.setVisibility(View.VISIBLE);
			BaseActivity.img_twitter.setBackgroundResource(R.drawable.header_bg_logo);

			addListener();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The post button is the only view routed here; other ids do nothing.
			case R.id.btnPost:
				showPopupview();
			break;
		}
	}

	public void showPopupview()
	{
		// Each click builds a fresh dialog, and the fields input, txt_post_count, btn_tweet and
		// the preview views are replaced with its views.
		promptView = new Dialog(getActivity());
		promptView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		promptView.setContentView(R.layout.twitter_popup_tweet);
		// Back and outside touches do not dismiss the dialog. It closes through the close button
		// or after a successful post.
		promptView.setCancelable(false);

		// get the reference of EditText.
		input = (EditText) promptView.findViewById(R.id.txtWriteComment);
		txt_post_count = (TextView) promptView.findViewById(R.id.txt_post_count);
		// Starts from charsLeft, not from 140, so a count left by an earlier dialog carries
		// over.
		txt_post_count.setText(String.valueOf(charsLeft));
		txtaddress = (TextView) promptView.findViewById(R.id.txtaddress);

		// get the reference of Button.
		ImageButton btnclose = (ImageButton) promptView.findViewById(R.id.btnClose);
		btn_tweet = (ImageButton) promptView.findViewById(R.id.btn_tweet);
		LinearLayout btn_current_location = (LinearLayout) promptView.findViewById(R.id.btn_current_location);
		LinearLayout btn_select_photo = (LinearLayout) promptView.findViewById(R.id.btn_select_photo);
		ImageButton btnCancle = (ImageButton) promptView.findViewById(R.id.btnCancle);
		img_select_photos = (RelativeLayout) promptView.findViewById(R.id.img_select_photos);
		selected_image = (ImageView) promptView.findViewById(R.id.selected_image);
		
		// show the new tweet dialog
		promptView.show();

		// Removing the preview adds 23 back to the displayed count. A count of 90 becomes 113, and
		// the button is re-enabled unless the result is still negative.
		btnCancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				img_select_photos.setVisibility(View.GONE);
				image_path = "";
				// Parsing works because every write to txt_post_count in this class is an integer
				// string.
				charsLeft = Integer.parseInt(txt_post_count.getText().toString()) + 23;

				if (charsLeft < 0)
				{
					txt_post_count.setTextColor(Color.RED);
					btn_tweet.setEnabled(false);
				}
				else
				{
					txt_post_count.setTextColor(Color.BLACK);
					btn_tweet.setEnabled(true);
				}

				txt_post_count.setText(String.valueOf(charsLeft));
				selectimage = false;
				alreadySelectedImage = false;
			}
		});
		
		TextWatcher mTextEditorWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				// A count of 0 means text is being inserted, not replaced. The button is disabled
				// until onTextChanged decides again.
				if (count == 0)
				{
					btn_tweet.setEnabled(false);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// The count is rebuilt from the full text length, not from the displayed value.
				// With an image and 20 characters it shows 97; with no image and 150 characters it
				// shows -10 in red, and sending is disabled.
				int calculation = 0;
				if (selectimage)
				{
					calculation = 117 - s.length();
				}
				else
				{
					calculation = 140 - s.length();
				}

				txt_post_count.setText(String.valueOf(calculation));

				if (calculation < 0)
				{
					txt_post_count.setTextColor(Color.RED);
					btn_tweet.setEnabled(false);
				}
				else if (s.toString().trim().length() == 0)
				{
					txt_post_count.setTextColor(Color.BLACK);
					btn_tweet.setEnabled(false);
				}
				else
				{
					txt_post_count.setTextColor(Color.BLACK);
					btn_tweet.setEnabled(true);
				}

			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};

		input.addTextChangedListener(mTextEditorWatcher);

		btnclose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (promptView.isShowing())
				{
					// Clearing these makes the next dialog start at 140 with no image or location.
					lat = 0.00;
					lng = 0.00;
					charsLeft = 140;
					image_path = "";
					promptView.dismiss();
					selectimage = false;
					alreadySelectedImage = false;
				}
			}
		});

		btn_tweet.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);

				// With an image attached, the URL carrying the coordinates, the trimmed text and
				// the file path are handed to postImage in that order. Coordinates of 0.0 are sent
				// when no location was fetched.
				if (image_path != null && image_path.length() > 0)
				{
					if (CheckConnectivity())
					{
						String url = "https://api.twitter.com/1.1/statuses/update_with_media.json?lat=" + lat + "&long=" + lng;
						postImageAsync = new postImage();
						postImageAsync.execute(new String[]
						{ url, input.getText().toString().trim(), image_path });
					}
					else
					{
						showConnectionMessage();
					}
				}
				else
				{
					if (CheckConnectivity())
					{
						// Empty text is skipped without a message.
						if (input.getText().toString() != null && input.getText().length() > 0)
						{
							// The one-argument URLEncoder.encode uses the platform default charset
							// to encode the status.
							String url = "https://api.twitter.com/1.1/statuses/update.json?status=" + URLEncoder.encode(input.getText().toString().trim()) + "&lat=" + lat + "&long=" + lng;
							getNewtweetDetailAsync = new getNewtweetDetail();
							getNewtweetDetailAsync.execute(new String[]
							{ url });
						}
					}
					else
					{
						showConnectionMessage();
					}
				}
			}
		});

		btn_current_location.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Needs connectivity because MyGPSTask reverse-geocodes the position over the
				// network.
				if (CheckConnectivity())
				{
					InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
					MyGPSTaskAsync = new MyGPSTask();
					MyGPSTaskAsync.execute();
				}
				else
				{
					showConnectionMessage();
				}
			}
		});

		btn_select_photo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSelectImageAlert();
			}
		});
	}

	private void showSelectImageAlert()
	{
		final Dialog dlg = new Dialog(getActivity());
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.twitter_select_photo_popup);
		TextView txtfromGallery = (TextView) dlg.findViewById(R.id.txt_chioose_from_Gallery);
		txtfromGallery.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Request code 1 marks a gallery pick in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(intent, 1);
				dlg.dismiss();
			}
		});

		TextView txt_take_photo = (TextView) dlg.findViewById(R.id.txt_take_photo);
		txt_take_photo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The camera saves to a timestamped file in the external storage root. Its Uri is
				// stored in imageUri because request 2 reads the path from there.
				File photo = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "Pic.jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				imageUri = Uri.fromFile(photo);
				startActivityForResult(intent, 2);
				dlg.dismiss();

			}
		});

		dlg.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			try
			{
				// Resolves the content Uri to a file path through the MediaStore DATA column. A
				// missing row or a null path throws, and the catch drops the pick.
				Uri selectedImage = data.getData();
				String[] filePathColumn =
				{ MediaStore.Images.Media.DATA };

				Cursor cursor = getActivity().getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				image_path = picturePath;

				cursor.close();

				// An oversized image is refused, its path dropped, before the counter or the preview
				// changes; an image attached before it is taken off as the preview's cancel button does.
				if (!calculateFileSize(image_path))
				{
					showMessage("Please Select image less then 3MB size.");
					dropPickedImage();
					alreadySelectedImage = false;
					return;
				}

				// For a second pick while an image is attached, the flag stops a second -23. For
				// example, 140 becomes 117 on the first image and stays 117 on the next.
				if (selectimage == true)
				{
					alreadySelectedImage = true;
				}
				else
				{
					alreadySelectedImage = false;
				}

				selectimage = true;

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// A sample size of 2 decodes at half width and height, a quarter of the pixels,
				// before the 150x150 preview is made.
				options.inSampleSize = 2;

				Bitmap bmap = BitmapFactory.decodeFile(picturePath, options);
				// Scales to a square without keeping the aspect ratio.
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmap, 150, 150,false);

				cursor.close();

				if (image_path != null)
				{
					img_select_photos.setVisibility(View.VISIBLE);
				}

				if (alreadySelectedImage == false)
				{
					// Takes 23 off the displayed count. If 100 is shown the result is 77; if 10 is
					// shown the result is -13, which turns red and disables sending.
					charsLeft = Integer.parseInt(txt_post_count.getText().toString()) - 23;

					if (charsLeft < 0)
					{
						txt_post_count.setTextColor(Color.RED);
						btn_tweet.setEnabled(false);
					}
					else
					{
						txt_post_count.setTextColor(Color.BLACK);
						btn_tweet.setEnabled(true);
					}

					txt_post_count.setText(String.valueOf(charsLeft));
				}
				selected_image.setImageBitmap(resizedBitmap);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A pick with no path or that cannot be decoded is dropped like a refused one.
				dropPickedImage();
			}
		}

		if (requestCode == 2 && resultCode == Activity.RESULT_OK)
		{
			try
			{
				// The path of the file the camera wrote to, taken from the Uri stored before
				// capture.
				String imageFilePath = imageUri.getPath();
				image_path = imageFilePath;

				if (!calculateFileSize(image_path))
				{
					showMessage("Please Select image less then 3MB size.");
					dropPickedImage();
					alreadySelectedImage = false;
					return;
				}

				if (selectimage == true)
				{
					alreadySelectedImage = true;
				}
				else
				{
					alreadySelectedImage = false;
				}

				selectimage = true;

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inSampleSize = 2;

				Bitmap b = BitmapFactory.decodeFile(imageFilePath, options);

				Matrix matrix = new Matrix();
				// Rotates by the angle getImageOrientation returns for the saved file before the
				// preview is scaled.
				matrix.postRotate(getImageOrientation(imageFilePath));
				Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), matrix, true);
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, 150, 150,
						false);

				if (image_path != null)
				{
					img_select_photos.setVisibility(View.VISIBLE);
				}

				if (alreadySelectedImage == false)
				{
					charsLeft = Integer.parseInt(txt_post_count.getText().toString()) - 23;

					if (charsLeft < 0)
					{
						txt_post_count.setTextColor(Color.RED);
						btn_tweet.setEnabled(false);
					}
					else
					{
						txt_post_count.setTextColor(Color.BLACK);
						btn_tweet.setEnabled(true);
					}

					txt_post_count.setText(String.valueOf(charsLeft));
				}
				selected_image.setImageBitmap(resizedBitmap);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A pick with no path or that cannot be decoded is dropped like a refused one.
				dropPickedImage();
			}
		}
	}

	/**
	 * Drops the picked image's path; an image attached before it is taken off as the preview's
	 * cancel button does.
	 */
	private void dropPickedImage()
	{
		// performClick runs the preview cancel listener, which hides the preview, adds 23 back and
		// clears both image flags.
		if (img_select_photos.getVisibility() == View.VISIBLE)
			promptView.findViewById(R.id.btnCancle).performClick();
		image_path = "";
		selectimage = false;
	}

	/**
	 * Returns false for 3 MB or more. For example, 3,145,728 bytes is exactly 3.0 MB and is
	 * refused, while 2,000,000 bytes is about 1.91 MB and is accepted. File.length gives 0 for a
	 * path with no file, so such a path passes.
	 */
	public boolean calculateFileSize(String filepath)
	{
		File file = new File(filepath);
		float fileSizeInBytes = file.length();
		float fileSizeInKB = fileSizeInBytes / 1024;
		float fileSizeInMB = fileSizeInKB / 1024;
		// The float is round-tripped through a string and compared as a double against 3.
		String calString = Float.toString(fileSizeInMB);

		if (Double.parseDouble(calString) >= 3)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Cancels every task that is still RUNNING; PENDING or FINISHED ones are left alone.
	 * cancel(true) may interrupt the worker thread. A cancelled task of this screen never reaches
	 * onPostExecute, so its progress bar is hidden here.
	 */
	public void AllowBackPressed()
	{
		if (getNewtweetDetailAsync != null)
		{
			if (getNewtweetDetailAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				getNewtweetDetailAsync.cancel(true);
				// Only the first three tasks show the progress bar in onPreExecute, so only they
				// hide it here. The remaining five are cancelled without touching it.
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}

		if (postImageAsync != null)
		{
			if (postImageAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				postImageAsync.cancel(true);
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}

		if (MyGPSTaskAsync != null)
		{
			if (MyGPSTaskAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				MyGPSTaskAsync.cancel(true);
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}

		if (GetTwitterFavouritsDetailAsync != null)
		{
			if (GetTwitterFavouritsDetailAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				GetTwitterFavouritsDetailAsync.cancel(true);
			}
		}

		if (getfollowersDetailAsync != null)
		{
			if (getfollowersDetailAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				getfollowersDetailAsync.cancel(true);
			}
		}

		if (getfollowingDetailAsync != null)
		{
			if (getfollowingDetailAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				getfollowingDetailAsync.cancel(true);
			}
		}

		if (GetTwitterHomeAsync != null)
		{
			if (GetTwitterHomeAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				GetTwitterHomeAsync.cancel(true);
			}
		}

		if (GetTwitterTweetAsync != null)
		{
			if (GetTwitterTweetAsync.getStatus() == AsyncTask.Status.RUNNING)
			{
				GetTwitterTweetAsync.cancel(true);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels any tasks still running when the fragment is destroyed, so their onPostExecute
		// does not run.
		AllowBackPressed();
	}

	/**
	 * params[0] is the complete update URL with the status and coordinates already in the query;
	 * TwitterNewTweetParser performs the request.
	 */
	public class getNewtweetDetail extends AsyncTask<String, Void, POJO_Twitter_New_Tweet_Post_Detail>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			hideSoftKeyBoard();
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected POJO_Twitter_New_Tweet_Post_Detail doInBackground(String... params)
		{
			String url = params[0];
			parseNewTweetDetail = new TwitterNewTweetParser();
			return parseNewTweetDetail.getData(url, getActivity());
		}

		@Override
		protected void onPostExecute(POJO_Twitter_New_Tweet_Post_Detail result)
		{
			super.onPostExecute(result);

			if (isCancelled())
			{
				// Do nothing
			}
			else
			{
				if (result != null)
				{
					// A non-empty error is shown and the dialog stays open with its text, so the
					// user can send again.
					if (result.getErrors_message().length() > 0)
					{
						showMessage(result.getErrors_message().toString());
					}
					else
					{
						// A non-null id_str counts as success: the dialog closes and all dialog
						// state is reset as the close button does.
						if (result.getId_str() != null)
						{
							if (promptView.isShowing())
							{
								promptView.dismiss();
							}

							hideSoftKeyBoard();
							Toast.makeText(getActivity(), "New Tweet Post",Toast.LENGTH_LONG).show();
							image_path = "";
							lat = 0.00;
							lng = 0.00;
							charsLeft = 140;
							selectimage = false;
							alreadySelectedImage = false;
						}
					}
				}

				// The progress bar is hidden for any result that was not cancelled, including
				// null.
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	public class postImage extends AsyncTask<String, Void, POJO_Twitter_New_Tweet_Post_Detail>
	{
		TwitterNewTweetWithMediaParser parseNewTweetwithImageDetail;

		@Override
		protected void onPreExecute()
		{
			// The keyboard was already hidden by the send button handler before this task started.
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected POJO_Twitter_New_Tweet_Post_Detail doInBackground(String... params)
		{
			parseNewTweetwithImageDetail = new TwitterNewTweetWithMediaParser();
			// Parameters arrive as URL, text and file path, in the order btn_tweet passes them.
			return parseNewTweetwithImageDetail.getData(params[0], params[1], params[2], getActivity());
		}

		@Override
		protected void onPostExecute(POJO_Twitter_New_Tweet_Post_Detail result)
		{
			super.onPostExecute(result);

			if (isCancelled())
			{
				// Do nothing
			}
			else
			{
				if (result != null)
				{
					if (result.getErrors_message().length() > 0)
					{
						showMessage(result.getErrors_message().toString());
					}
					else
					{
						if (result.getId_str() != null)
						{
							if (promptView.isShowing())
							{
								promptView.dismiss();
							}

							Toast.makeText(getActivity(), "Photo upload sucessfully.",Toast.LENGTH_LONG).show();
							image_path = "";
							lat = 0.00;
							lng = 0.00;
							charsLeft = 140;
							selectimage = false;
							alreadySelectedImage = false;
						}
					}
				}

				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	public class MyGPSTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The tracker is created on the UI thread when the task object is built in the location
		 * button handler.
		 */
		GPSTracker gps = new GPSTracker(getActivity());
		String response = "";
		/**
		 * Holds the address label. It stays null when the geocoder status is none of the three
		 * handled values.
		 */
		String cityname = null;
		String status = null;
		@Override
		protected void onPreExecute()
		{
			BaseActivity.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				if (gps != null)
				{
					if (gps.canGetLocation())
					{
						// Writes the fragment's lat and lng directly, so a later send uses these
						// coordinates.
						lat = gps.getLatitude();
						lng = gps.getLongitude();

						// 0,0 is used as the "no location" value
						if (lat != 0.0 || lng != 0.0)
						{
							String url;
							url= "https://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lng+"&sensor=true";
							HttpClient client = new DefaultHttpClient();
							HttpResponse hr = client.execute(new HttpGet(url));
							HttpEntity entity = hr.getEntity();
			
							BufferedReader br = new BufferedReader(
									new InputStreamReader(entity.getContent()));
							String buff = null;
			
							// Joins the whole response body; line breaks are dropped, which JSON
							// parsing tolerates.
							while ((buff = br.readLine()) != null)
							{
								response += buff;
							}
			
							JSONObject jsonObject = new JSONObject(response);
							status = jsonObject.getString("status");
			
							if (status.equalsIgnoreCase("OK"))
							{
								JSONArray responseArray = jsonObject.getJSONArray("results");
								if (responseArray.length() > 0)
								{
									// The formatted_address of the first result becomes the shown
									// label; an empty result list gives an empty label.
									if (responseArray.getJSONObject(0)
											.has("formatted_address"))
									{
										cityname = responseArray.getJSONObject(0).getString("formatted_address");
									}
									else
									{
										cityname = "";
									}
								}
								else
								{
									cityname = "";
								}
							}
							else if (status.equalsIgnoreCase("ZERO_RESULTS"))
							{
								cityname = "";
							}
							else if (status.equalsIgnoreCase("OVER_QUERY_LIMIT"))
							{
								cityname = "";
							}
						}
						else
						{
							cityname = "";
						}
					}
					else
					{
						// Without a location provider the coordinates become 0,0, so onPostExecute
						// shows the settings alert instead of an address.
						lat = 0.00;
						lng = 0.00;
					}
				}

			}
			catch (Exception e)
			{
				// Any network or JSON failure sets this label. Coordinates set earlier in the same
				// run are kept.
				cityname = "No location found";
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (isCancelled())
			{
				// Do nothing
			}
			else
			{
				// Nonzero coordinates mean a position was found. They are read from the tracker
				// again, and the address row is shown.
				if (lat != 0.0 || lng != 0.0)
				{
					lat = gps.getLatitude();
					lng = gps.getLongitude();
					txtaddress.setVisibility(View.VISIBLE);
					txtaddress.setText(cityname);
				}
				else
				{	
					if (gps!=null)
					{
						// Display alert box locations are off...
						gps.showSettingsAlert();
					}
					
				}
				BaseActivity.progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A FragmentStatePagerAdapter over five fixed titles; tab order follows TITLES.
	 */
	public class TwitterPagerAdapter extends FragmentStatePagerAdapter
	{
		private final String[] TITLES =
		{ "Home", "Followers", "Following", "Tweets", "Favorites" };

		public TwitterPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return TITLES[position];
		}

		@Override
		public int getCount()
		{
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			// Each call builds a new page and stores it in the matching field, except Favorites,
			// which is not kept. Positions beyond 4 fall back to Home.
			BaseFragment fragment = null;
			
			if (position == 0)
			{
				twitterHome = new TwitterHome();
				fragment = twitterHome;
			}
			else 	if (position == 1)
			{
				followers = new TwitterFollowers();
				fragment = followers;
			}
			else 	if (position == 2)
			{
				following = new TwitterFollowing();
				fragment = following;
			}
			else 	if (position == 3)
			{
				tweet = new TwitterTweets();
				fragment = tweet;
			}
			else 	if (position == 4)
			{
				fragment = new TwitterFavourits();
			}
			else
			{
				twitterHome = new TwitterHome();
				fragment = twitterHome;
			}
			
			return fragment;
		}
	}
}
