/*
 * Backs a ListView of Tumblr liked posts. getView binds each POJO_Tumblr_LikedPost_Data item to a
 * recycled ViewHolder, picks title, media and caption visibility by post type, and wires taps that
 * play media, list notes, like, unlike or reblog. The like, unlike and reblog tasks each sign a
 * Scribe OAuth POST with the application's combined Tumblr token; like and unlike flip the item's
 * liked flag on success. A successful reblog refetches the liked posts through
 * tumblrLikedPostAdync, whose result goes to setUI, which either refills the list or clears the
 * stored authorization and asks for a relogin. Task results are applied only while MyApplication's
 * currentDrawerItem matches R.string.tumler, and mContext must be a BaseActivity for the many
 * casts to hold.
 */
package com.dorvaza.mysio.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.mysio.lazylist.ImageLoaderRounded;
import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.tumblr.ParserTumblrLikedPost;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_LikedPost;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_LikedPost_Data;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TumblrApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

/**
 * The adapter keeps the caller's ArrayList itself, not a copy, so setUI's clear and addAll and the
 * tasks' setLiked calls change the caller's data as well.
 */
public class TumblrLikedPostAdapter extends BaseAdapter{

	/**
	 * Row indexes read from the tapped view's tag. The like tasks take likeCountIndex when they
	 * are made, so a later tap on another row does not change which item their result is written
	 * to. reblogIndex is read when Reblog is pressed.
	 */
	private int webIndex,noteIndex,likeCountIndex,reblogIndex;
	
	private ArrayList<POJO_Tumblr_LikedPost_Data> list;
	
	/**
	 * One dialog is created in the constructor and reused by showAlertSingle, which only calls
	 * show when it is not already showing, so repeated error results do not stack alerts.
	 */
	private AlertDialog alertDialog;
	private Context mContext = null;
	private LayoutInflater mInflater;
	private ImageLoaderRounded imageLoaderround;
	/**
	 * Edge length in pixels for the profile picture, recomputed from the display width on every
	 * getView call.
	 */
	private int imageSize = 0;
	private SharedPreferences settings;
	private SharedPreferences.Editor shPrefEditor;
	
	/**
	 * These refer to the views of the most recently built notes dialog and are reassigned each
	 * time showNoteList runs.
	 */
	private TextView txtTumblrNotesHeader;
	private ListView lstViewTumblrNotes;
	
	private TumblrLikedPostNotesAdapter adapterTumblrLikedPostNotes;
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated; recycled
	 * rows get the holder back from the view's tag.
	 */
	public class ViewHolder {
		
		private TextView txt_tumblr_dashboard_username;
		private TextView txt_tumblr_dashboard_title;
		private WebView web_tumblr_dashboard_caption;
		private TextView txt_tumblr_dashboard_notecount;
		private ImageView img_tumblr_dashboard_profilepic;
		private LinearLayout ll_tumblr_dashboard_feedimage;
		private ImageView img_tumblr_dashboard_feedimage;
		private ImageView img_tumblr_dashboard_like_post;
		private ImageView img_tumblr_dashboard_reblog_post;
		private ImageButton btn_tumblr_dashboard_play;
		private FrameLayout frameLayoutTumblrDashboard;
	}

