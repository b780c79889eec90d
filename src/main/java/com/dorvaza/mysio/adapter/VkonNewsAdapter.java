/*
 * Binds a list of news-feed posts to rows and, when a row's comment link is tapped, fetches that
 * post's comments and shows them in a pop-up dialog where new comments can also be sent. getView
 * resolves each post's author name from the profile or group lists, then shows its text, first
 * attachment, likes and comment link. A tap records the row in commentIndex, builds vkonCommentURl
 * and starts GetWallCommentsTask; its result opens the dialog on the first load and refreshes the
 * dialog's adapter afterwards. The dialog's pull-to-refresh, paging and send button each rebuild a
 * URL field before starting a task, because the tasks read the URL from that field when they run
 * in the background. The comment lists are handed to the dialog's VkonCommentAdapter, and
 * isDialogShown tracks whether the dialog is open.
 */
package com.dorvaza.mysio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvaza.mysio.gson.GsonParser;
import com.dorvaza.mysio.lazylist.ImageLoader;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.vkon.VkonGetPostCommentsDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonGetPostCommentsParser;
import com.dorvaza.mysio.parser.vkon.VkonGetPostCommentsParserItems;
import com.dorvaza.mysio.parser.vkon.VkonHomeGroupsDetails;
import com.dorvaza.mysio.parser.vkon.VkonHomeItemDetails;
import com.dorvaza.mysio.parser.vkon.VkonHomeProfileDetails;
import com.dorvaza.mysio.parser.vkon.VkonProfileDetailParser;
import com.dorvaza.mysio.parser.vkon.VkonProfileParser;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Adapter for the post list; it also owns the comment dialog and the two background tasks, which
 * share its fields.
 */
public class VkonNewsAdapter extends BaseAdapter {
	/**
	 * Posts shown as rows; getView also writes the resolved author name back into these items.
	 */
	List<VkonHomeItemDetails> list = new ArrayList<VkonHomeItemDetails>();
	/**
	 * Profiles and groups searched by getView to turn a post's source id into a display name.
	 */
	List<VkonHomeProfileDetails> listProfileDetails = new ArrayList<VkonHomeProfileDetails>();
	List<VkonHomeGroupsDetails> listGroupsDetails = new ArrayList<VkonHomeGroupsDetails>();
	/**
	 * Loads attachment thumbnails into row image views, with a placeholder drawable while loading.
	 */
	private final ImageLoader imageLoader;
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Full request URL read by GetWallCommentsTask; it is rebuilt from the prefix plus owner, post
	 * and offset parameters before every fetch.
	 */
	private String vkonCommentURl;
	/**
	 * Built once in the constructor from the application's prefix, access token and version
	 * suffix; per-post parameters are appended to it.
	 */
	private String vkonCommentPrefixURl;
	private String vkonPostCommentURl;
	private String vkonPostCommentPrefixURl;

