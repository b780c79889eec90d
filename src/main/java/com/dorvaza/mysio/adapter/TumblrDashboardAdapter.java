/*
 * Binds a list of Tumblr dashboard posts to list rows and sends like, unlike and reblog actions
 * for those posts as OAuth-signed requests. getView inflates or recycles a row and decides, from
 * the post's type, which of the title, single image with optional play button, multi-image strip
 * and HTML caption to show. It also writes the row position into each clickable view's tag so that
 * click handlers can find the post again. Click handlers copy that position into shared index
 * fields, which the like tasks read when they are created and use to flip the post's liked flag
 * once the server confirms. A confirmed reblog starts tumblrDashboardAdync, whose result passes
 * through setUI to refill the list or clear the stored authorization, and every task shows the
 * activity's progress bar while it runs.
 */
package com.dorvaza.mysio.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dorvaza.mysio.parser.tumblr.ParserTumblrDashboard;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard;
import com.dorvaza.mysio.pojo.tumblr.POJO_Tumblr_Dashboard_Data;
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

public class TumblrDashboardAdapter extends BaseAdapter{
	/**
	 * The click handlers and tasks cast this context to BaseActivity, so the adapter must be built
	 * with an activity of that type, not an application context.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	
	private SharedPreferences settings;
	private SharedPreferences.Editor shPrefEditor;
	/**
	 * This is the caller's list itself; setUI clears and refills it in place, so anyone holding
	 * the same reference sees the refreshed posts.
	 */
	private ArrayList<POJO_Tumblr_Dashboard_Data> list;
	private ImageLoaderRounded imageLoaderround;
	
	private TextView txtTumblrNotesHeader;
	private ListView lstViewTumblrNotes;
	private TumblrDashboardNotesAdapter adapterTumblrDashboardNotes;
	
	/**
	 * Recomputed from the display width on every getView call and used as both width and height of
	 * the profile picture.
	 */
	private int imageSize =0;
	/**
	 * Each holds the position of the last clicked row for one action. They are shared by all rows,
	 * so a later click overwrites the value an earlier one stored.
	 */
	private int webIndex,noteIndex,likeCountIndex,reblogIndex;
	
	/**
	 * Created once and reused by showAlertSingle, which checks isShowing so repeated authorization
	 * errors do not open a second alert.
	 */
	private AlertDialog alertDialog;
	
	public TumblrDashboardAdapter(Context c,ArrayList<POJO_Tumblr_Dashboard_Data> tmplist)
	{
		mContext = c;
		list = tmplist;
		mInflater = LayoutInflater.from(mContext);
		
		imageLoaderround = new ImageLoaderRounded(mContext);
		
		// The preferences file named by the MySioPref resource holds the Tumblr authorization flag
		// and the authorized blog name that the reblog URL is built from.
		settings = mContext.getSharedPreferences(mContext.getResources().getString(R.string.MySioPref),Context.MODE_PRIVATE);
		shPrefEditor= settings.edit();  
		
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
		// The position doubles as the id, so ids are not stable across a setUI refresh that
		// replaces the posts.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
	    super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView,ViewGroup parent)
	{
		// The display is looked up on every bind because imageSize is derived from its current
		// width below.
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		ViewHolder holder;
		// With no recycled row, the layout is inflated and its child views are looked up once and
		// cached in a ViewHolder.
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tumblr_dashboard, null);
			
			holder.txt_tumblr_dashboard_username = (TextView)convertView.findViewById(R.id.txt_tumblr_dashboard_username);
			holder.txt_tumblr_dashboard_title = (TextView)convertView.findViewById(R.id.txt_tumblr_dashboard_title);
			
			holder.web_tumblr_dashboard_caption = (WebView)convertView.findViewById(R.id.web_tumblr_dashboard_caption);
			
			holder.txt_tumblr_dashboard_notecount = (TextView)convertView.findViewById(R.id.txt_tumblr_dashboard_notecount);
			