	public TumblrLikedPostAdapter(Context c, ArrayList<POJO_Tumblr_LikedPost_Data> tmplist) {
		mContext = c;
		list = tmplist;
		mInflater = LayoutInflater.from(mContext);
		imageLoaderround = new ImageLoaderRounded(mContext);
		// The preferences file named by R.string.MySioPref holds the authorized Tumblr name used
		// in the reblog URL and the authorization flag that setUI resets on an error result.
		settings = mContext.getSharedPreferences(mContext.getResources().getString(R.string.MySioPref), Context.MODE_PRIVATE);
		shPrefEditor = settings.edit();
		
		// The dialog gets its title, message and button only later, in showAlertSingle.
		alertDialog = new AlertDialog.Builder(mContext).create();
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
		// The row position serves as the id, so ids follow list order and change whenever setUI
		// replaces the contents.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// The display width drives both the profile picture size below and the full-width size
		// requested for feed images.
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tumblr_dashboard, null);
			holder.txt_tumblr_dashboard_username = (TextView)convertView.findViewById(R.id.txt_tumblr_dashboard_username);
			holder.txt_tumblr_dashboard_title = (TextView)convertView.findViewById(R.id.txt_tumblr_dashboard_title);
			holder.web_tumblr_dashboard_caption  = (WebView)convertView.findViewById(R.id.web_tumblr_dashboard_caption);
			holder.txt_tumblr_dashboard_notecount = (TextView)convertView.findViewById(R.id.txt_tumblr_dashboard_notecount);
			holder.img_tumblr_dashboard_profilepic = (ImageView)convertView.findViewById(R.id.img_tumblr_dashboard_profilepic);
			holder.ll_tumblr_dashboard_feedimage = (LinearLayout)convertView.findViewById(R.id.ll_tumblr_dashboard_feedimage);
			holder.img_tumblr_dashboard_feedimage = (ImageView)convertView.findViewById(R.id.img_tumblr_dashboard_feedimage);
			holder.img_tumblr_dashboard_like_post = (ImageView)convertView.findViewById(R.id.img_tumblr_dashboard_like_post);
			holder.img_tumblr_dashboard_reblog_post = (ImageView)convertView.findViewById(R.id.img_tumblr_dashboard_reblog_post);
			holder.btn_tumblr_dashboard_play = (ImageButton)convertView.findViewById(R.id.btn_tumblr_dashboard_play);
			holder.frameLayoutTumblrDashboard = (FrameLayout)convertView.findViewById(R.id.frameLayoutTumblrDashboard);
			// The untagged holder is what recycled rows read back; the keyed tag also stores the
			// feed image strip under its own view id.
			convertView.setTag(holder);
			convertView.setTag(R.id.ll_tumblr_dashboard_feedimage, holder.ll_tumblr_dashboard_feedimage);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// The first matching threshold wins. For example, a width of 1080 fails the 1200 check and
		// matches 1080, giving 150, while a width of 540 falls to the 480 branch and gets 68.
		if(display.getWidth()>=1200)
		{
			imageSize = 181;
		}
		else if(display.getWidth()>=1080)
		{
			imageSize = 150;
		}
		else if(display.getWidth()>=720)
		{
			imageSize = 100;
		}
		else if(display.getWidth()>=600)
		{
			imageSize = 100;
		}
		else if(display.getWidth()>=480)
		{
			imageSize = 68;
		}
		else
		{
			imageSize = 68;
		}
		
		// Positions are stored as tags so the listeners below can tell which row was tapped. They
		// are reset on every bind because a recycled view still carries the tag of its previous
		// row.
		holder.img_tumblr_dashboard_like_post.setTag(position);
		holder.img_tumblr_dashboard_reblog_post.setTag(position);
		holder.txt_tumblr_dashboard_notecount.setTag(position);
		holder.img_tumblr_dashboard_feedimage.setTag(position);
		
		// Restores the multi-photo strip state recorded on the item; the type branches below may
		// override it and write the flag back.
		if(list.get(position).isLinearLayoutShown()){
			holder.ll_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
		}else{
			holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
		}
		
		imageLoaderround.DisplayImage(list.get(position).getBlog_profilepic(), holder.img_tumblr_dashboard_profilepic,
				imageSize, imageSize, R.drawable.user_image, false);
		
		holder.txt_tumblr_dashboard_username.setText(Html.fromHtml(list.get(position).getBlog_name()));
		