	/**
	 * Comments, profiles and groups for the open dialog; fetches append to them, and new posts,
	 * refreshes and new taps clear them first so a list starts again from offset 0.
	 */
	private List<VkonGetPostCommentsDetailParser> vkonGetPostCommentsDetailParser = new ArrayList<VkonGetPostCommentsDetailParser>();
	private List<VkonHomeProfileDetails> vkonProfileDetails = new ArrayList<VkonHomeProfileDetails>();
	private List<VkonHomeGroupsDetails> vkonGroupDetails = new ArrayList<VkonHomeGroupsDetails>();
	Dialog dialog;
	/**
	 * True from the moment the dialog is built until the close button is pressed; decides whether
	 * a fetch opens the dialog or only refreshes it.
	 */
	private boolean isDialogShown = false;
	/**
	 * Offset of the last comment page requested; it is reset to 0 before every first-page fetch
	 * and grows by 10 per page.
	 */
	private int commentCounter = 1;
	private TextView txtHeader;
	private EditText txtWriteaComment;
	/**
	 * Created in ShowCommentListInPopUp, so it is null until the first fetch has finished.
	 */
	private PullToRefreshListView listComments;
	private VkonCommentAdapter vkonCommentAdapter;
	private Handler handler;
	public VkonNewsAdapter(Context context, List<VkonHomeItemDetails> list, List<VkonHomeProfileDetails> listProfileDetails, List<VkonHomeGroupsDetails> listGroupsDetails) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.listProfileDetails = listProfileDetails;
		this.listGroupsDetails = listGroupsDetails;
		this.imageLoader = new ImageLoader(mContext);
		// The application context is cast to MyApplication, so the app must run with that
		// application class or the constructor throws.
		vkonCommentPrefixURl = ((MyApplication) mContext.getApplicationContext()).vkon_prefix +"wall.getComments?"+ "access_token="+((MyApplication) mContext.getApplicationContext()).vkon_access_token+((MyApplication) mContext.getApplicationContext()).vkon_postfix_version;
		vkonCommentURl = vkonCommentPrefixURl;
		vkonPostCommentPrefixURl = ((MyApplication) mContext.getApplicationContext()).vkon_prefix + "wall.addComment?"+ "access_token="+((MyApplication) mContext.getApplicationContext()).vkon_access_token+((MyApplication) mContext.getApplicationContext()).vkon_postfix_version;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Uses the position itself as the id.
	 */
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Row views looked up once per inflated row and kept in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		TextView txtName, txtDateTime, txtPost, txtGroupImageTitle, txtGroupImageDescription, txtLikeCount, txtCommentCount;
		ImageView imgFbPostImage,imgVideoImage;
		FrameLayout frameLayout;
		ImageButton imgPlayVideo;
	}

	/**
	 * This Method is used to Notify to the adapter to refresh the list with new
	 * data.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Position of the post whose comments the dialog shows; all dialog actions read the post's
	 * owner id, post id and count through it.
	 */
	int commentIndex;
	int likeIndex;
	/**
	 * Fills a row for a post: resolves and caches the author name, then sets date, text, first
	 * attachment, like count and comment link, hiding every view that has no data so a recycled
	 * row shows nothing stale.
	 */
	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		final ViewHolder holder;

		// A null view means no row to recycle, so a new one is inflated and its holder stored;
		// otherwise the stored holder is reused.
		if (vi == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.vkon_news_row, null);

			holder.txtName = (TextView) vi.findViewById(R.id.txtName);
			holder.txtDateTime = (TextView) vi.findViewById(R.id.txtDateTime);
			holder.txtPost = (TextView) vi.findViewById(R.id.txtPost);
			holder.txtGroupImageTitle = (TextView) vi.findViewById(R.id.txtGroupImageTitle);
			holder.txtGroupImageDescription  = (TextView) vi.findViewById(R.id.txtGroupImageDescription);
			holder.txtLikeCount  = (TextView) vi.findViewById(R.id.txtLike);
			holder.txtCommentCount  = (TextView) vi.findViewById(R.id.txtComment);
			holder.imgFbPostImage = (ImageView) vi.findViewById(R.id.fbPostImage);
			holder.imgVideoImage = (ImageView) vi.findViewById(R.id.fbVideoImage);
			holder.frameLayout = (FrameLayout) vi.findViewById(R.id.frameLayout);
			holder.imgPlayVideo = (ImageButton) vi.findViewById(R.id.btnPlayVideo);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		// Rows are recycled, so the current position is stored on the clickable views and read
		// back in their listeners instead of being captured once.
		holder.txtLikeCount.setTag(position);
		holder.txtCommentCount.setTag(position);
		holder.imgPlayVideo.setTag(position);
		
		// Profiles are searched first; a match sets nameFound, so later calls for this item skip
		// both searches.
		if (!list.get(position).isNameFound() && listProfileDetails != null && listProfileDetails.size() > 0) {
			for (int i = 0; i < listProfileDetails.size(); i++) {
				if (list.get(position).getSource_id().equalsIgnoreCase(listProfileDetails.get(i).getId())) {
					list.get(position).setNameFound(true);
					list.get(position).setName(listProfileDetails.get(i).getFirst_name() + " " + listProfileDetails.get(i).getLast_name());
					break;
				}
			}
		}
		
		// Groups are checked only when no profile matched.
		if (!list.get(position).isNameFound() && listGroupsDetails != null && listGroupsDetails.size() > 0) {
			for (int i = 0; i < listGroupsDetails.size(); i++) {
				String sourceID= "";
				// A source id containing "-" loses its first character before matching, e.g.
				// "-123" is compared as "123" against the group ids.
				if(list.get(position).getSource_id().contains("-")){
					sourceID = list.get(position).getSource_id().substring(1, list.get(position).getSource_id().length());
				} else {
					sourceID = list.get(position).getSource_id();
				}
				
				if (sourceID.equalsIgnoreCase(listGroupsDetails.get(i).getId())) {
					list.get(position).setNameFound(true);
					list.get(position).setName(listGroupsDetails.get(i).getName());
					break;
				}
			}
		}
		
		holder.txtName.setText(list.get(position).getName());
		// The date string must parse as a long; it is handed to BaseFragment.getTimeSpan for
		// display.
		holder.txtDateTime.setText(BaseFragment.getTimeSpan(Long.parseLong(list.get(position).getDate())));
		
		if (list.get(position).getText() != null && list.get(position).getText().length() > 0) {
			holder.txtPost.setVisibility(View.VISIBLE);
			holder.txtPost.setText(Html.fromHtml(list.get(position).getText()));
		} else{
			holder.txtPost.setVisibility(View.GONE);
		}
		
		// The date of the first row is stored in the application as the feed timestamp each time
		// that row is bound.
		if (position == 0) {
			((MyApplication) mContext.getApplicationContext()).setVkonTimestamp(list.get(position).getDate());
		}
        
		// Only the first attachment is shown; photo, video and link each get their own views, and
		// any other type is treated like no attachment.
		if (list.get(position).getAttachments() != null && list.get(position).getAttachments().size() > 0) {
			if (list.get(position).getAttachments().get(0).getType().equalsIgnoreCase("photo")) {
				holder.imgFbPostImage.setVisibility(View.VISIBLE);
				holder.txtGroupImageTitle.setVisibility(View.GONE);
				holder.imgVideoImage.setVisibility(View.GONE);
				holder.txtGroupImageDescription.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				imageLoader.DisplayImage(list.get(position).getAttachments().get(0).getPhoto().getPhoto_130(), holder.imgFbPostImage, R.drawable.fb_postimage_bg);
			} 	else if (list.get(position).getAttachments().get(0).getType().equalsIgnoreCase("video")) {
				// Videos use the separate video image inside the frame layout, which also holds
				// the play button, and show a title or description only when one is non-empty.
				holder.imgFbPostImage.setVisibility(View.GONE);
				holder.imgVideoImage.setVisibility(View.VISIBLE);
				holder.frameLayout.setVisibility(View.VISIBLE);
				imageLoader.DisplayImage(list.get(position).getAttachments().get(0).getVideo().getPhoto_130(), holder.imgVideoImage, R.drawable.fb_postimage_bg);
				if(list.get(position).getAttachments().get(0).getVideo().getTitle() != null && list.get(position).getAttachments().get(0).getVideo().getTitle().length() > 0){
					holder.txtGroupImageTitle.setVisibility(View.VISIBLE);
					holder.txtGroupImageTitle.setText(Html.fromHtml(list.get(position).getAttachments().get(0).getVideo().getTitle()));
				} else{
					holder.txtGroupImageTitle.setVisibility(View.GONE);
				}
				
				if(list.get(position).getAttachments().get(0).getVideo().getDescription() != null && list.get(position).getAttachments().get(0).getVideo().getDescription().length() > 0){
					holder.txtGroupImageDescription.setVisibility(View.VISIBLE);
					holder.txtGroupImageDescription.setText(Html.fromHtml(list.get(position).getAttachments().get(0).getVideo().getDescription()));
				} else {
					holder.txtGroupImageDescription.setVisibility(View.GONE);
				}
			} else if (list.get(position).getAttachments().get(0).getType().equalsIgnoreCase("link")) {
				// Links reuse the post image view for image_src, with optional title and
				// description below it.
				holder.imgFbPostImage.setVisibility(View.VISIBLE);
				
				if(list.get(position).getAttachments().get(0).getLink().getTitle() != null && list.get(position).getAttachments().get(0).getLink().getTitle().length() > 0){
					holder.txtGroupImageTitle.setVisibility(View.VISIBLE);
					holder.txtGroupImageTitle.setText(Html.fromHtml(list.get(position).getAttachments().get(0).getLink().getTitle()));
				} else{
					holder.txtGroupImageTitle.setVisibility(View.GONE);
				}
				
				if(list.get(position).getAttachments().get(0).getLink().getDescription() != null && list.get(position).getAttachments().get(0).getLink().getDescription().length() > 0){
					holder.txtGroupImageDescription.setVisibility(View.VISIBLE);
					holder.txtGroupImageDescription.setText(Html.fromHtml(list.get(position).getAttachments().get(0).getLink().getDescription()));
				} else {
					holder.txtGroupImageDescription.setVisibility(View.GONE);
				}
				
				holder.imgVideoImage.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				imageLoader.DisplayImage(list.get(position).getAttachments().get(0).getLink().getImage_src(), holder.imgFbPostImage, R.drawable.fb_postimage_bg);
			} else {
				// Besides hiding the views, the post image is reset to the placeholder so a
				// recycled row does not keep an earlier post's picture.
				holder.imgFbPostImage.setVisibility(View.GONE);
				holder.imgVideoImage.setVisibility(View.GONE);
				holder.frameLayout.setVisibility(View.GONE);
				holder.txtGroupImageTitle.setVisibility(View.GONE);
				holder.txtGroupImageDescription.setVisibility(View.GONE);
				holder.imgFbPostImage.setImageResource(R.drawable.fb_postimage_bg);
			}
		} else {
			holder.imgFbPostImage.setVisibility(View.GONE);
			holder.imgVideoImage.setVisibility(View.GONE);
			holder.frameLayout.setVisibility(View.GONE);
			holder.txtGroupImageTitle.setVisibility(View.GONE);
			holder.txtGroupImageDescription.setVisibility(View.GONE);
			holder.imgFbPostImage.setImageResource(R.drawable.fb_postimage_bg);
		}
		
		// The like count arrives as a string; for example "3" shows "3 Likes", while "0" hides the
		// view.
		if(Integer.parseInt(list.get(position).getLikes().getCount()) > 0){
			holder.txtLikeCount.setVisibility(View.VISIBLE);
			holder.txtLikeCount.setText(list.get(position).getLikes().getCount() + " Likes");
		} else{
			holder.txtLikeCount.setVisibility(View.GONE);
		}
		
		// The comment link shows only when can_post is 1; with a count of 0 it reads "Comment"
		// instead of "0 Comments".
		if(Integer.parseInt(list.get(position).getComments().getCan_post()) == 1){
			holder.txtCommentCount.setVisibility(View.VISIBLE);
			if(Integer.parseInt(list.get(position).getComments().getCount()) > 0){
				holder.txtCommentCount.setText(list.get(position).getComments().getCount() + " Comments");
			} else{
				holder.txtCommentCount.setText("Comment");
			}
		} else{
			holder.txtCommentCount.setVisibility(View.GONE);
		}
		
		holder.txtCommentCount.setOnClickListener(new View.OnClickListener() {
			
			// Starts a fresh comment load for the tapped post, or shows the connection message
			// when offline.
			@Override
			public void onClick(View v) {
				commentIndex = Integer.parseInt(v.getTag().toString());
				if (((BaseActivity) mContext).CheckConnectivity()) {
					vkonGetPostCommentsDetailParser.clear();
					vkonGroupDetails.clear();
					vkonProfileDetails.clear();
					// Offset 0 requests the first page; need_likes and extended are sent with
					// every comment request.
					vkonCommentURl = vkonCommentPrefixURl +"&owner_id=" +list.get(commentIndex).getSource_id()+ "&post_id=" +list.get(commentIndex).getPost_id()+ "&need_likes=1&extended=1&offset=0";
					commentCounter = 0;
					new GetWallCommentsTask().execute();
				} else {
					((BaseActivity) mContext).showConnectionMessage();
				}
			}
		});
		
		
		return vi;
	}
	
	
	/**
	 * Builds and shows the comment dialog for the post at commentIndex and wires its close, send,
	 * refresh and paging actions; it is called from GetWallCommentsTask after the first page
	 * arrives.
	 */
	protected void ShowCommentListInPopUp() {
		dialog = new Dialog(mContext);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The dialog cannot be cancelled, so the close button is the path that clears
		// isDialogShown.
		dialog.setCancelable(false);
		isDialogShown = true;
		View dialogView = inflater.inflate(R.layout.dialog_with_listview, null);
        txtHeader = (TextView) dialogView.findViewById(R.id.txtVkonCommentHeader);
        txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setTextColor(mContext.getResources().getColor(R.color.vkonFriends));
        FrameLayout frameLayout = (FrameLayout) dialogView.findViewById(R.id.frameLayout);
        frameLayout.setVisibility(View.VISIBLE);
        txtWriteaComment = (EditText) dialogView.findViewById(R.id.txtWriteComment);
        // Looks up the platform title divider by name so it can be made transparent. Themes
        // whose dialog title has no divider (as on newer platforms) leave it null.
        int divierId = dialog.getContext()
                .getResources()
                .getIdentifier("android:id/titleDivider",
                        null, null);
        View divider = dialog.findViewById(divierId);
        if (divider != null)
            divider.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		ImageButton btnClose = (ImageButton) dialogView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any pull-to-refresh spinner is stopped before dismissing so the list does not
				// keep animating.
				listComments.onRefreshComplete();
				isDialogShown = false;
				dialog.dismiss();
			}
		});
		
        Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
        btnSend.setVisibility(View.VISIBLE);
        btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text sends nothing; otherwise the text goes through Uri.encode, e.g. "hi
				// there" becomes "hi%20there".
				if(txtWriteaComment.getText().toString().length() > 0){
					if(((BaseActivity)mContext).CheckConnectivity()){
						((BaseActivity)mContext).hideSoftKeyBoard(txtWriteaComment);
						vkonPostCommentURl = vkonPostCommentPrefixURl+"&owner_id="+list.get(commentIndex).getSource_id()+"&post_id="+list.get(commentIndex).getPost_id()+"&text="+Uri.encode(txtWriteaComment.getText().toString());
						new VkonPostCommentTask().execute();
					} else{
						((BaseActivity)mContext).hideSoftKeyBoard(txtWriteaComment);
						((BaseActivity)mContext).showConnectionMessage();
					}
				}
			}
		});
        
        // The header shows the count held on the post item, which VkonPostCommentTask raises by
        // one after each successful send.
        if (Integer.parseInt(list.get(commentIndex).getComments().getCount()) > 0) {
        	txtHeader.setText(list.get(commentIndex).getComments().getCount() + " Comments");
        } else {
        	txtHeader.setText("0 Comments");
        }
        
        listComments = (PullToRefreshListView) dialogView.findViewById(R.id.lstAddress);
        // The adapter is given the same three lists this class fills, and is notified after each
        // fetch adds to them.
        vkonCommentAdapter = new VkonCommentAdapter(mContext, vkonGetPostCommentsDetailParser, vkonProfileDetails, vkonGroupDetails);
        listComments.setAdapter(vkonCommentAdapter);
        
      
        listComments.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> arg0) {
				if(((BaseActivity) mContext).CheckConnectivity()){
					// The lists are cleared and the adapter notified right away, so the old
					// comments vanish before page 0 is fetched again.
					vkonGetPostCommentsDetailParser.clear();
					vkonGroupDetails.clear();
					vkonProfileDetails.clear();
					vkonCommentAdapter.notifyDataSetChanged();
					vkonCommentURl = vkonCommentPrefixURl +"&owner_id=" +list.get(commentIndex).getSource_id()+ "&post_id=" +list.get(commentIndex).getPost_id()+ "&need_likes=1&extended=1&offset=0";
					((BaseActivity) mContext).progressBar.setVisibility(View.VISIBLE);
					commentCounter = 0;
					new GetWallCommentsTask().execute();
				} else{
					// Offline, the spinner is stopped after a short delay through
					// updateCommentListView.
					updateCommentListView();
					((BaseActivity) mContext).showConnectionMessage();
				}
			}
		});
        
        listComments.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (((BaseActivity) mContext).CheckConnectivity()) {
					
					// Fetches more only while fewer comments are loaded than the post's count;
					// with a count of 25 and 10 loaded, 10 <= 24 holds and offset 10 is requested.
					if((vkonGetPostCommentsDetailParser.size()) <= (Integer.parseInt(list.get(commentIndex).getComments().getCount())-1)){
						// The counter is 0 after a first load, so the first extra page asks for
						// offset 10, the next for 20.
						commentCounter = commentCounter + 10;
						vkonCommentURl = vkonCommentPrefixURl +"&owner_id=" +list.get(commentIndex).getSource_id()+ "&post_id=" +list.get(commentIndex).getPost_id()+ "&need_likes=1&extended=1&offset="+commentCounter;
						((BaseActivity) mContext).progressBar.setVisibility(View.VISIBLE);
						new GetWallCommentsTask().execute();
					}
				} else {
					updateCommentListView();
					((BaseActivity) mContext).showConnectionMessage();
				}
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogname) {
				dialogname.dismiss();
			}
		});

		dialog.setContentView(dialogView);
		dialog.show();

	}
	
	public void updateCommentListView() {
		 
        // Creates the handler on the calling thread and runs runnableComment once after one
        // second.
        handler = new Handler();
        handler.postDelayed(runnableComment, 1000);
    }
	
	/**
	 * Stops the refresh spinner and, if the list still reports refreshing, tries again every
	 * second until it stops.
	 */
	Runnable runnableComment = new Runnable() {
		 
        @Override
        public void run() {
            listComments.onRefreshComplete();
 
            if(listComments.isRefreshing()){
                // 1 second
                handler.postDelayed(this, 1000);
            }
        }
    };
	

	/**
	 * Runs one comment request against vkonCommentURl and merges the page into the dialog's lists
	 * on the UI thread.
	 */
	private class GetWallCommentsTask extends AsyncTask<String, Void, VkonGetPostCommentsParserItems> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// While the dialog is open, its own spinner shows progress, so the activity's progress
			// bar is shown only for the first load.
			if(!isDialogShown){
				((BaseActivity) mContext).progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected VkonGetPostCommentsParserItems doInBackground(String... arg0) {
			GsonParser gsonParser = new GsonParser();
			VkonGetPostCommentsParser mObject = new VkonGetPostCommentsParser();
			List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
			// The URL is read from the field at this point, so callers must set it before execute.
			mObject = (VkonGetPostCommentsParser) gsonParser.getFacebookData(vkonCommentURl, mNameValuePairs, mObject);
			return mObject.getResponse();
		}

		@Override
		protected void onPostExecute(VkonGetPostCommentsParserItems result) {
			super.onPostExecute(result);
			
			// Results are applied only while the drawer item still matches the vkon string
			// resource; in every case the activity's progress bar is hidden afterwards.
			if (((MyApplication) mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.vkon))) {

				if (result != null) {
					if (result.getItems() != null && result.getItems().size() > 0) {
						// Profiles and groups are appended with the items so the comment adapter
						// can name each comment's author.
						vkonGetPostCommentsDetailParser.addAll(result.getItems());
						vkonProfileDetails.addAll(result.getProfiles());
						vkonGroupDetails.addAll(result.getGroups());
					} 
					
					// The first result opens the dialog, which creates listComments; later results
					// only notify the comment adapter.
					if(!isDialogShown){
						ShowCommentListInPopUp();
					} else {
						vkonCommentAdapter.notifyDataSetChanged();
					}
					
					// Also ends a pull-to-refresh, and notifies this adapter so the post rows are
					// redrawn.
					listComments.onRefreshComplete();
					notifyDataSetChanged();
				} else{
					// A null result can arrive before the dialog exists, when listComments is
					// still null; the dialog is then opened empty.
					if(listComments != null){
						listComments.onRefreshComplete();
					}
					
					if(!isDialogShown){
						ShowCommentListInPopUp();
					}
				}
			}

			((BaseActivity) mContext).progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends a new comment through vkonPostCommentURl and, on success, reloads the comment list
	 * from the first page.
	 */
	private class VkonPostCommentTask extends AsyncTask<String, Void, VkonProfileDetailParser> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActivity) mContext).progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected VkonProfileDetailParser doInBackground(String... arg0) {
			GsonParser gsonParser = new GsonParser();
			VkonProfileParser mObject = new VkonProfileParser();
			List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
			// The reply is parsed into VkonProfileParser; its response is checked for a comment id
			// to tell success.
			mObject = (VkonProfileParser) gsonParser.getFacebookData(vkonPostCommentURl, mNameValuePairs, mObject);
			return mObject.getResponse();
		}

		@Override
		protected void onPostExecute(VkonProfileDetailParser result) {
			super.onPostExecute(result);
			
			if (((MyApplication) mContext.getApplicationContext()).currentDrawerItem.equalsIgnoreCase(mContext.getResources().getString(R.string.vkon))) {
				// A non-null comment id means the comment was stored; the input is cleared and the
				// lists reset for a full reload.
				if (result != null && result.getComment_id() != null) {
					txtWriteaComment.setText("");
					vkonGetPostCommentsDetailParser.clear();
					vkonGroupDetails.clear();
					vkonProfileDetails.clear();
					vkonCommentURl = vkonCommentPrefixURl +"&owner_id=" +list.get(commentIndex).getSource_id()+ "&post_id=" +list.get(commentIndex).getPost_id()+ "&need_likes=1&extended=1&offset=0";
					commentCounter = 0;
					// The count on the post item is raised by one locally, e.g. "4" becomes "5",
					// and the header is updated from it.
					list.get(commentIndex).getComments().setCount(String.valueOf(Integer.parseInt(list.get(commentIndex).getComments().getCount())+1));
					if (Integer.parseInt(list.get(commentIndex).getComments().getCount()) > 0) {
			        	txtHeader.setText(list.get(commentIndex).getComments().getCount() + " Comments");
			        } else {
			        	txtHeader.setText("0 Comments");
			        }
					// The progress bar stays visible here; the reload hides it when it finishes.
					new GetWallCommentsTask().execute();
					
				} else {
					((BaseActivity) mContext).progressBar.setVisibility(View.GONE);
					// On failure the typed text is discarded and no reload starts.
					txtWriteaComment.setText("");
				}
			} else {
				((BaseActivity) mContext).progressBar.setVisibility(View.GONE);
			}
		}
	}
}