			holder.img_tumblr_dashboard_profilepic =  (ImageView)convertView.findViewById(R.id.img_tumblr_dashboard_profilepic);
			holder.ll_tumblr_dashboard_feedimage = (LinearLayout)convertView.findViewById(R.id.ll_tumblr_dashboard_feedimage);
			holder.img_tumblr_dashboard_feedimage = (ImageView)convertView.findViewById(R.id.img_tumblr_dashboard_feedimage);
			holder.img_tumblr_dashboard_like_post = (ImageView)convertView.findViewById(R.id.img_tumblr_dashboard_like_post);
			holder.img_tumblr_dashboard_reblog_post = (ImageView)convertView.findViewById(R.id.img_tumblr_dashboard_reblog_post);
			holder.btn_tumblr_dashboard_play = (ImageButton)convertView.findViewById(R.id.btn_tumblr_dashboard_play);
			
			holder.frameLayoutTumblrDashboard =  (FrameLayout)convertView.findViewById(R.id.frameLayoutTumblrDashboard);
			
			convertView.setTag(holder);
			// A second tag, keyed by the strip's id, keeps the image strip reachable from the row
			// view alongside the holder.
			convertView.setTag(R.id.ll_tumblr_dashboard_feedimage, holder.ll_tumblr_dashboard_feedimage);
			
		}
		else
		{
			// A recycled row keeps every visibility and image of the post it showed before, so
			// each branch below has to set the state it needs again.
			holder =(ViewHolder)convertView.getTag();
		}
		
		// Widths are checked from widest to narrowest, and the first match wins. For example, 1080
		// gives 150, 800 gives 100, and 480 or anything narrower gives 68.
		if(display.getWidth() >= 1200)
		{
			imageSize = 181;
		}
		else if(display.getWidth() >= 1080)
		{
			imageSize = 150;
		}
		else if(display.getWidth() >= 720)
		{
			imageSize = 100;
		}
		else if(display.getWidth() >= 600)
		{
			imageSize = 100;
		}
		else if(display.getWidth() >= 480)
		{
			imageSize = 68;
		}
		else 
		{
			imageSize = 68;
		}
		
		// Rows are recycled, so the position tags are rewritten on every bind; otherwise a click
		// would act on the post the row first showed.
		holder.img_tumblr_dashboard_like_post.setTag(Integer.valueOf(position));
		holder.img_tumblr_dashboard_reblog_post.setTag(Integer.valueOf(position));
		holder.txt_tumblr_dashboard_notecount.setTag(Integer.valueOf(position));
		holder.img_tumblr_dashboard_feedimage.setTag(Integer.valueOf(position));
		
		// Binding the first row records that post's id in the application as the Tumblr timestamp.
		if(position == 0)
		{
			((MyApplication)mContext.getApplicationContext()).setTumblrTimestamp(list.get(position).getId());
		}
		
		// Restores the strip visibility that an earlier bind stored on the post; the type branches
		// below may override it.
		if(list.get(position).isLinearLayoutShown())
		{
			holder.ll_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
		}
		
		// The profile picture is loaded as an imageSize by imageSize square, with user_image as
		// the placeholder.
		imageLoaderround.DisplayImage(list.get(position).getBlog_profilepic(),holder.img_tumblr_dashboard_profilepic,imageSize,imageSize,R.drawable.user_image,false);
		
		//Username
		holder.txt_tumblr_dashboard_username.setText(Html.fromHtml(list.get(position).getBlog_name()));
		
		//Title
		if(list.get(position).getType().equals("text")  ||  list.get(position).getType().equals("chat") 
				|| list.get(position).getType().equals("link"))
		{

			// Text, chat and link posts show only a non-empty title. The media frame, play button
			// and single image are hidden, while the strip keeps the visibility taken from the
			// stored flag.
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
			// Video posts show their thumbnail in the single image view with a play button. The
			// strip is hidden and its flag cleared so a later bind of this post does not show it
			// again.
			if(list.get(position).getType().equals("video"))
			{
				   holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
				   
				   holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
				   list.get(position).setLinearLayoutShown(false);
				   
				   imageLoaderround.DisplayImage(list.get(position).getThumbnail_url(), holder.img_tumblr_dashboard_feedimage,R.drawable.img_instagram_userfeed_feedimage);
				   
				   holder.frameLayoutTumblrDashboard.setVisibility(View.VISIBLE);
		   		  
		   		   holder.img_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
		   		   holder.btn_tumblr_dashboard_play.setVisibility(View.VISIBLE);
			}
			else if(list.get(position).getType().equals("audio"))
			{
				   
				 // Audio posts use the same layout as video: the thumbnail with a play button, the
				 // strip hidden and its flag cleared.
				 holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
				   holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
				   list.get(position).setLinearLayoutShown(false);
				   
				   imageLoaderround.DisplayImage(list.get(position).getThumbnail_url(), holder.img_tumblr_dashboard_feedimage,R.drawable.img_instagram_userfeed_feedimage);
				   
				   holder.frameLayoutTumblrDashboard.setVisibility(View.VISIBLE);
		   		   holder.btn_tumblr_dashboard_play.setVisibility(View.VISIBLE);
		   		   holder.img_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
			}
			else if(list.get(position).getType().equals("photo"))
			{
				holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
				
		   		// Photo posts split on the number of URLs: one URL fills the single image, more
		   		// than one fills the strip, and zero hides every media view.
		   		if(list.get(position).getPhoto_urls().size() >0)
		   		{
		   			if(list.get(position).getPhoto_urls().size() == 1)
		   			{
		   				 holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
		   				 list.get(position).setLinearLayoutShown(false);
		   				 imageLoaderround.DisplayImage(list.get(position).getPhoto_urls().get(0).toString(), holder.img_tumblr_dashboard_feedimage,R.drawable.img_instagram_userfeed_feedimage);
		   				 holder.frameLayoutTumblrDashboard.setVisibility(View.VISIBLE);
		   				 // A single photo is not playable, so the play button is hidden while the
		   				 // frame and the image stay visible.
		   				 holder.btn_tumblr_dashboard_play.setVisibility(View.GONE);
		   				 
		   				 holder.img_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
		   			}
		   			else if(list.get(position).getPhoto_urls().size() > 1)
		   			{
		   				 // The strip may still hold ImageViews from the post this recycled row
		   				 // showed before; without clearing it, the images would pile up on every
		   				 // bind.
		   				 holder.ll_tumblr_dashboard_feedimage.removeAllViews();
		   				 
		   				 holder.frameLayoutTumblrDashboard.setVisibility(View.GONE);
		   				 holder.img_tumblr_dashboard_feedimage.setVisibility(View.GONE);
		   				 holder.btn_tumblr_dashboard_play.setVisibility(View.GONE);
		   				
		   				// Each URL gets a new ImageView appended in order, so a post with three
		   				// photos adds three views to the strip.
		   				for(int i=0; i< list.get(position).getPhoto_urls().size();i++)
			   			{
			   				 ImageView img = new ImageView(mContext);
			   				 
			   				 imageLoaderround.DisplayImage(list.get(position).getPhoto_urls().get(i).toString(), img,R.drawable.img_instagram_userfeed_feedimage);
			   				 
			   				 holder.ll_tumblr_dashboard_feedimage.addView(img);
			   			}
		   				 
		   				 holder.ll_tumblr_dashboard_feedimage.setVisibility(View.VISIBLE);
		   				 // Recording true lets the check near the top of getView show the strip
		   				 // again when this post is rebound.
		   				 list.get(position).setLinearLayoutShown(true);
		   			}
		   		}
		   		else
		   		{
		   			// A photo post with an empty URL list shows no media at all and clears its
		   			// strip flag.
		   			holder.img_tumblr_dashboard_feedimage.setVisibility(View.GONE);
			   		holder.ll_tumblr_dashboard_feedimage.setVisibility(View.GONE);
			   		holder.frameLayoutTumblrDashboard.setVisibility(View.GONE);
			   		list.get(position).setLinearLayoutShown(false);
		   		}
			}
			else
			{
				// Other types only hide the title and the media frame; the remaining media views
				// keep whatever state they had.
				holder.txt_tumblr_dashboard_title.setVisibility(View.GONE);
				holder.frameLayoutTumblrDashboard.setVisibility(View.GONE);
			}
			
		}
		// A new listener is set on each bind. It reads the post from the view's tag, opens audio
		// or video URLs in an external player, and does nothing for other types once connectivity
		// has been checked.
		holder.img_tumblr_dashboard_feedimage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(((BaseActivity)mContext).CheckConnectivity())
				{
					webIndex =  Integer.parseInt(v.getTag().toString());
					
					if(list.get(webIndex).getType().equals("audio"))
					{
						if(list.get(webIndex).getAudio_url().length() >0)
						{
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(webIndex).getAudio_url())).setDataAndType(Uri.parse(list.get(webIndex).getAudio_url()), "audio/*"));
						}
					}
					else if(list.get(webIndex).getType().equals("video"))
					{
						if(list.get(webIndex).getVideo_url().length() >0)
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
		
		//Caption
		if(list.get(position).getCaption().length() > 0)
		{
			String webdata = "";
		 		
			// The caption HTML is wrapped in an inline stylesheet and a post_body div so margins,
			// links and blockquotes get a consistent look inside the WebView.
			webdata ="<style>.post_body {float: left; overflow: hidden;  margin:10px;}"
	 		        +".post_body p{margin:0 0 10px;}"
	 		        +".post_body a{text-decoration: underline; color:#444;}"
	 		        +"blockquote:before, blockquote:after, q:before, q:after {content: none;}"
	 		        +".post_body blockquote {border-left: 4px solid #ccc;margin: 10px 0 10px 10px;padding-left: 15px; }"
	 		        +"</style>"
	 		        +"<div class=\"post_body\">";
			
			// The content is loaded with about:blank as its base URL, as UTF-8 HTML with no
			// history URL. The caption string is inserted into the page unchanged.
			holder.web_tumblr_dashboard_caption.loadDataWithBaseURL("about:blank", 
				webdata+
				list.get(position).getCaption()
				+"</div>", "text/html", "utf-8", null);
			
			holder.web_tumblr_dashboard_caption.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.web_tumblr_dashboard_caption.setVisibility(View.GONE);
		}
		
		//Note Count
		holder.txt_tumblr_dashboard_notecount.setText(Html.fromHtml(list.get(position).getNote_count())+" notes");
		// Opening the notes dialog needs a non-empty note count that parses to a number above
		// zero. For example, "12" opens the dialog and "0" shows the "No record found" toast.
		holder.txt_tumblr_dashboard_notecount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noteIndex = Integer.parseInt(v.getTag().toString());
				if((list.get(noteIndex).getNote_count().length() >0) && (Integer.parseInt(list.get(noteIndex).getNote_count()) >0))
				{
					showNoteList(list.get(noteIndex).getArr_values());
        		}
				else
				{
					Toast.makeText(mContext, "No record found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Liked is kept as the strings "true" or "false"; any other value leaves the icon as it
		// was on the recycled row.
		if(list.get(position).getLiked().equals("true"))
		{
			holder.img_tumblr_dashboard_like_post.setImageResource(R.drawable.tumblr_like_h);
		}
		else if(list.get(position).getLiked().equals("false"))
		{
			holder.img_tumblr_dashboard_like_post.setImageResource(R.drawable.tumblr_like);
		}
		
		holder.img_tumblr_dashboard_like_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The position is stored before the task is created, because postLike and
				// postDisLike copy likeCountIndex into their own index field when they are
				// constructed.
				likeCountIndex = Integer.parseInt(v.getTag().toString());
				if(list.get(likeCountIndex).getLiked().equals("true"))
				{
					if(((BaseActivity)mContext).CheckConnectivity())
					{
						// The parameters are the unlike endpoint, the post id and the reblog key,
						// in the order doInBackground reads them.
						new postDisLike().execute(((MyApplication)mContext.getApplicationContext()).tumblr_unlike,list.get(likeCountIndex).getId(),list.get(likeCountIndex).getReblog_key());
	  					}
					else
					{
						((BaseActivity) mContext).showConnectionMessage();
					}
				}
				else if(list.get(likeCountIndex).getLiked().equals("false"))
				{
					if(((BaseActivity)mContext).CheckConnectivity())
					{
						// A post marked "false" sends a like with the same parameter order; the
						// icon changes only after the server confirms.
						new postLike().execute(((MyApplication)mContext.getApplicationContext()).tumblr_like,list.get(likeCountIndex).getId(),list.get(likeCountIndex).getReblog_key());
	  					}
					else
					{
						((BaseActivity) mContext).showConnectionMessage();
					}
				}
				
			}
		});
		
		holder.img_tumblr_dashboard_reblog_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is read before the prompt opens, and the positive button uses
				// reblogIndex when it is pressed, not the value captured here.
				reblogIndex = Integer.parseInt(v.getTag().toString());
				View promptView = LayoutInflater.from(mContext).inflate(R.layout.tumblr_promots, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
				alertDialogBuilder.setView(promptView);

				final EditText input = (EditText) promptView.findViewById(R.id.userInput);    

				// The prompt cannot be dismissed by going back; only the Reblog or Cancel button
				// closes it.
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Reblog",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						// The comment may be empty; it is sent as typed.
						String comment  =input.getEditableText().toString();
						
						if(((BaseActivity)mContext).CheckConnectivity())
						{
							// The URL is the reblog base, then the stored authorized blog name (or
							// an empty string if none is stored), then the endpoint suffix. The
							// task receives the URL, comment, post id and reblog key in that
							// order.
							new postReblog().execute(((MyApplication)mContext.getApplicationContext()).tumblr_reblog+settings.getString(mContext.getResources().getString(R.string.tumblrAuthorizedName), "")+((MyApplication)mContext.getApplicationContext()).tumblr_reblog_endpoint,comment,list.get(reblogIndex).getId(),list.get(reblogIndex).getReblog_key());
	  					}
						else
						{
							((BaseActivity) mContext).showConnectionMessage();
						}
						// The dialog closes whether or not the reblog was started.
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
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder
	{
		private TextView txt_tumblr_dashboard_username,txt_tumblr_dashboard_title,txt_tumblr_dashboard_notecount;
		private WebView web_tumblr_dashboard_caption;
		
		private ImageView img_tumblr_dashboard_profilepic;
		
		//Icons
		private ImageView img_tumblr_dashboard_feedimage,img_tumblr_dashboard_like_post,img_tumblr_dashboard_reblog_post;

		private FrameLayout frameLayoutTumblrDashboard;
		private ImageButton btn_tumblr_dashboard_play;
		//Feed Image
		private LinearLayout ll_tumblr_dashboard_feedimage;
	}
	
	/**
	 * Shows the post's notes in a dialog with a transparent window background and a header that
	 * reads, for example, "5 Notes" for five entries.
	 */
	protected void showNoteList(
			ArrayList<POJO_Tumblr_Dashboard_Data.POJO_Tumblr_Dashboard_Notes> arrayList) 
	{
		final Dialog dialog = new Dialog(mContext);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    // Back cannot cancel this dialog; the close button is the way the user dismisses it.
	    dialog.setCancelable(false);
			
		View view = mInflater.inflate(R.layout.tumblr_notes_listview, null);	
		
		txtTumblrNotesHeader = (TextView)view.findViewById(R.id.txtTumblrNotesHeader);
		lstViewTumblrNotes = (ListView)view.findViewById(R.id.lstViewTumblrNotes);
		
		txtTumblrNotesHeader.setText(arrayList.size()+" Notes");
		
		ImageButton btnClose = (ImageButton)view.findViewById(R.id.btnTumblrNotesClose);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// Each call builds a new notes adapter and replaces the shared header, list and adapter
		// fields with those of the new dialog.
		adapterTumblrDashboardNotes = new TumblrDashboardNotesAdapter(mContext,arrayList);
		lstViewTumblrNotes.setAdapter(adapterTumblrDashboardNotes);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(view);
		
		dialog.show();
		// The platform title divider is looked up by resource name and made transparent, but only
		// when such a view is found.
		View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider",null, null));
		if(divider!=null)
		{
			divider.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		}
	}

	/**
	 * Fetches the dashboard with an OAuth-signed GET and passes the parsed result to setUI on the
	 * main thread.
	 */
	public class tumblrDashboardAdync extends AsyncTask<String,Void, POJO_Tumblr_Dashboard>
	{
		ParserTumblrDashboard parser_tumblrdashboard;
		
		POJO_Tumblr_Dashboard pojo_tumblrdashboard = null;
		
		@Override
		protected void onPreExecute() 
		{
			((BaseActivity)mContext).progressBar.setVisibility(View.VISIBLE);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected POJO_Tumblr_Dashboard doInBackground(String... params) 
		{
			try 
			{
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.GET,params[0]);
				
				// Asks for reblog and notes information and starts at offset 0, so each call
				// reloads the first page.
				tumblr_request_scribe.addQuerystringParameter("reblog_info","true");
				tumblr_request_scribe.addQuerystringParameter("notes_info","true");
				
				tumblr_request_scribe.addQuerystringParameter("offset", String.valueOf(0));
				
				// The service is built for every request from the application's consumer key,
				// secret and callback URL.
				OAuthService tumblr_service_scribe = new ServiceBuilder().provider(TumblrApi.class)
																	 .apiKey(((MyApplication) mContext.getApplicationContext()).tumblr_consumerkey)
																	 .callback(((MyApplication) mContext.getApplicationContext()).redirect_url)
																	 .apiSecret(((MyApplication) mContext.getApplicationContext()).tumblr_consumersecret).build();
				// Signing comes after the query parameters are added, because an OAuth 1.0
				// signature covers the request parameters.
				tumblr_service_scribe.signRequest(((MyApplication) mContext.getApplicationContext()).getTumblrCombinedToken(),tumblr_request_scribe);
				
				Response response = tumblr_request_scribe.send();
				
				pojo_tumblrdashboard = new POJO_Tumblr_Dashboard();
				parser_tumblrdashboard = new ParserTumblrDashboard();
				
				// The parser's return value replaces the object created just above.
				pojo_tumblrdashboard = parser_tumblrdashboard.getData(response.getBody());
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				// Any failure, from the network or the parser, yields null, which setUI treats as
				// a timeout or server error.
				pojo_tumblrdashboard = null;
			}
			return pojo_tumblrdashboard;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(POJO_Tumblr_Dashboard result) 
		{
			// The result is applied only while the drawer is still on the tumler item; otherwise
			// it is dropped, but the progress bar is still hidden.
			if(((MyApplication)mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tumler)))
			{
				setUI(result);
			}
			((BaseActivity)mContext).progressBar.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * A non-null result either replaces the list contents or, on an "error" status, clears the
	 * stored Tumblr authorization and prompts for a new login.
	 */
	public void setUI(POJO_Tumblr_Dashboard result) 
	{
		if(result!= null)
		{
			if(result.getError().equals("noerror"))
			{
				// A successful response with zero posts keeps the posts already shown.
				if(result.getCount() >0)
				{
					list.clear();
					list.addAll(result.getArr_dashboard_data());
					notifyDataSetChanged();
				}
			}
			else if(result.getError().equals("error"))
			{
				// The authorization flag is set to "false" and committed before the token, secret
				// and timestamp are cleared in the application.
				shPrefEditor.putString(mContext.getResources().getString(R.string.tumblrAuthorized),"false");
				shPrefEditor.putString(mContext.getResources().getString(R.string.tumblrAuthorized),"false");
				shPrefEditor.commit();
				showAlertSingle("Alert","Please relogin to continue...","Tumblr");
				((MyApplication)mContext.getApplicationContext()).setTumblrToken("");
				((MyApplication)mContext.getApplicationContext()).setTumblrSecret("");
				((MyApplication)mContext.getApplicationContext()).setTumblrTimestamp("");
			}
		}
		else
		{
			// A failed fetch is reported only when there is nothing on screen; the handler
			// receives a message with arg1 set to 1.
			if(list.size() <=0)
			{
				notifyDataSetChanged();
				
				Message progressMsg = new Message();
				progressMsg.arg1 = 1;
				
				BaseFragment.timeOutNSeverErrorMessageHandler.sendMessage(progressMsg);
			}
		}
	}
	
	/**
	 * Pressing OK dismisses the shared alert and opens Authorization with "Tumblr" as the
	 * btn_pressed extra.
	 */
	public void showAlertSingle(String title,String message,final String type)
	{
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				alertDialog.dismiss();
				
			 	Intent intent = new Intent(mContext,Authorization.class);
			 	
			 	intent.putExtra("btn_pressed", "Tumblr");
			 	mContext.startActivity(intent);
			}
		});
		
		// Because the dialog is shared, a second call while it is visible only updates its title,
		// message and button.
		if (!alertDialog.isShowing())
		{
			alertDialog.show();
		}
	}
	
	public class postDisLike extends AsyncTask<String, Void, String>
	{
		/**
		 * Copied from likeCountIndex at construction, so the click handler must set that field
		 * before creating the task.
		 */
		private int index=likeCountIndex;
		
		@Override
		protected void onPreExecute() 
		{
			((BaseActivity)mContext).progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String response="";
			try 
			{
				// The POST carries the post id and reblog key as form body parameters, signed the
				// same way as the dashboard request.
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.POST,params[0]);
				
				tumblr_request_scribe.addBodyParameter("id",params[1]);
				tumblr_request_scribe.addBodyParameter("reblog_key",params[2]);
				
				
				OAuthService tumblr_service_scribe = new ServiceBuilder().provider(TumblrApi.class)
																	 .apiKey(((MyApplication) mContext.getApplicationContext()).tumblr_consumerkey)
																	 .callback(((MyApplication) mContext.getApplicationContext()).redirect_url)
																	 .apiSecret(((MyApplication) mContext.getApplicationContext()).tumblr_consumersecret).build();
				tumblr_service_scribe.signRequest(((MyApplication) mContext.getApplicationContext()).getTumblrCombinedToken(),tumblr_request_scribe);
				
				Response response_likes = tumblr_request_scribe.send();
				
				response = response_likes.getBody();
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				// An empty string marks failure, and onPostExecute turns it into an error toast.
				response="";
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// Like the dashboard task, the response is applied only if the drawer is still on the
			// tumler item.
			if(((MyApplication)mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tumler)))
			{
				if(result.length() >0)
				{
					try
					{
						JSONObject jobj_main = new JSONObject(result);
						if(jobj_main!=null)
						{
							// The post is marked unliked only when meta.status is "200"; any other
							// status changes nothing and shows no message.
							if(jobj_main.has("meta") && jobj_main.getJSONObject("meta").has("status") && jobj_main.getJSONObject("meta").getString("status").equals("200"))
							{
								list.get(index).setLiked("false");
								notifyDataSetChanged();
							}
					          
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						
						// A body that is not valid JSON lands here and shows the same toast as an
						// empty response.
						Toast.makeText(mContext,"Unable to post. Please try after sometime",Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(mContext,"Unable to post. Please try after sometime",Toast.LENGTH_LONG).show();
				}
			}
			((BaseActivity)mContext).progressBar.setVisibility(View.GONE);
		}
	}
	
	public class postLike extends AsyncTask<String, Void, String>
	{
		/**
		 * Copied from likeCountIndex at construction, so the post that gets updated is the one
		 * clicked before this task was created.
		 */
		private int index=likeCountIndex;
		
		@Override
		protected void onPreExecute() 
		{
			((BaseActivity)mContext).progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String response="";
			try 
			{
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.POST,params[0]);
				
				tumblr_request_scribe.addBodyParameter("id",params[1]);
				tumblr_request_scribe.addBodyParameter("reblog_key",params[2]);
				
				OAuthService tumblr_service_scribe = new ServiceBuilder().provider(TumblrApi.class)
																	 .apiKey(((MyApplication) mContext.getApplicationContext()).tumblr_consumerkey)
																	 .callback(((MyApplication) mContext.getApplicationContext()).redirect_url)
																	 .apiSecret(((MyApplication) mContext.getApplicationContext()).tumblr_consumersecret).build();
				tumblr_service_scribe.signRequest(((MyApplication) mContext.getApplicationContext()).getTumblrCombinedToken(),tumblr_request_scribe);
				
				Response response_likes = tumblr_request_scribe.send();
				
				response = response_likes.getBody();
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				response="";
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			if(((MyApplication)mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tumler)))
			{
				if(result.length() >0)
				{
					try
					{
						JSONObject jobj_main = new JSONObject(result);
						if(jobj_main!=null)
						{
							if(jobj_main.has("meta") && jobj_main.getJSONObject("meta").has("status") && jobj_main.getJSONObject("meta").getString("status").equals("200"))
							{
								// On a "200" status the post becomes liked, and the refresh makes
								// getView swap in the highlighted icon.
								list.get(index).setLiked("true");
								notifyDataSetChanged();
							}
					          
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						
						Toast.makeText(mContext,"Unable to post. Please try after sometime",Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(mContext,"Unable to post. Please try after sometime",Toast.LENGTH_LONG).show();
				}
			}
			((BaseActivity)mContext).progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts a reblog with the user's comment and, once the server answers, reloads the dashboard
	 * to show it.
	 */
	public class postReblog extends AsyncTask<String, Void, String>
	{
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
				OAuthRequest tumblr_request_scribe = new OAuthRequest(Verb.POST,params[0]);
				
				// The body parameters follow the order the reblog click passes them: comment, then
				// post id, then reblog key.
				tumblr_request_scribe.addBodyParameter("comment",params[1]);
				tumblr_request_scribe.addBodyParameter("id",params[2]);
				tumblr_request_scribe.addBodyParameter("reblog_key",params[3]);
				
				OAuthService tumblr_service_scribe = new ServiceBuilder().provider(TumblrApi.class)
						 .apiKey(((MyApplication) mContext.getApplicationContext()).tumblr_consumerkey)
						 .callback(((MyApplication) mContext.getApplicationContext()).redirect_url)
						 .apiSecret(((MyApplication) mContext.getApplicationContext()).tumblr_consumersecret).build();
				tumblr_service_scribe.signRequest(((MyApplication) mContext.getApplicationContext()).getTumblrCombinedToken(),tumblr_request_scribe);
				
				Response tumblrResponse = tumblr_request_scribe.send();
				
				response =  tumblrResponse.getBody();
				
			}
			catch(Exception e)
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
			
			if(((MyApplication)mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.tumler)))
			{
				if(result.length() >0)
				{
					try
					{
						JSONObject jobj_main = new JSONObject(result);
						if(jobj_main!=null)
						{
							// A reblog counts as successful only on meta.status "201"; only then
							// is the dashboard reloaded.
							if(jobj_main.has("meta") &&  jobj_main.getJSONObject("meta").has("status") && jobj_main.getJSONObject("meta").getString("status").equals("201"))
							{
								if(((BaseActivity)mContext).CheckConnectivity())
								{
									// Without a combined token, no reload is attempted and the
									// error handler receives an arg1 of 1 instead.
									Token token = ((MyApplication)mContext.getApplicationContext()).getTumblrCombinedToken();
									
									if(token!=null)
									{
										new tumblrDashboardAdync().execute(((MyApplication)mContext.getApplicationContext()).tumblr_dashboard);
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
									((BaseActivity) mContext).showConnectionMessage();
								}
							}
							
					          
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						
						// A body that cannot be parsed as JSON shows the reblog failure toast.
						Toast.makeText(mContext,"Unable to reblog. Please try after sometime",Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(mContext,"Unable to reblog. Please try after sometime",Toast.LENGTH_LONG).show();
				}
			}
			((BaseActivity)mContext).progressBar.setVisibility(View.GONE);
		}
	}
}