		// Text, chat and link posts show only their title, which is hidden when empty, and never
		// show the media frame, play button or feed image.
		if(list.get(position).getType().equals("text") || list.get(position).getType().equals("chat") || list.get(position).getType().equals("link"))
		{
			if(list.get(position).getTitle().length()>0)
			{
				holder.txt_tumblr_dashboard_title.setVisibility(View.VISIBLE);
				holder.txt_tumblr_dashboard_title.setText(Html.fromHtml(list.get(position).getTitle()));
			}
			else
			{
				holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
			}
			holder.frameLayoutTumblrDashboard.setVisibility(View.GONE);
			holder.btn_tumblr_dashboard_play.setVisibility(View.GONE);
			holder.img_tumblr_dashboard_feedimage.setVisibility(View.GONE);
		}
		else 
		{
			// Video and audio posts show their thumbnail at full display width with the play
			// button, hide the photo strip and record it as hidden on the item.
			if(list.get(position).getType().equals("video"))
			{
				holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
				holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
				list.get(position).setLinearLayoutShown(false);
				
				imageLoaderround.DisplayImage(list.get(position).getThumbnail_url(), holder.img_tumblr_dashboard_feedimage,
						display.getWidth(), display.getWidth(), R.drawable.img_instagram_userfeed_feedimage, false);
				
				holder.frameLayoutTumblrDashboard.setVisibility(View.VISIBLE);
				holder.img_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
				holder.btn_tumblr_dashboard_play.setVisibility(View.VISIBLE);
			}
			else if(list.get(position).getType().equals("audio"))
			{
				holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
				holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
				list.get(position).setLinearLayoutShown(false);
				imageLoaderround.DisplayImage(list.get(position).getThumbnail_url(), holder.img_tumblr_dashboard_feedimage,
						display.getWidth(), display.getWidth(), R.drawable.img_instagram_userfeed_feedimage, false);
				holder.frameLayoutTumblrDashboard.setVisibility(View.VISIBLE);
				holder.btn_tumblr_dashboard_play.setVisibility(View.VISIBLE);
				holder.img_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
			}
			else if(list.get(position).getType().equals("photo"))
			{
				holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
				// Photo posts branch on the URL count. One URL shows a single image in the media
				// frame, two or more rebuild the image strip, and none hide all media.
				if(list.get(position).getPhoto_urls().size()>0)
				{
					if(list.get(position).getPhoto_urls().size()==1){
						holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
						list.get(position).setLinearLayoutShown(false);
						imageLoaderround.DisplayImage(list.get(position).getPhoto_urls().get(0).toString(), holder.img_tumblr_dashboard_feedimage,
								display.getWidth(), display.getWidth(), R.drawable.img_instagram_userfeed_feedimage, false);
						holder.frameLayoutTumblrDashboard.setVisibility(View.VISIBLE);
						holder.btn_tumblr_dashboard_play.setVisibility(View.GONE);
						holder.img_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
					}else{
						// A recycled row may still hold the ImageViews of another post, so the
						// strip is emptied before new images are added; without this, images would
						// pile up across binds.
						holder.ll_tumblr_dashboard_feedimage.removeAllViews();
						holder.frameLayoutTumblrDashboard.setVisibility(View.GONE);
						holder.img_tumblr_dashboard_feedimage.setVisibility(View.GONE);
						holder.btn_tumblr_dashboard_play.setVisibility(View.GONE);
						for(int i = 0; i < list.get(position).getPhoto_urls().size();i++)
						{
							final ImageView img = new ImageView(mContext);
							imageLoaderround.DisplayImage(list.get(position).getPhoto_urls().get(i).toString(), img,
									display.getWidth(), display.getWidth(), R.drawable.img_instagram_userfeed_feedimage, false);
							holder.ll_tumblr_dashboard_feedimage.addView(img);
						}
						holder.ll_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
						// Records that the strip is shown so the visibility check near the top of
						// getView restores it on the next bind of this item.
						list.get(position).setLinearLayoutShown(true);
					}
				}
				else
				{
					holder.img_tumblr_dashboard_feedimage.setVisibility(View.GONE);
					holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
					holder.frameLayoutTumblrDashboard.setVisibility(View.GONE);
					
					list.get(position).setLinearLayoutShown(false);
				}
			}
			else
			{
				// Other types, such as quote and answer posts, show no title and no media.
				holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
				holder.frameLayoutTumblrDashboard.setVisibility(View.GONE);
			}
		}
		
