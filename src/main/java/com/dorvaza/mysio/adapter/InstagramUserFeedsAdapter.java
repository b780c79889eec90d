/*
 * Binds a list of Instagram feed entries to list rows and wires each row's taps to network work.
 * Each row shows the poster, location, age, like and comment counts and the feed image. Tapping a
 * count opens a dialog whose list is filled by instagramLikesAsync or instagramCommentsAsync.
 * Tapping the like button runs instagramPostLikeAsync or instagramPostDeleteLikeAsync, which patch
 * the row's entry and redraw. Listeners pass the tapped row to the tasks through index fields, and
 * the dialog methods store views in fields that the tasks' onPostExecute reads, so a dialog method
 * must run before its fetch task finishes.
 */
package com.dorvaza.mysio.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvaza.mysio.lazylist.ImageLoaderRounded;
import com.dorvaza.mysio.main.Authorization;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.instagram.ParserInstagram;
import com.dorvaza.mysio.parser.instagram.ParserInstagramFeedComment;
import com.dorvaza.mysio.parser.instagram.ParserInstagramFeedLikes;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Comment;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Likes;
import com.dorvaza.mysio.pojo.instagram.POJO_Instagram_Userfeed.POJO_Instagram_Userfeed_Data;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads entries straight from the list reference passed to the constructor; the like tasks edit
 * those entries in place and then call notifyDataSetChanged to redraw. The host Context must be a
 * BaseActivity whose application object is a MyApplication, since both casts are made throughout.
 */