		holder.img_tumblr_dashboard_feedimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				if(((BaseActivity)mContext).CheckConnectivity())
				{	
					webIndex = Integer.parseInt(v.getTag().toString());
					if(list.get(webIndex).getType().equals("audio"))
					{
						if(list.get(webIndex).getAudio_url().length()>0)
						{
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(webIndex).getAudio_url())).setDataAndType(Uri.parse(list.get(webIndex).getAudio_url()), "audio/*"));
						}
					}
					else if(list.get(webIndex).getType().equals("video"))
					{
						if(list.get(webIndex).getVideo_url().length()>0)
						{
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(webIndex).getVideo_url())).setDataAndType(Uri.parse(list.get(webIndex).getVideo_url()), "video/*"));
						}
					}
				} 
				else
				{
					((BaseActivity)mContext).showConnectionMessage();
				}
			}
		});
		
		if(list.get(position).getCaption().length()>0)
		{
			// The caption HTML is wrapped in a post_body div with inline CSS that sets margins,
			// underlines links and gives blockquotes a left border; the closing div is appended
			// after the caption.
			String html = "<style>.post_body {float: left; overflow: hidden;  margin:10px;}.post_body p{margin:0 0 10px;}.post_body a{text-decoration: underline; color:#444;}blockquote:before, blockquote:after, q:before, q:after {content: none;}.post_body blockquote {border-left: 4px solid #ccc;margin: 10px 0 10px 10px;padding-left: 15px; }</style>"+
	                "<div class=\"post_body\">";
			holder.web_tumblr_dashboard_caption.loadDataWithBaseURL("about:blank", html+list.get(position).getCaption()+"</div>", "text/html" , "utf-8", null);
			holder.web_tumblr_dashboard_caption.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.web_tumblr_dashboard_caption.setVisibility(View.GONE);
		}
		
		// The note count string goes through Html.fromHtml before " notes" is appended, so "12"
		// shows as "12 notes".
		holder.txt_tumblr_dashboard_notecount.setText(Html.fromHtml(list.get(position).getNote_count())+" notes");
		
		holder.txt_tumblr_dashboard_notecount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noteIndex = Integer.parseInt(v.getTag().toString());
				// The length check comes first so parseInt never sees an empty string. For
				// example, "0" shows the toast, while "5" opens the item's getArr_values list.
				if(list.get(noteIndex).getNote_count().length()>0 && Integer.parseInt(list.get(noteIndex).getNote_count())>0) {
					showNoteList(list.get(noteIndex).getArr_values());
				} else {
					Toast.makeText(mContext, "No record found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// The icon follows the item's liked string: "true" shows the highlighted drawable and
		// "false" the plain one.
		if (list.get(position).getLiked().equals("true")) {
			holder.img_tumblr_dashboard_like_post.setImageResource(R.drawable.tumblr_like_h);
		} else if (list.get(position).getLiked().equals("false")) {
			holder.img_tumblr_dashboard_like_post.setImageResource(R.drawable.tumblr_like);
		}
		holder.img_tumblr_dashboard_like_post.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
	
				likeCountIndex = Integer.parseInt(v.getTag().toString());
				// A liked item sends the tumblr_unlike URL and an unliked one the tumblr_like URL.
				// The arguments go in the order URL, id, reblog key, matching params[0..2] in the
				// tasks.
				if (list.get(likeCountIndex).getLiked().equals("true")) { // DisLike
					if (((BaseActivity) mContext).CheckConnectivity()) {
						new postDisLike().execute(((MyApplication) mContext.getApplicationContext()).tumblr_unlike,
								list.get(likeCountIndex).getId(),
								list.get(likeCountIndex).getReblog_key());
					} else {
						((BaseActivity) mContext).showConnectionMessage();
					}	
				} else if (list.get(likeCountIndex).getLiked().equals("false")) { // Like
					if (((BaseActivity) mContext).CheckConnectivity()) {
						new postLike().execute(((MyApplication) mContext.getApplicationContext()).tumblr_like,
								list.get(likeCountIndex).getId(), list.get(likeCountIndex).getReblog_key());
					} else {
						((BaseActivity) mContext).showConnectionMessage();
					}
				}
			}
		});
		
		holder.img_tumblr_dashboard_reblog_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reblogIndex = Integer.parseInt(v.getTag().toString());
				
				// A new prompt view and builder are made on each tap, so every dialog has its own
				// EditText, which the Reblog listener captures.
				View promptView = LayoutInflater.from(mContext).inflate(R.layout.tumblr_promots, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setView(promptView);
				
                final EditText input = (EditText) promptView.findViewById(R.id.userInput);

                // Because the dialog is not cancelable, only its two buttons close it. The item's
                // id and reblog key are read through reblogIndex at the moment Reblog is pressed.
                alertDialogBuilder.setCancelable(false).setPositiveButton("Reblog",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        // The comment text may be empty; it is sent as the
                                        // "comment" body parameter regardless.
                                        String comment = input.getEditableText().toString();
                                        if (((BaseActivity) mContext).CheckConnectivity()) {
            								// The URL is tumblr_reblog, then the authorized blog
            								// name from preferences (or "" if unset), then
            								// tumblr_reblog_endpoint; the remaining arguments
            								// become params[1..3] of postReblog.
            								new postReblog().execute(
            										((MyApplication) mContext.getApplicationContext()).tumblr_reblog+settings.getString(mContext.getResources().getString(R.string.tumblrAuthorizedName), "")+((MyApplication) mContext.getApplicationContext()).tumblr_reblog_endpoint,
            										comment,
            										list.get(reblogIndex).getId(),
            										list.get(reblogIndex).getReblog_key());
            							} else {
            								((BaseActivity) mContext).showConnectionMessage();
            							}
                                       dialog.cancel();
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertD = alertDialogBuilder.create();
                alertD.show();
			}
		});
		return convertView;
	}
	
	/**
	 * Shows the given notes in a non-cancelable dialog with a transparent background that the
	 * close button dismisses. The header counts the entries in arrayList, not the item's
	 * note_count string.
	 */
	protected void showNoteList(ArrayList<POJO_Tumblr_LikedPost_Data.POJO_Tumblr_LikedPost_Notes> arrayList) {

		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
	
		View view = mInflater.inflate(R.layout.tumblr_notes_listview, null);
		txtTumblrNotesHeader = (TextView) view.findViewById(R.id.txtTumblrNotesHeader);
		lstViewTumblrNotes = (ListView) view.findViewById(R.id.lstViewTumblrNotes);
		txtTumblrNotesHeader.setText(""+arrayList.size()+" Notes");
		
		ImageButton btnClose = (ImageButton) view.findViewById(R.id.btnTumblrNotesClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// A fresh notes adapter is made for each dialog, so each one lists exactly the list passed
		// in.
		adapterTumblrLikedPostNotes = new TumblrLikedPostNotesAdapter(mContext, arrayList);
		lstViewTumblrNotes.setAdapter(adapterTumblrLikedPostNotes);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

	        @Override
	        public void onCancel(DialogInterface dialog1) {
	            dialog.dismiss();
	        }
	    });
		
		dialog.setContentView(view);
		dialog.show();
		
		// The platform title divider is looked up by resource name only after show(), once the
		// dialog's views exist. When it is not found, the null check skips recoloring.
		View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
		if (divider != null) {
			divider.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		}
	}

	/**
	 * Applies a liked-posts fetch. A null result with an empty list refreshes and sends arg1 = 1
	 * to BaseFragment's handler; a null result with rows keeps them. "noerror" with a liked count
	 * of 0 also keeps the current rows, and "error" resets authorization and prompts a relogin.
	 */
	public void setUI(POJO_Tumblr_LikedPost result)
	{
		if(result != null)
		{
			if(result.getError().equals("noerror"))
			{
				if(result.getLiked_count()>0)
				{	
					// Clearing and refilling keeps the same list instance that the caller and
					// getView read, rather than replacing the reference.
					list.clear();
					list.addAll(result.getLiked_posts());
					notifyDataSetChanged();
				}
			}
			else if(result.getError().equals("error"))
			{
				// The authorized flag is stored as the string "false" and committed before the
				// alert, so the stored state is reset even if the user leaves the dialog.
				shPrefEditor.putString(mContext.getResources().getString(R.string.tumblrAuthorized),
						"false");
				shPrefEditor.putString(mContext.getResources().getString(R.string.tumblrAuthorized),
						"false");
				shPrefEditor.commit();
				
				// Pressing OK opens Authorization for Tumblr; the token, secret and timestamp in
				// MyApplication are emptied right after.
				showAlertSingle("Alert", "Please relogin to continue...","Tumblr");
				((MyApplication)mContext.getApplicationContext()).setTumblrToken("");
	            ((MyApplication)mContext.getApplicationContext()).setTumblrSecret("");
	            ((MyApplication)mContext.getApplicationContext()).setTumblrTimestamp("");
			}
		}
		else
		{
			if(list.size()<=0)
			{
				notifyDataSetChanged();
				// arg1 = 1 is the value this class sends to BaseFragment's static handler whenever
				// a load yields nothing to show.
				Message progressMsg = new Message();
				progressMsg.arg1 = 1;
				BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
			}
		}
	}
	
	//=================================== POST LIKE/DISLIKE EVENTS =====================================================================================//
	public class postLike extends AsyncTask<String, Void, String> 
	{
		private int index=likeCountIndex;
		
		@Override
		protected void onPreExecute() 
		{
			((BaseActivity)mContext).progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			String response = "";
			try
			{
				// params[0] is the endpoint, and params[1] and params[2] go as the id and
				// reblog_key body parameters. The service is built for each call from
				// MyApplication's consumer key, secret and redirect URL, and the request is signed
				// with the combined token before send.
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.POST, params[0]);				
				tumblr_request_scribe.addBodyParameter("id", params[1]);
				tumblr_request_scribe.addBodyParameter("reblog_key", params[2]);
				OAuthService tumblr_service_scribe = new ServiceBuilder()
				.provider(TumblrApi.class)
				.apiKey(((MyApplication)mContext.getApplicationContext()).tumblr_consumerkey)
				.callback(((MyApplication)mContext.getApplicationContext()).redirect_url)
				.apiSecret(((MyApplication)mContext.getApplicationContext()).tumblr_consumersecret).build();
			
				tumblr_service_scribe.signRequest(((MyApplication)mContext.getApplicationContext()).getTumblrCombinedToken(), tumblr_request_scribe);
				Response tumblrResponse = tumblr_request_scribe.send();
				response = tumblrResponse.getBody();
			}
			catch (Exception e)
			{
				e.printStackTrace();	
				response = "";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			// Results arriving after the user left the Tumblr drawer item are dropped, but the
			// progress bar is still hidden.
			if (((MyApplication)mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tumler)))
			{	
				if(result.length()>0)
				{
					try 
					{
						JSONObject jobj_main = new JSONObject(result);
						if(jobj_main !=null)
						{
							if(jobj_main.has("meta"))
							{
								if(jobj_main.getJSONObject("meta").has("status"))
								{
									// Only a meta.status of "200" marks the captured item liked;
									// getString returns a numeric status as text, so 200 compares
									// equal. Other statuses change nothing and show no toast.
									if(jobj_main.getJSONObject("meta").getString("status").equals("200"))
									{
										list.get(index).setLiked("true");
										notifyDataSetChanged();
									}
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(mContext, "Unable to post. Please try after sometime", Toast.LENGTH_LONG).show();
					}	
				}
				else
				{
					Toast.makeText(mContext, "Unable to post. Please try after sometime", Toast.LENGTH_LONG).show();
				}
			}
			((BaseActivity)mContext).progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Same request as postLike sent to the unlike URL; on status "200" it sets the captured item's
	 * liked value to "false".
	 */
	public class postDisLike extends AsyncTask<String, Void, String> 
	{
		private int index=likeCountIndex;
		
		@Override
		protected void onPreExecute() 
		{
			((BaseActivity)mContext).progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			String response = "";
			try
			{
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.POST, params[0]);				
				tumblr_request_scribe.addBodyParameter("id", params[1]);
				tumblr_request_scribe.addBodyParameter("reblog_key", params[2]);
				OAuthService tumblr_service_scribe = new ServiceBuilder()
				.provider(TumblrApi.class)
				.apiKey(((MyApplication)mContext.getApplicationContext()).tumblr_consumerkey)
				.callback(((MyApplication)mContext.getApplicationContext()).redirect_url)
				.apiSecret(((MyApplication)mContext.getApplicationContext()).tumblr_consumersecret).build();
			
				tumblr_service_scribe.signRequest(((MyApplication)mContext.getApplicationContext()).getTumblrCombinedToken(), tumblr_request_scribe);
				Response tumblrResponse = tumblr_request_scribe.send();
				response = tumblrResponse.getBody();
			}
			catch (Exception e)
			{
				e.printStackTrace();	
				response = "";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			if (((MyApplication)mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tumler)))
			{	
				if(result.length()>0)
				{
					try 
					{
						JSONObject jobj_main = new JSONObject(result);
						if(jobj_main !=null)
						{
							if(jobj_main.has("meta"))
							{
								if(jobj_main.getJSONObject("meta").has("status"))
								{
									if(jobj_main.getJSONObject("meta").getString("status").equals("200"))
									{
										list.get(index).setLiked("false");
										notifyDataSetChanged();
									}
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(mContext, "Unable to post. Please try after sometime", Toast.LENGTH_LONG).show();
					}	
				}
				else
				{
					Toast.makeText(mContext, "Unable to post. Please try after sometime", Toast.LENGTH_LONG).show();
				}
			}
			((BaseActivity)mContext).progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * params are the reblog URL, the comment, the post id and the reblog key, in that order.
	 * Success here is a meta.status of "201", which triggers a refetch of the liked posts rather
	 * than an in-place edit.
	 */
	public class postReblog extends AsyncTask<String, Void, String> {
		  
	    @Override
	    protected void onPreExecute() {  
	    	((BaseActivity)mContext).progressBar.setVisibility(View.VISIBLE);
	    }

	    @Override 
	    protected String doInBackground(String... params) {

	    	String response = "";
			
			try
			{
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.POST, params[0]);
				tumblr_request_scribe.addBodyParameter("comment", params[1]);
				tumblr_request_scribe.addBodyParameter("id", params[2]);
				tumblr_request_scribe.addBodyParameter("reblog_key", params[3]);
				OAuthService tumblr_service_scribe = new ServiceBuilder()
				.provider(TumblrApi.class)
				.apiKey(((MyApplication)mContext.getApplicationContext()).tumblr_consumerkey)
				.callback(((MyApplication)mContext.getApplicationContext()).redirect_url)
				.apiSecret(((MyApplication)mContext.getApplicationContext()).tumblr_consumersecret).build();
			
				tumblr_service_scribe.signRequest(((MyApplication)mContext.getApplicationContext()).getTumblrCombinedToken(), tumblr_request_scribe);
				Response tumblrResponse = tumblr_request_scribe.send();
				response = tumblrResponse.getBody();
				
			} catch (Exception e) {
				e.printStackTrace();	
				response = "";
			}
			
			return response;
	    }
	     
	    @Override
	    protected void onPostExecute(final String result) {
	        super.onPostExecute(result);
	        if (((MyApplication)mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tumler)))
			{	
				if(result.length()>0)
				{
					try 
					{
						JSONObject jobj_main = new JSONObject(result);
						if(jobj_main !=null)
						{
							if(jobj_main.has("meta"))
							{
								if(jobj_main.getJSONObject("meta").has("status"))
								{
									if(jobj_main.getJSONObject("meta").getString("status").equals("201"))
									{
										// The refetch runs only when online and when a combined
										// token exists; without a token, the BaseFragment handler
										// gets arg1 = 1 instead.
										if(((BaseActivity)mContext).CheckConnectivity())
										{	
											Token token =((MyApplication)mContext.getApplicationContext()).getTumblrCombinedToken();
									        
									        if(token != null)
									        {	
									        	new tumblrLikedPostAdync().execute(((MyApplication)mContext.getApplicationContext()).tumblr_likedpost);
									        }
									        else 
									        {
									        	Message progressMsg = new Message();
												progressMsg.arg1 = 1;
												BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
									        }
										}
										else
										{
											((BaseActivity)mContext).showConnectionMessage();
										}	
									}
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(mContext, "Unable to reblog. Please try after sometime", Toast.LENGTH_LONG).show();
					}	
				} else {
					Toast.makeText(mContext, "Unable to reblog. Please try after sometime", Toast.LENGTH_LONG).show();
				}
			}
			((BaseActivity)mContext).progressBar.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * Fetches the first page of liked posts (offset 0) with reblog and notes info, signed like the
	 * POST tasks. The response body is parsed into a POJO_Tumblr_LikedPost, and any exception
	 * yields null, which setUI treats as a failed load.
	 */
	public class tumblrLikedPostAdync extends AsyncTask<String, Void, POJO_Tumblr_LikedPost> {
        POJO_Tumblr_LikedPost pojo_tumblrlikedpost = null;
        ParserTumblrLikedPost parser_tumblrlikedpost;

        protected void onPreExecute() {
        	((BaseActivity)mContext).progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected POJO_Tumblr_LikedPost doInBackground(String... params) {
	        
	        try {
	        	OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.GET,params[0]);
				
				tumblr_request_scribe.addQuerystringParameter("reblog_info", "true");
				tumblr_request_scribe.addQuerystringParameter("notes_info", "true");
				tumblr_request_scribe.addQuerystringParameter("offset", String.valueOf(0));
				
				OAuthService tumblr_service_scribe = new ServiceBuilder()
				.provider(TumblrApi.class)
				.apiKey(((MyApplication)mContext.getApplicationContext()).tumblr_consumerkey)
				.callback(((MyApplication)mContext.getApplicationContext()).redirect_url)
				.apiSecret(((MyApplication)mContext.getApplicationContext()).tumblr_consumersecret).build();
	
				tumblr_service_scribe.signRequest(((MyApplication)mContext.getApplicationContext()).getTumblrCombinedToken(), tumblr_request_scribe);
				Response response = tumblr_request_scribe.send();
	            String responseBody = response.getBody();
	            
	            pojo_tumblrlikedpost = new POJO_Tumblr_LikedPost();
	            parser_tumblrlikedpost = new ParserTumblrLikedPost();
	            pojo_tumblrlikedpost = parser_tumblrlikedpost.getData(responseBody);
	            
	        } catch (Exception e) {
	        	e.printStackTrace();
	            pojo_tumblrlikedpost = null;
	        }

            return pojo_tumblrlikedpost;
        }

        @Override
        protected void onPostExecute(POJO_Tumblr_LikedPost result) {
        	// As with the other tasks, the result reaches setUI only while the Tumblr drawer item
        	// is current.
        	if (((MyApplication)mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tumler)))
        	{	
        		setUI(result);
            }
        	((BaseActivity)mContext).progressBar.setVisibility(View.GONE);
        }
    }
	
	/**
	 * setButton replaces the OK listener on the shared dialog each call. OK dismisses the dialog
	 * and starts Authorization with the extra btn_pressed set to "Tumblr".
	 */
	public void showAlertSingle(String title, String message, final String type) {
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				Intent intent = new Intent(mContext,Authorization.class);
				intent.putExtra("btn_pressed", "Tumblr");
				mContext.startActivity(intent);
			}
		});
		// Guards against calling show again while an earlier alert is still up.
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}
}