public class InstagramUserFeedsAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<POJO_Instagram_Userfeed_Data> list;
	private LayoutInflater mInflater;
	/**
	 * Pixel size requested for the profile picture, recomputed from the display width on every
	 * getView call.
	 */
	private int imageSize = 0;
	
	/**
	 * Row indices handed from click listeners to the async tasks. The like tasks take
	 * likePostCountIndex when they are made; the others read their field later.
	 */
	private int likeCountIndex,commentCountIndex,likePostCountIndex,webIndex;
	
	/**
	 * Loads both the profile picture and the feed image into row views; the final boolean argument
	 * is true only for the profile picture.
	 */
	private ImageLoaderRounded imageLoader;
	private ParserInstagramFeedLikes parser_instagramlikes;
	private ParserInstagramFeedComment parser_instagramcomment;
	private ParserInstagram parser_instagram;
	/**
	 * Backing lists of the two dialog adapters; each Show method replaces them with a new empty
	 * list, a refresh clears them, and the fetch tasks append results.
	 */
	private ArrayList<POJO_Instagram_Comment> arr_pojo_instagram_comments=null;
	private ArrayList<POJO_Instagram_Likes> arr_pojo_instagram_likes=null;
	private InstagramCommentsAdapter adapterInstagramComment;
	private InstagramLikesAdapter adapterInstagramLike;
	
	/**
	 * Dialog views kept from the most recent Show method; txtNoRecordsinstagram is shared by both
	 * dialogs, so it points at whichever dialog was opened last.
	 */
	private TextView txtNoRecordsinstagram;
	private TextView txtHeaderLike,txtHeaderComment;
	private PullToRefreshListView listLikes, listComments;
	/**
	 * One alert reused by showAlertSingle for every relogin prompt, so a second prompt while one
	 * is showing only replaces its text and button.
	 */
	private AlertDialog alertDialog;
	
	/**
	 * handler is replaced on each offline tap or offline refresh; handlerLike and handlerComment
	 * are created by the fetch tasks when no rows come back.
	 */
	private Handler handler,handlerLike,handlerComment;
	
	/**
	 * Ends the likes list's pull-to-refresh spinner, then reposts itself each second for as long
	 * as the list still reports refreshing.
	 */
	Runnable runnableLike=new Runnable()
	{
		public void run()
		{
			listLikes.onRefreshComplete();
			if(listLikes.isRefreshing())
				handlerLike.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Same as runnableLike, for the comments list and handlerComment.
	 */
	Runnable runnableComment=new Runnable()
	{
		public void run()
		{
			listComments.onRefreshComplete();
			if(listComments.isRefreshing())
				handlerComment.postDelayed(this, 1000);
		}
	};
	
	/**
	 * The AlertDialog is built once here from the given Context and later filled and shown by
	 * showAlertSingle.
	 */
	public InstagramUserFeedsAdapter(Context c,ArrayList<POJO_Instagram_Userfeed_Data> tmplist)
    {
			mContext = c;
			list = tmplist;
			mInflater = LayoutInflater.from(mContext);
			imageLoader=new ImageLoaderRounded(mContext);
			alertDialog=(new AlertDialog.Builder(mContext)).create();
    }
    public int getCount() { return list.size(); }
    public Object getItem(int position) { return list.get(position); }
    /**
     * Item ids are row positions, so an id follows the position rather than the entry when the
     * list changes.
     */
    public long getItemId(int position) { return position; }
    public void notifyDataSetChanged() { super.notifyDataSetChanged(); }
	/**
	 * Builds or reuses a row view and fills it from the entry at position; listeners are set again
	 * on every call, so a recycled view acts on its current row through the position tags.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
    	// Display width drives both the profile picture size and the feed image, which is
    	// requested square at the full display width.
    	Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	// ViewHolder pattern: child views are looked up once per inflated row and cached as the
    	// view's tag.
    	if (convertView == null)
    	{
    		holder = new ViewHolder();
    		
			convertView = mInflater.inflate(R.layout.instagram_userfeed_row, null);
		
			holder.txt_instagram_userfeed_row_timediff=(TextView)convertView.findViewById(R.id.txt_instagram_userfeed_row_timediff);
			holder.txt_instagram_userfeed_row_username=(TextView)convertView.findViewById(R.id.txt_instagram_userfeed_row_username);
			holder.txt_instagram_userfeed_row_location=(TextView)convertView.findViewById(R.id.txt_instagram_userfeed_row_location);
			holder.img_instagram_userfeed_row_profilepic=(ImageView)convertView.findViewById(R.id.img_instagram_userfeed_row_profilepic);
			holder.img_instagram_userfeed_feedimage=(ImageView)convertView.findViewById(R.id.img_instagram_userfeed_feedimage);
			holder.txt_instagram_userfeed_row_likes_count=(TextView)convertView.findViewById(R.id.txt_instagram_userfeed_row_likes_count);
			holder.txt_instagram_userfeed_row_comment_count=(TextView)convertView.findViewById(R.id.txt_instagram_userfeed_row_comment_count);
			holder.img_instagram_userfeed_row_like_post=(ImageView)convertView.findViewById(R.id.img_instagram_userfeed_row_like_post);
			holder.rl_instagram_userfeed_row_likes_count=(RelativeLayout)convertView.findViewById(R.id.rl_instagram_userfeed_row_likes_count);
			holder.rl_instagram_userfeed_row_comment_count=(RelativeLayout)convertView.findViewById(R.id.rl_instagram_userfeed_row_comment_count);
			holder.btn_instagram_userfeed_play=(ImageButton)convertView.findViewById(R.id.btn_instagram_userfeed_play);

			convertView.setTag(holder);
		}
		else
			holder=(ViewHolder)convertView.getTag();
    	
		// Width buckets: for example a 1080 pixel display gets 108 and a 720 pixel one gets 73,
		// while anything narrower than 720 gets 50.
		if(display.getWidth()>=1200)
			imageSize=125;
		else if(display.getWidth()>=1080)
			imageSize=108;
		else if(display.getWidth()>=720)
			imageSize=73;
		else if(display.getWidth()>=600)
			imageSize=50;
		else if(display.getWidth()>=480)
			imageSize=50;
		else imageSize=50;
		
		// Position is stored on each clickable view so listeners read the row at tap time;
		// parseInt of the tag's text turns it back into an index.
		holder.txt_instagram_userfeed_row_likes_count.setTag(Integer.valueOf(position));
		holder.rl_instagram_userfeed_row_likes_count.setTag(Integer.valueOf(position));
		holder.txt_instagram_userfeed_row_comment_count.setTag(Integer.valueOf(position));
		holder.rl_instagram_userfeed_row_comment_count.setTag(Integer.valueOf(position));
		holder.img_instagram_userfeed_row_like_post.setTag(Integer.valueOf(position));
		holder.img_instagram_userfeed_feedimage.setTag(Integer.valueOf(position));
		
		// When the first row is bound with a nonempty feed id, that id is saved in MyApplication
		// as the Instagram timestamp; the relogin path later clears it.
		if(position==0)
		{
			if(list.get(position).getFeed_id()!=null&&!list.get(position).getFeed_id().equalsIgnoreCase(""))
			{
				((MyApplication) mContext.getApplicationContext()).setInstagramTimestamp(list.get(position).getFeed_id());
			}
		}

	    holder.txt_instagram_userfeed_row_username.setText(Html.fromHtml("<font color='#3f7299'>"+list.get(position).getUsername()+"</font>"));
	    // getLocation must not return null; an empty location hides the location text entirely.
	    if(list.get(position).getLocation().length()>0)
	    {
	    	holder.txt_instagram_userfeed_row_location.setVisibility(View.VISIBLE);
	    	holder.txt_instagram_userfeed_row_location.setText(Html.fromHtml("<font color='#3f7299'>"+list.get(position).getLocation().toString()+"</font>"));
	    }
	    else
	    {
	    	holder.txt_instagram_userfeed_row_location.setVisibility(View.GONE);
	    }
		
		// Counts are compared as strings: exactly "0" or "1" gets the singular word, so "1" gives
		// "1 like", "0" gives "0 like" and "12" gives "12 likes".
		if(!list.get(position).getLike_count().equals("0")&&!list.get(position).getLike_count().equals("1"))
		{
			holder.txt_instagram_userfeed_row_likes_count.setText(Html.fromHtml(list.get(position).getLike_count())+" likes");
		}
		else
		{
			holder.txt_instagram_userfeed_row_likes_count.setText(Html.fromHtml(list.get(position).getLike_count())+" like");
		}
		if(!list.get(position).getComment_count().equals("0")&&!list.get(position).getComment_count().equals("1"))
		{
			holder.txt_instagram_userfeed_row_comment_count.setText(Html.fromHtml(list.get(position).getComment_count())+" comments");
		}
		else
		{
			holder.txt_instagram_userfeed_row_comment_count.setText(Html.fromHtml(list.get(position).getComment_count())+" comment");
		}
		
		// created_time must be a numeric string, since it is parsed to a long before
		// BaseFragment.getTimeSpanShortFormat formats it.
		holder.txt_instagram_userfeed_row_timediff.setText(""+BaseFragment.getTimeSpanShortFormat(Long.parseLong(list.get(position).getCreated_time())));
		imageLoader.DisplayImage(list.get(position).getProfile_picture(), holder.img_instagram_userfeed_row_profilepic,imageSize,imageSize,R.drawable.img_instagram_placeholder_circle,true);
	
		// Type alone decides the play button: video shows it, while image and any other type hide
		// it; any other type also shows the placeholder instead of loading a URL.
		if(list.get(position).getType().equalsIgnoreCase("image"))
		{
			holder.btn_instagram_userfeed_play.setVisibility(View.GONE);
			imageLoader.DisplayImage(list.get(position).getImage_url(), holder.img_instagram_userfeed_feedimage,display.getWidth(),display.getWidth(),R.drawable.img_instagram_userfeed_feedimage,false);
		}
		else if(list.get(position).getType().equalsIgnoreCase("video"))
		{
			holder.btn_instagram_userfeed_play.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(list.get(position).getImage_url(), holder.img_instagram_userfeed_feedimage,display.getWidth(),display.getWidth(),R.drawable.img_instagram_userfeed_feedimage,false);
		}
		else
		{
			holder.btn_instagram_userfeed_play.setVisibility(View.GONE);
			holder.img_instagram_userfeed_feedimage.setImageResource(R.drawable.img_instagram_userfeed_feedimage);
		}
		
		holder.img_instagram_userfeed_feedimage.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				webIndex=Integer.parseInt(v.getTag().toString());
				
				if(list.get(webIndex).getType().equalsIgnoreCase("video")&&list.get(webIndex).getVideo_url().length()>0)
				{
					// CheckConnectivity gates every network action in this adapter; when offline,
					// the activity's showConnectionMessage runs instead.
					if(((BaseActivity) mContext).CheckConnectivity())
					{
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(webIndex).getVideo_url())).setDataAndType(Uri.parse(list.get(webIndex).getVideo_url()), "video/*"));
		        	}
		        	else
		        	{
		        		((BaseActivity) mContext).showConnectionMessage();
		        	}
				}
			}
		});
		
		
		// Like icon is set only for the strings "true" and "false"; any other value leaves
		// whatever icon the recycled view already had.
		if(list.get(position).getUser_has_liked().equals("true"))
			holder.img_instagram_userfeed_row_like_post.setImageResource(R.drawable.btn_instagram_like_hover);
		else if(list.get(position).getUser_has_liked().equals("false"))
			holder.img_instagram_userfeed_row_like_post.setImageResource(R.drawable.btn_instagram_like);
		
		// A like count of zero does nothing; otherwise an online tap opens the likers dialog, and
		// an offline one ends a running refresh on the last likes list before showing the
		// connection message.
		holder.rl_instagram_userfeed_row_likes_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				likeCountIndex=Integer.parseInt(v.getTag().toString());
				// like_count must parse as an int here, or parseInt throws inside the click
				// handler.
				if(Integer.parseInt(list.get(likeCountIndex).getLike_count())>0)
				{
					if(((BaseActivity)mContext).CheckConnectivity())
		        	{
						ShowLikeListInPopUp();
		        	}
		        	else
		        	{
		        		// listLikes stays null until a likes dialog has been opened once, so the
		        		// spinner handling is skipped before then.
		        		if(listLikes!=null)
		        		{
			    			// Ends the refresh a second later and repeats each second while the
			    			// list still reports refreshing.
			    			handler=new Handler();
							Runnable r=new Runnable()
							{
								public void run()
								{
									listLikes.onRefreshComplete();
									if(listLikes.isRefreshing())
										handler.postDelayed(this, 1000);
								}
							};
							handler.postDelayed(r, 1000);
		        		}
		        		((BaseActivity) mContext).showConnectionMessage();
		        	}
				}
			}
		});
		
		// Same flow as the likes count, using commentCountIndex, the comments dialog and
		// listComments.
		holder.rl_instagram_userfeed_row_comment_count.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				commentCountIndex=Integer.parseInt(v.getTag().toString());
				if(Integer.parseInt(list.get(commentCountIndex).getComment_count())>0)
				{
					if(((BaseActivity)mContext).CheckConnectivity())
		        	{
						ShowCommentListInPopUp();
		        	}
		        	else
		        	{
		        		if(listComments!=null)
		        		{
			    			handler=new Handler();
							Runnable r=new Runnable()
							{
								public void run()
								{
									listComments.onRefreshComplete();
									if(listComments.isRefreshing())
										handler.postDelayed(this, 1000);
								}
							};
							handler.postDelayed(r, 1000);
		        		}
		        		((BaseActivity) mContext).showConnectionMessage();
		        	}
				}
			}
		});
		
		
		// Toggles on the entry's user_has_liked string: "true" starts an unlike task, "false" a
		// like task, and any other value does nothing.
		holder.img_instagram_userfeed_row_like_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Each like task takes this field when it is made, so it updates the row tapped for
				// it even when another row is tapped before it finishes.
				likePostCountIndex=Integer.parseInt(v.getTag().toString());
				
				if(list.get(likePostCountIndex).getUser_has_liked().equals("true"))
				{
					if(((BaseActivity) mContext).CheckConnectivity())
					{
						new instagramPostDeleteLikeAsync().execute();
					}
					else
					{
						((BaseActivity) mContext).showConnectionMessage();
					}
				}
				else if(list.get(likePostCountIndex).getUser_has_liked().equals("false"))
				{
					if(((BaseActivity) mContext).CheckConnectivity())
					{
						new instagramPostLikeAsync().execute();
					}
					else
					{
						((BaseActivity) mContext).showConnectionMessage();
					}
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views; getView stores one per inflated row as that view's tag.
	 */
	public class ViewHolder
	{
		private TextView txt_instagram_userfeed_row_timediff,txt_instagram_userfeed_row_username,txt_instagram_userfeed_row_location;
		private ImageView img_instagram_userfeed_feedimage,img_instagram_userfeed_row_like_post,img_instagram_userfeed_row_profilepic;
		private TextView txt_instagram_userfeed_row_likes_count,txt_instagram_userfeed_row_comment_count;
		private RelativeLayout rl_instagram_userfeed_row_likes_count, rl_instagram_userfeed_row_comment_count;
		private ImageButton btn_instagram_userfeed_play;
	}
	
	/**
	 * Builds a dialog listing the post's comments; it must run before instagramCommentsAsync
	 * finishes, because that task writes into the views stored here.
	 */
	protected void ShowCommentListInPopUp()
	{
	    final Dialog dialog = new Dialog(mContext);
   	   	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
   	   	// Not cancelable, so the back key does not close it and the close button is the way out;
   	   	// the cancel listener below runs only if cancel is called in code.
   	   	dialog.setCancelable(false);
   	   	View view = mInflater.inflate(R.layout.dialog_with_listview_instagram, null);
   	   	
   	   	// The shared layout holds both headers; only the comment header is made visible, and
   	   	// txtNoRecordsinstagram and the list are reassigned to this dialog's views.
   	   	txtHeaderComment=(TextView)view.findViewById(R.id.txtInstagramCommentHeader);
   	 	txtHeaderComment.setVisibility(View.VISIBLE);
   	   		
   	   	txtNoRecordsinstagram=(TextView)view.findViewById(R.id.txtNoRecordsinstagram);
   	   	listComments=(PullToRefreshListView)view.findViewById(R.id.lstAddress);
   	   		
   	    ImageButton btnClose=(ImageButton)view.findViewById(R.id.btnClose);
   	    btnClose.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { dialog.dismiss(); } });

   	    // A fresh list and adapter per dialog keep an earlier dialog's rows out;
   	    // instagramCommentsAsync appends into this list.
   	    arr_pojo_instagram_comments=new ArrayList<POJO_Instagram_Comment>();
 	    adapterInstagramComment=new InstagramCommentsAdapter(mContext,arr_pojo_instagram_comments);
 	    listComments.setAdapter(adapterInstagramComment);
 	    
 	    
 	   // Refresh clears the list first because the task appends; offline, the spinner is ended a
 	   // second later and again each second until it stops.
 	   listComments.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
    	{
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
            	if(((BaseActivity)mContext).CheckConnectivity())
	        	{
            		arr_pojo_instagram_comments.clear();
            		new instagramCommentsAsync().execute();
	        	}
	        	else
	        	{
	        		if(listComments!=null)
	        		{
		    			handler=new Handler();
						Runnable r=new Runnable()
						{
							public void run()
							{
								listComments.onRefreshComplete();
								if(listComments.isRefreshing())
									handler.postDelayed(this, 1000);
							}
						};
						handler.postDelayed(r, 1000);
	        		}
	        		((BaseActivity) mContext).showConnectionMessage();
	        	}
            }
    	});
 	    
 	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
 	    {
            public void onCancel(DialogInterface arg0)
            {
                dialog.dismiss();
            }
 	    });

 	    dialog.setContentView(view);
 	    dialog.show();
 	   
 	    // Looks up the platform title divider by resource name and makes it transparent only when
 	    // that lookup finds a view.
 	    View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)); 
 	            if(divider != null)
 	        	   divider.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

 	    // Initial load starts after the dialog is shown; offline, the dialog stays open with an
 	    // empty list.
 	    if(((BaseActivity)mContext).CheckConnectivity())
    	{
 	    	new instagramCommentsAsync().execute();
    	}
    	else
    	{
    		((BaseActivity) mContext).showConnectionMessage();
    	}
	}
	
	/**
	 * Mirrors ShowCommentListInPopUp for likers, storing listLikes, txtHeaderLike and the shared
	 * txtNoRecordsinstagram for instagramLikesAsync.
	 */
	protected void ShowLikeListInPopUp()
	{
	    final Dialog dialog = new Dialog(mContext);
   	   	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
   	   	dialog.setCancelable(false);
   	   	View view = mInflater.inflate(R.layout.dialog_with_listview_instagram, null);
   	   	
   	   	txtHeaderLike=(TextView)view.findViewById(R.id.txtInstagramLikeHeader);
   	   	txtHeaderLike.setVisibility(View.VISIBLE);
   	   		
   	   	txtNoRecordsinstagram=(TextView)view.findViewById(R.id.txtNoRecordsinstagram);
   	   		
   	    ImageButton btnClose=(ImageButton)view.findViewById(R.id.btnClose);
   	    btnClose.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { dialog.dismiss(); } });

   	    // Both dialogs use the same layout and list id, so listLikes and listComments each point
   	    // at the list of the last dialog of their kind.
   	    listLikes=(PullToRefreshListView)view.findViewById(R.id.lstAddress);
  		arr_pojo_instagram_likes=new ArrayList<POJO_Instagram_Likes>();
 	    adapterInstagramLike=new InstagramLikesAdapter(mContext,arr_pojo_instagram_likes);
 	    listLikes.setAdapter(adapterInstagramLike);
 	   
 	    listLikes.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
    	{
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
            	if(((BaseActivity)mContext).CheckConnectivity())
	        	{
            		arr_pojo_instagram_likes.clear();
            		new instagramLikesAsync().execute();
	        	}
	        	else
	        	{
	        		if(listLikes!=null)
	        		{
		    			handler=new Handler();
						Runnable r=new Runnable()
						{
							public void run()
							{
								listLikes.onRefreshComplete();
								if(listLikes.isRefreshing())
									handler.postDelayed(this, 1000);
							}
						};
						handler.postDelayed(r, 1000);
	        		}
	        		((BaseActivity) mContext).showConnectionMessage();
	        	}
            }
    	});
  	    
 	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
 	    {
            public void onCancel(DialogInterface arg0)
            {
                dialog.dismiss();
            }
 	    });

 	    dialog.setContentView(view);
 	    dialog.show();
 	   
 	    View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)); 
 	            if(divider != null)
 	        	   divider.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

 	    if(((BaseActivity)mContext).CheckConnectivity())
    	{
 	    	new instagramLikesAsync().execute();
    	}
    	else
    	{
    		((BaseActivity) mContext).showConnectionMessage();
    	}
	
	}
	
	/**
	 * Fetches the likers of the tapped post and fills the likes dialog, appending to
	 * arr_pojo_instagram_likes and updating the header and empty text.
	 */
	public class instagramLikesAsync extends AsyncTask<Void,Void,ArrayList<POJO_Instagram_Likes>>
	{
		@Override
		protected void onPreExecute()
		{
			((BaseActivity) mContext).progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected ArrayList<POJO_Instagram_Likes> doInBackground(Void... params)
		{
			// URL is concatenated from MyApplication fields: base URL, media path, the row's feed
			// id, likes path and access token.
			parser_instagramlikes=new ParserInstagramFeedLikes();
			return parser_instagramlikes.getData(
		    		((MyApplication) mContext.getApplicationContext()).instagram_base_url
		    		+((MyApplication) mContext.getApplicationContext()).instagram_comment_mediaTag
		    		+list.get(likeCountIndex).getFeed_id()
		    		+((MyApplication) mContext.getApplicationContext()).instagram_like
		    		+((MyApplication) mContext.getApplicationContext()).getInstagramAccessToken());
		}
		
		@Override
		protected void onPostExecute(final ArrayList<POJO_Instagram_Likes> result)
		{
			// Results are applied only while the Instagram drawer item is current; otherwise they
			// are dropped, but the progress bar is still hidden.
			if(((MyApplication) mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.instagram)))
			{
				if(result!=null&&result.size()>0)
				{
					// The parser marks the outcome in the first element: "noerror" means the list
					// holds likers, "error" means the token failed, and any other value is
					// ignored.
					if(result.get(0).getError().equals("noerror"))
					{
						arr_pojo_instagram_likes.addAll(result);
						listLikes.setVisibility(View.VISIBLE);
						listLikes.onRefreshComplete();
						txtNoRecordsinstagram.setVisibility(View.GONE);
						// Header picks the plural unless this fetch returned one entry; for
						// example three entries give "3 likes" and one gives "1 like".
						if(arr_pojo_instagram_likes.size()!=0&&result.size()!=1)
						{
							txtHeaderLike.setText(Html.fromHtml("<font color='#3f7299'>"+arr_pojo_instagram_likes.size()+" likes</font>"));
						}
						else
						{
							txtHeaderLike.setText(Html.fromHtml("<font color='#3f7299'>"+arr_pojo_instagram_likes.size()+" like</font>"));
						}
						adapterInstagramLike.notifyDataSetChanged();
					}
					else if(result.get(0).getError().equals("error"))
					{
						// Relogin path clears the stored access token and the saved timestamp; the
						// alert's OK button then opens Authorization for Instagram.
						showAlertSingle("Alert","Please relogin to continue...");
						((MyApplication) mContext.getApplicationContext()).setInstagramAccessToken("");
						((MyApplication) mContext.getApplicationContext()).setInstagramTimestamp("");
					}
				}
				else
				{
					// A null or empty result hides the list, shows the empty text and ends the
					// refresh spinner one second later through runnableLike.
					handlerLike=new Handler();
					handlerLike.postDelayed(runnableLike, 1000);
					listLikes.setVisibility(View.GONE);
					txtHeaderLike.setText(Html.fromHtml("<font color='#3f7299'>"+"No likes"+"</font>"));
					txtNoRecordsinstagram.setVisibility(View.VISIBLE);
				}
			}
			((BaseActivity) mContext).progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same flow as instagramLikesAsync for comments, driven by commentCountIndex and filling the
	 * comments dialog's views.
	 */
	public class instagramCommentsAsync extends AsyncTask<Void,Void,ArrayList<POJO_Instagram_Comment>>
	{
		@Override
		protected void onPreExecute() { ((BaseActivity) mContext).progressBar.setVisibility(View.VISIBLE); }
		
		@Override
		protected ArrayList<POJO_Instagram_Comment> doInBackground(Void... params)
		{
			parser_instagramcomment=new ParserInstagramFeedComment();
			return parser_instagramcomment.getData(
		    		((MyApplication) mContext.getApplicationContext()).instagram_base_url
		    		+((MyApplication) mContext.getApplicationContext()).instagram_comment_mediaTag
		    		+list.get(commentCountIndex).getFeed_id()
		    		+((MyApplication) mContext.getApplicationContext()).instagram_comment
		    		+((MyApplication) mContext.getApplicationContext()).getInstagramAccessToken());
		}
		
		@Override
		protected void onPostExecute(final ArrayList<POJO_Instagram_Comment> result)
		{
			if(((MyApplication) mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.instagram)))
			{
				if(result!=null&&result.size()>0)
				{
					if(result.get(0).getError().equals("noerror"))
					{
						// Appends to the dialog's list, which a refresh cleared first; for example
						// one comment gives "1 comment" and four give "4 comments".
						arr_pojo_instagram_comments.addAll(result);
						listComments.setVisibility(View.VISIBLE);
						listComments.onRefreshComplete();
						txtNoRecordsinstagram.setVisibility(View.GONE);
						if(arr_pojo_instagram_comments.size()!=0&&arr_pojo_instagram_comments.size()!=1)							
						{
							txtHeaderComment.setText(Html.fromHtml("<font color='#3f7299'>"+arr_pojo_instagram_comments.size()+" comments</font>"));
						}
						else
						{
							txtHeaderComment.setText(Html.fromHtml("<font color='#3f7299'>"+arr_pojo_instagram_comments.size()+" comment</font>"));
						}
						adapterInstagramComment.notifyDataSetChanged();
					}
					else if(result.get(0).getError().equals("error"))
					{
						showAlertSingle("Alert","Please relogin to continue...");
						((MyApplication) mContext.getApplicationContext()).setInstagramAccessToken("");
						((MyApplication) mContext.getApplicationContext()).setInstagramTimestamp("");
	       			}
				}
				else
				{
					// With no comments, the spinner is ended at once and again through
					// runnableComment a second later if it is still refreshing.
					txtHeaderComment.setText(Html.fromHtml("<font color='#3f7299'>"+"No comments"+"</font>"));
					listComments.setVisibility(View.GONE);
					listComments.onRefreshComplete();
					txtNoRecordsinstagram.setVisibility(View.VISIBLE);
					handlerComment=new Handler();
					handlerComment.postDelayed(runnableComment, 1000);
				}
			}
			((BaseActivity) mContext).progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the reused alert with one OK button that dismisses it and starts Authorization with
	 * btn_pressed set to Instagram; if the alert is already showing, only its content changes.
	 */
	public void showAlertSingle(String title, String message)
    {
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
        	 alertDialog.dismiss();
			 Intent intent=new Intent(mContext,Authorization.class);
			 intent.putExtra("btn_pressed", "Instagram");
			 mContext.startActivity(intent);
          }
        });

        if (!alertDialog.isShowing())
        	alertDialog.show();
    }
	
	/**
	 * Posts a like for one row and, when meta.code is 200, marks the entry liked and adds one to
	 * its count before redrawing.
	 */
	public class instagramPostLikeAsync extends AsyncTask<Void,Void,String>
	{
		private int index=likePostCountIndex;
		
		@Override
		protected void onPreExecute() { ((BaseActivity) mContext).progressBar.setVisibility(View.VISIBLE); }
		
		@Override
		protected String doInBackground(Void... params)
		{
			parser_instagram=new ParserInstagram();
			// Uses the same likes URL the likers list reads; postJsonData sends it and returns the
			// raw response text.
			String result=parser_instagram.postJsonData(
					((MyApplication) mContext.getApplicationContext()).instagram_base_url
		    		+((MyApplication) mContext.getApplicationContext()).instagram_comment_mediaTag
		    		+list.get(index).getFeed_id()
		    		+((MyApplication) mContext.getApplicationContext()).instagram_like
		    		+((MyApplication) mContext.getApplicationContext()).getInstagramAccessToken());

			return result;
		}
		
		@Override
		protected void onPostExecute(final String result)
		{
			if(((MyApplication) mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.instagram)))
			{
				if(result!=null&&result.length()>0)
				{
					try
					{
						// Only a JSON object whose meta.code reads as "200" counts as success;
						// malformed JSON is logged and leaves the row unchanged.
						JSONObject jobj_main = new JSONObject(result);
				
						if(jobj_main!=null)
						{
							if(jobj_main.has("meta"))
							{
								if(jobj_main.getJSONObject("meta").has("code"))
								{
									if(jobj_main.getJSONObject("meta").getString("code").equals("200"))
									{
										list.get(index).setUser_has_liked("true");
										// like_count must be numeric; for example "41" becomes
										// "42", and notifyDataSetChanged redraws the count and the
										// filled icon.
										list.get(index).setLike_count(String.valueOf(Integer.parseInt(list.get(index).getLike_count())+1));
										notifyDataSetChanged();
									}
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			((BaseActivity) mContext).progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Removes the like for one row; when meta.code is 200 it marks the entry unliked and subtracts
	 * one, for example "42" becoming "41".
	 */
	public class instagramPostDeleteLikeAsync extends AsyncTask<Void,Void,String>
	{
		private int index=likePostCountIndex;
		
		@Override
		protected void onPreExecute() { ((BaseActivity) mContext).progressBar.setVisibility(View.VISIBLE); }
		
		@Override
		protected String doInBackground(Void... params)
		{
			parser_instagram=new ParserInstagram();
			// deleteJsonData targets the same likes URL that a like is posted to.
			String result=parser_instagram.deleteJsonData(
					((MyApplication) mContext.getApplicationContext()).instagram_base_url
		    		+((MyApplication) mContext.getApplicationContext()).instagram_comment_mediaTag
		    		+list.get(index).getFeed_id()
		    		+((MyApplication) mContext.getApplicationContext()).instagram_like
		    		+((MyApplication) mContext.getApplicationContext()).getInstagramAccessToken());

			return result;
		}
		
		@Override
		protected void onPostExecute(final String result)
		{
			if(((MyApplication) mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.instagram)))
			{
				if(result!=null&&result.length()>0)
				{
					try
					{
						JSONObject jobj_main = new JSONObject(result);
				
						if(jobj_main!=null)
						{
							if(jobj_main.has("meta"))
							{
								if(jobj_main.getJSONObject("meta").has("code"))
								{
									if(jobj_main.getJSONObject("meta").getString("code").equals("200"))
									{
										list.get(index).setUser_has_liked("false");
										list.get(index).setLike_count(String.valueOf(Integer.parseInt(list.get(index).getLike_count())-1));
										notifyDataSetChanged();
									}
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			((BaseActivity) mContext).progressBar.setVisibility(View.GONE);
		}
	}
}
