/*
 * Binds a list of Twitter timeline statuses to list rows and lets each row start three network
 * actions through AsyncTasks: showing a popup of the status's retweets, toggling its favourite,
 * and retweeting it. getView fills a row from the status, or from the retweeted status it carries,
 * and stores the row's position in the tags of its clickable views. The click listeners copy that
 * tag into adapter fields, which the tasks then read. The favourite and retweet tasks replace the
 * row's status with the one returned and re-render. The retweets task appends pages to an array
 * shared with the popup's own adapter and creates the popup on its first non-empty result, with
 * paging state held in the fields first and min_val.
 */
package com.dorvaza.mysio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvaza.mysio.lazylist.ImageLoader;
import com.dorvaza.mysio.main.BaseActivity;
import com.dorvaza.mysio.main.BaseFragment;
import com.dorvaza.mysio.main.MyApplication;
import com.dorvaza.mysio.parser.twitter.TwitterFavouritsCreatedParser;
import com.dorvaza.mysio.parser.twitter.TwitterRetweetdCreatedParser;
import com.dorvaza.mysio.parser.twitter.TwitterRetweetsParser;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Home_TimeLine;
import com.dorvaza.mysio.pojo.twitter.POJO_Twitter_Retweets_Detail;
import com.dorvaza.social.fragments.R;

import java.util.ArrayList;
import java.util.Collections;

public class TwitterTweetsAdapter extends BaseAdapter {
	
/**
 * Replaced in the constructor by the caller's list, so rows written here by the tasks also change
 * the caller's list.
 */
private ArrayList<POJO_Twitter_Home_TimeLine> list=new ArrayList<POJO_Twitter_Home_TimeLine>();
private Context mcontext;
/**
 * Smallest retweet id of the last page minus one, used as max_id for the next page. It is null
 * before any fetch, and 0 after an empty page, which stops paging on scroll.
 */
private Long min_val;
/**
 * This and listretweet, retweetAdapter and alertDialog are set only by ShowRetweetPopUp and stay
 * null until the popup has been created.
 */
private TextView txtNoRecords;
private PullToRefreshListView listretweet;
/**
 * Position of the last tapped retweet button. The task copies it when made, so it keeps the row
 * tapped for it.
 */
private int retweetbtnpossition=0;
private TwitterRetweetdCreatedParser retweetcreateParse;
private TwitterFavouritsCreatedParser favourateParse;
/**
 * Position of the last tapped favourite row, copied by GetfavourateDetail in the same way.
 */
private int favouratepossition=0;
/**
 * Backing list of the retweets popup; TwitterRetweetsAdapter is built on this same instance, so
 * appends here show up after its notifyDataSetChanged.
 */
public ArrayList< POJO_Twitter_Retweets_Detail > twitterretweetDataArray=new  ArrayList< POJO_Twitter_Retweets_Detail >();
private LayoutInflater inflater ;
private TwitterRetweetsAdapter retweetAdapter;
/**
 * False means the next GetRetweetDetail fetches the first page without max_id. The first result
 * sets it true, and a tap on a row's retweets, refresh or close sets it false again.
 */
private Boolean first=false;
/**
 * Row whose retweets are fetched; GetRetweetDetail reads it at run time instead of copying it,
 * unlike the other two position fields.
 */
private int retweetposition=0;
private TwitterRetweetsParser retwetParser;
private String retweetsurl;
private AlertDialog alertDialog;
/**
 * True while the retweets popup is open; it stops a second popup and hides the full-screen
 * progress bar for popup refreshes.
 */
private boolean isDialogShown=false;
private final ImageLoader imageLoader;

public TwitterTweetsAdapter(Context context,ArrayList<POJO_Twitter_Home_TimeLine> twitterList) {

	// The reference is kept, not copied, and getCount and getView read its size and items
	// directly.
	this.list=twitterList;
    this.mcontext=context;
    inflater = LayoutInflater.from(mcontext);
    this.imageLoader=new ImageLoader(mcontext);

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
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

     @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
            ViewHolder holder;
            // A recycled row already has its ViewHolder as its tag, so the findViewById lookups
            // run once per inflated row.
            if(convertView==null)
            {
                holder= new ViewHolder();
                convertView = inflater.inflate(R.layout.twitter_home_row, null);
                holder.imgpolls=(ImageView)convertView.findViewById(R.id.imgpolls);
                holder.txt_description=(TextView) convertView.findViewById(R.id.txt_description);
                holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_tagline=(TextView) convertView.findViewById(R.id.txt_tagline);
                holder.txt_time=(TextView) convertView.findViewById(R.id.txt_time);
                holder.txt_reetweet=(TextView) convertView.findViewById(R.id.txt_reetweet);
                holder.txt_reetweetCount=(TextView) convertView.findViewById(R.id.txt_reetweetCount);
                holder.txt_favourite=(TextView) convertView.findViewById(R.id.txt_favourite);
                holder.txt_Favourites_count=(TextView) convertView.findViewById(R.id.txt_Favourites_count);
                holder.btn_retweet=(ImageButton) convertView.findViewById(R.id.btn_retweet);
                holder.btn_favourites=(ImageButton) convertView.findViewById(R.id.btn_favourites);
                holder.img_view=(ImageView) convertView.findViewById(R.id.img_view);
                holder.txtretweeted=(TextView) convertView.findViewById(R.id.txtretweeted);
                holder.txt_location=(TextView) convertView.findViewById(R.id.txt_location);
                holder.ll_favourites=(LinearLayout) convertView.findViewById(R.id.ll_favourites);
                holder.ll_reetweet=(LinearLayout) convertView.findViewById(R.id.ll_reetweet);
                holder.rl_retweets=(RelativeLayout) convertView.findViewById(R.id.rl_retweets);
              
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder) convertView.getTag();
            }
            
            
            // Positions go into view tags because rows are recycled; the listeners parse the tag
            // on each click, and every bind overwrites it with the current row.
            holder.rl_retweets.setTag(position);   
            holder.ll_reetweet.setTag(position);
            holder.ll_favourites.setTag(position);
            holder.btn_favourites.setTag(position);
            holder.btn_retweet.setTag(position);
            
            // The outer status's retweet count is a string, and "0" disables the retweets area, so
            // no popup fetch starts for it.
            if ( list.get(position).getRetweet_count().equalsIgnoreCase("0")) {
				holder.rl_retweets.setEnabled(false);
			}else{
				holder.rl_retweets.setEnabled(true);
			}
            
            
            // -------------------Create_at_date-------------------//
            if (list.get(position).getRetweetdata()!=null) {
            	// For a retweet row each section shows the retweeted status's fields, and a null
            	// field there blanks the view instead of falling back to the outer status.
            	if (list.get(position).getRetweetdata().getRetweet_created_at()!=null) {
            		// BaseFragment turns the trimmed created_at string into the displayed time
            		// span.
            		holder.txt_time.setText(BaseFragment.getTwitterTimeSpan(list.get(position).getRetweetdata().getRetweet_created_at().toString().trim()));
				}else{
					holder.txt_time.setText("");
				}
			}else{
				holder.txt_time.setText(BaseFragment.getTwitterTimeSpan(list.get(position).getCreated_at().toString().trim()));
			}
            // The location line is hidden unless the place name is non-null and non-empty.
            if (list.get(position).getPlace_full_name()!=null && list.get(position).getPlace_full_name().length()>0) {
            	
				holder.txt_location.setVisibility(View.VISIBLE);
				holder.txt_location.setText(list.get(position).getPlace_full_name());
			}else{
				holder.txt_location.setVisibility(View.GONE);
				holder.txt_location.setText("");
			}
           
        // -------------------Retweet_text-------------------//
            if (list.get(position).getRetweetdata()!=null) {
				if (list.get(position).getRetweetdata().getRetweet_text()!=null) {
					
					// Tweet text goes through Html.fromHtml, so markup and entities in it are
					// rendered instead of shown raw.
					holder.txt_description.setText(Html.fromHtml(list.get(position).getRetweetdata().getRetweet_text()));
					// The label names the outer status's user, the account that made the retweet,
					// while txt_name below shows the original author.
					holder.txtretweeted.setText(list.get(position).getUser_name().toString()+"  "+"retweeted");
					holder.txtretweeted.setVisibility(View.VISIBLE);
				}else{
					holder.txt_description.setText("");
					holder.txtretweeted.setVisibility(View.GONE);
				}
			}else{
				holder.txt_description.setText(Html.fromHtml(list.get(position).getText()));
				holder.txtretweeted.setVisibility(View.GONE);
			}
         // ------------------Retweet_name-----------------------//
            if (list.get(position).getRetweetdata()!=null) {
				if (list.get(position).getRetweetdata().getRetweet_user_name()!=null) {				
					holder.txt_name.setText(list.get(position).getRetweetdata().getRetweet_user_name());
				}else{
					holder.txt_name.setText("");
				}
			}else{
				holder.txt_name.setText(list.get(position).getUser_name());
			}
            
        // --------------------Retweet_screen_name---------------------//
            if (list.get(position).getRetweetdata()!=null) {
				if (list.get(position).getRetweetdata().getRetweet_user_screen_name()!=null) {				
					holder.txt_tagline.setText(list.get(position).getRetweetdata().getRetweet_user_screen_name());
				}else{
					holder.txt_tagline.setText("");
				}
			}else{
				holder.txt_tagline.setText(list.get(position).getUser_screen_name());
			}
            
	 // ------------------Retweet_Count-----------------    
           
            if (list.get(position).getRetweetdata()!=null) {
            	if (list.get(position).getRetweetdata().getRetweet_retweet_count()!=null) {
            		
            		holder.txt_reetweetCount.setText(list.get(position).getRetweetdata().getRetweet_retweet_count());
            	}else{
            		holder.txt_reetweetCount.setText("");
            	}
			}else{
				holder.txt_reetweetCount.setText(list.get(position).getRetweet_count());
			}
            
     //------------------Retweet_Favorite_Count-----------------   
            if (list.get(position).getRetweetdata()!=null) {
            	if (list.get(position).getRetweetdata().getRetweet_favorite_count()!=null) {
            		
            		holder.txt_Favourites_count.setText(list.get(position).getRetweetdata().getRetweet_favorite_count());
            	}else{
            		holder.txt_Favourites_count.setText("");
            	}
			}else{
				holder.txt_Favourites_count.setText(list.get(position).getFavorite_count());
			}
    // ------------------Retweet_button(Retweet_retweeted)---------------//
            
            if (list.get(position).getRetweetdata()!=null) {
            	if (list.get(position).getRetweetdata().getRetweet_retweeted()!=null  ) {
            		// The flags are strings, so "True" is matched ignoring case; any other value
            		// counts as not retweeted.
            		if (list.get(position).getRetweetdata().getRetweet_retweeted().equalsIgnoreCase("True")) {
						
            			holder.btn_retweet.setBackgroundResource(R.drawable.retweet_hover);
            			holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweeted_text));
            			holder.txt_reetweet.setText("Retweeted");
            			holder.ll_reetweet.setEnabled(false);
						
					}else {
						holder.btn_retweet.setBackgroundResource(R.drawable.retweet);
						holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
            			holder.txt_reetweet.setText("Retweet");
            			holder.ll_reetweet.setEnabled(true);
					}
				}
			}else {	
				 // ------------------Retweet_button(Retweeted)---------------//
				if (list.get(position).getRetweeted().equalsIgnoreCase("True")) {
					
					// Both branches give the same retweeted look, so the own-tweet check only
					// matters when the status is not yet retweeted.
					if (list.get(position).getUser_id_str().toString().equalsIgnoreCase(((MyApplication) mcontext.getApplicationContext()).getTwitterUserId())) {
	            		 holder.btn_retweet.setBackgroundResource(R.drawable.retweet_hover);
	            		 holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweeted_text));
	            		 holder.txt_reetweet.setText("Retweeted");
	            		 holder.ll_reetweet.setEnabled(false);
	            	}else {
	            		 holder.btn_retweet.setBackgroundResource(R.drawable.retweet_hover);
	            		 holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweeted_text));
	            		 holder.txt_reetweet.setText("Retweeted");
	            		 holder.ll_reetweet.setEnabled(false);
					}
				}
				else {
					 
	            	// The user's own tweets get the plain Retweet look but a disabled layout, so
	            	// they cannot be retweeted from here; other tweets stay tappable.
	            	if (list.get(position).getUser_id_str().toString().equalsIgnoreCase(((MyApplication) mcontext.getApplicationContext()).getTwitterUserId())) {
	            		 holder.btn_retweet.setBackgroundResource(R.drawable.retweet);
	            		 holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
	            		 holder.txt_reetweet.setText("Retweet");
	            		 holder.ll_reetweet.setEnabled(false);
	            	}else {
	            		 holder.btn_retweet.setBackgroundResource(R.drawable.retweet);
	            		 holder.txt_reetweet.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
	            		 holder.txt_reetweet.setText("Retweet");
	            		 holder.ll_reetweet.setEnabled(true);
					}
				
				}
			}
      //--------------------Favourite_button--------------------//
            
            
            if (list.get(position).getRetweetdata()!=null) {
				if (list.get(position).getRetweetdata().getRetweet_favorited()!=null) {
					if (list.get(position).getRetweetdata().getRetweet_favorited().equalsIgnoreCase("True")) {
						
						holder.btn_favourites.setBackgroundResource(R.drawable.star_full);
					    holder.txt_favourite.setTextColor(mcontext.getResources().getColor(R.color.twitter_unfavouriable_text));
					    holder.txt_favourite.setText("Unfavorite");
					}else {
						
						holder.btn_favourites.setBackgroundResource(R.drawable.star_full_blank);
					    holder.txt_favourite.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
					    holder.txt_favourite.setText("Favorite");
					}
				}
			}else {
				// Same string test as the retweeted flag: "True" in any case shows the full star
				// and offers Unfavorite.
				if (list.get(position).getFavorited().equalsIgnoreCase("True")) {
				
					holder.btn_favourites.setBackgroundResource(R.drawable.star_full);
				    holder.txt_favourite.setTextColor(mcontext.getResources().getColor(R.color.twitter_unfavouriable_text));
				    holder.txt_favourite.setText("Unfavorite");
				}
				else {
					holder.btn_favourites.setBackgroundResource(R.drawable.star_full_blank);
				    holder.txt_favourite.setTextColor(mcontext.getResources().getColor(R.color.twitter_retweet_text));
				    holder.txt_favourite.setText("Favorite");
				}
			}
         				// ------------------User_Images-----------------//
		    if (list.get(position).getRetweetdata()!=null) {
				if (list.get(position).getRetweetdata().getRetweet_user_profile_image_url()!=null) {
					
					imageLoader.DisplayImage(list.get(position).getRetweetdata().getRetweet_user_profile_image_url(), holder.imgpolls, R.drawable.profile_image_bg);
					
				}
			}else {
				imageLoader.DisplayImage(list.get(position).getProfile_image_url(), holder.imgpolls, R.drawable.profile_image_bg);
			}
         				// ------------------User_Media_Image_Url-----------------//
          // ------------------Retweet_Media_Images-----------------//
		    if (list.get(position).getRetweetdata()!=null) {
				if (list.get(position).getRetweetdata().getRetweetmediaData()!=null) {
					
					if (list.get(position).getRetweetdata().getRetweetmediaData().size() > 0) 
		            {
						// Every media item is loaded into the same single img_view, so the row has
						// only one view for media whatever the count.
						for (int j = 0; j < list.get(position).getRetweetdata().getRetweetmediaData().size(); j++) 
	                    {
	                        holder.img_view.setVisibility(View.VISIBLE);
	                       
	                        imageLoader.DisplayImage(list.get(position).getRetweetdata().getRetweetmediaData().get(j).getRetweet_media_url_https(), holder.img_view, R.drawable.fb_postimage_bg);
	                    }
		            } else 
		            {
		                holder.img_view.setVisibility(View.GONE);
		            }
				}
			}else{
				// The outer status's media list is sized without a null check, so it is expected
				// to be non-null when there is no retweet data.
				if (list.get(position).getData().size() > 0) 
	            {
					for (int i = 0; i < list.get(position).getData().size(); i++) 
	                {
	                    holder.img_view.setVisibility(View.VISIBLE);	                      	                      
	                    imageLoader.DisplayImage(list.get(position).getData().get(i).getMedia_url_https(), holder.img_view, R.drawable.fb_postimage_bg);
	                }
	            } else 
	            {
	                holder.img_view.setVisibility(View.GONE);
	            }
			}
		
		    
         
         //----------------------Retweet_Button--------------------------------//
      holder.rl_retweets.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the row index from the tag set during binding, not from the captured
				// position.
				retweetposition=Integer.parseInt(v.getTag().toString());
				// Each of the three actions is gated on BaseActivity.CheckConnectivity; without a
				// connection only showConnectionMessage runs and no task starts.
				if (((BaseActivity) mcontext).CheckConnectivity()) 
		        {
					// Retweets of a previously opened tweet are dropped first so lists from
					// different tweets do not mix, and this tweet's list starts at its first page.
					twitterretweetDataArray.clear();
					first=false;
					new GetRetweetDetail().execute();
			     }else {
				((BaseActivity) mcontext).showConnectionMessage();
					 }
				
			}
		});
     //--------------------Favourites_Button(favourited)------------------------//
      holder.ll_favourites.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The field is set before the task is constructed, and the task copies it when
				// made, so the copy is this row.
				favouratepossition = Integer.parseInt(v.getTag().toString());
				
			    if (((BaseActivity) mcontext).CheckConnectivity())
			    {
					new GetfavourateDetail().execute();
				}
			    else 
		           {
		           	((BaseActivity) mcontext).showConnectionMessage();	
		           }
				
			}
		});
      //---------------------Retweeted_Button(retweeted)-------------------------//
      holder.ll_reetweet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Set before constructing GetRetweetCreatedDetail, whose field initializer copies
				// it.
				retweetbtnpossition=Integer.parseInt(v.getTag().toString());
				
			   if (((BaseActivity) mcontext).CheckConnectivity()) 
		        {
					
					new GetRetweetCreatedDetail().execute();
			     }else {
				((BaseActivity) mcontext).showConnectionMessage();
					 }
				
			}
		});
      return convertView;
      
    
}
  
  //-------------Pop_UP_on_Retweet_Button-----------------------------//
  public void ShowRetweetPopUp(final Context m_act) {

	  // Builds and shows the retweets dialog, wiring its close button, pull-to-refresh and
	  // scroll-to-end paging to the same shared array and GetRetweetDetail task. It is called from
	  // GetRetweetDetail once the first non-empty page has already been added.
	  LayoutInflater layoutInflater = LayoutInflater.from(m_act);
	    View promptView = layoutInflater.inflate(R.layout.twitter_retweet_dialog_listview, null);
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_act);
	    alertDialogBuilder.setView(promptView);
	    // Not cancelable, so the close button is the only way out, and it also resets
	    // isDialogShown and first.
	    alertDialogBuilder.setCancelable(false);

	    TextView txt_title = (TextView) promptView.findViewById(R.id.txtLikesHeader);
	    txt_title.setText("RETWEETS");
	   
	  
	    txtNoRecords = (TextView) promptView.findViewById(R.id.txtNoRecords); 
	    listretweet= (PullToRefreshListView) promptView.findViewById(R.id.lstrewttes);
	    ImageButton btnclose=(ImageButton) promptView.findViewById(R.id.btnClose);
	    btnclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				isDialogShown=false;
				alertDialog.dismiss();
				first =false;
				
			}
		});
	    // The popup adapter wraps the shared array itself, so the task's later addAll plus
	    // notifyDataSetChanged fills the list.
	    retweetAdapter=new TwitterRetweetsAdapter(mcontext, twitterretweetDataArray);	
	    listretweet.setAdapter(retweetAdapter);
	    listretweet.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

	        @Override
	        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	            if (((BaseActivity) mcontext).CheckConnectivity()) 
	            {
	            	
	                // A refresh restarts from the first page: the flag drops max_id, and the array
	                // is cleared and redrawn before the new fetch.
	                first = false;

	                txtNoRecords.setVisibility(View.GONE);
	                twitterretweetDataArray.clear();
	                retweetAdapter.notifyDataSetChanged();
	                new GetRetweetDetail().execute();

	            } else {
	                ((BaseActivity) mcontext).showConnectionMessage();
	            }
	        }
	    });

	    listretweet.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	        @Override
	        public void onLastItemVisible() {
	            // Paging continues only while min_val is positive; it is null before any fetch and
	            // 0 after an empty page, and both cases stop it here.
	            if ((min_val != null && min_val > 0)) 
	            {
	                if (((BaseActivity) mcontext).CheckConnectivity()) {
	                	((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
	                    new GetRetweetDetail().execute();
	                } else {
	                    ((BaseActivity) mcontext).showConnectionMessage();
	                }
	            }
	        }
	    });
	    // Set before show so that later GetRetweetDetail runs append to this dialog and skip the
	    // full-screen progress bar.
	    isDialogShown=true;
	    alertDialog = alertDialogBuilder.create();
	    alertDialog.show();

      

	}
  
  
  
	 /**
	  * Caches one row's views so recycled rows skip the view lookups; it is stored as the row
	  * view's tag.
	  */
	 public class ViewHolder
	    {
	       ImageView imgpolls,img_view;TextView txt_description,txt_name,txt_tagline,txt_time,txt_reetweet,txt_reetweetCount,txt_favourite,txt_Favourites_count,txtretweeted,txt_location;ImageButton btn_retweet,btn_favourites;
	       RelativeLayout rl_retweets;
	       LinearLayout ll_favourites,ll_reetweet;
	    }
	  
	  
	  /**
	   * Fetches one page of up to 10 retweets for the status at retweetposition and feeds the
	   * popup. It uses no max_id while first is false and max_id = min_val afterwards, so
	   * successive runs walk to older retweets.
	   */
	  public class GetRetweetDetail extends AsyncTask<String, Void, ArrayList<POJO_Twitter_Retweets_Detail>> {

			String id;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
					// Popup refreshes have their own pull indicator, so the activity's progress
					// bar is only shown before the popup exists.
					if(!isDialogShown){
						((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
        			}
			}
			@Override
			protected ArrayList<POJO_Twitter_Retweets_Detail> doInBackground(String... params) {

				retwetParser = new TwitterRetweetsParser();
				
				// For a retweet row the retweets are those of the original status, so its id is
				// used instead of the outer one.
				if (list.get(retweetposition).getRetweetdata()!=null) {
					id=list.get(retweetposition).getRetweetdata().getRetweet_id_str();	
				}else {
					id=list.get(retweetposition).getId_str();	
				}

                if (first) {
                	retweetsurl= "https://api.twitter.com/1.1/statuses/retweets/"+id+".json?count=10&max_id="+String.valueOf(min_val);
				}else {
					retweetsurl= "https://api.twitter.com/1.1/statuses/retweets/"+id +".json?count=10";
				}
				
				
				// The parser performs the request with the activity context; its result may be
				// null or empty, and both are handled in onPostExecute.
				return retwetParser.getData(retweetsurl, mcontext);
			}

			@Override
			protected void onPostExecute(ArrayList<POJO_Twitter_Retweets_Detail> result) {
				super.onPostExecute(result);
				
				// Set before any check, so every later run, even after a failed one, asks for the
				// page below min_val until a tap, refresh or close resets it.
				first = true;
				
				// Results are applied only while the app's current drawer item equals the twitter
				// string; otherwise they are dropped, but the progress bar is still hidden below.
				if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem
						.equalsIgnoreCase(mcontext.getResources().getString(
								R.string.twitter))) {
					
					if (result != null && result.size() > 0) 
					{
						
						ArrayList<Long> tmplist=new ArrayList<Long>();
						
						for (int j = 0; j < result.size(); j++) {
							
							// Ids are parsed as long because they are returned as strings; a
							// non-numeric id would throw here.
							tmplist.add(Long.parseLong(result.get(j).getId_str()));
						}
						
						Long val=Collections.min(tmplist);
						// Example: page ids 905, 880 and 871 give a minimum of 871 and min_val
						// 870, so the next page asks for ids up to 870 and does not repeat 871.
						min_val=val-1;
						
						twitterretweetDataArray.addAll(result);
						
						// The popup is created only on the first non-empty page, after the results
						// are already in the shared array, so an empty first page opens no popup.
						if (!isDialogShown) {
						
						ShowRetweetPopUp(mcontext);
						
						}
                        txtNoRecords.setVisibility(View.GONE);
                        retweetAdapter.notifyDataSetChanged();
                        listretweet.onRefreshComplete();
						
					}else{
						// Zero ends scroll paging in the last-item listener of the popup.
						min_val=Long.valueOf(0);
						// The popup may not have been created yet
						if (listretweet!=null) {
							listretweet.onRefreshComplete();
							retweetAdapter.notifyDataSetChanged();
						}
					}
					}
				((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);
			}
		}
	  
	  
	  /**
	   * Favourites or unfavourites the status at the copied row position, then puts the status
	   * returned by the parser into that row and redraws. An error message from the parser is
	   * shown instead of changing the row.
	   */
	  public class GetfavourateDetail extends AsyncTask<String, Void, POJO_Twitter_Home_TimeLine> {

			String id,url;
			// The tapped row, kept by this task: a tap on another row meanwhile sets the adapter's field.
			int favouratepossition=TwitterTweetsAdapter.this.favouratepossition;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			protected POJO_Twitter_Home_TimeLine doInBackground(String... params) {

				favourateParse = new TwitterFavouritsCreatedParser();
				// The endpoint depends on the favorited flag the row shows, the retweeted status's
				// for a retweet: destroy when it is "True", create otherwise.
				if ((list.get(favouratepossition).getRetweetdata()!=null ? list.get(favouratepossition).getRetweetdata().getRetweet_favorited() : list.get(favouratepossition).getFavorited()).equalsIgnoreCase("True")) {
					url="https://api.twitter.com/1.1/favorites/destroy.json?id=";
				}else {
					url="https://api.twitter.com/1.1/favorites/create.json?id=";
				}
				
				if (list.get(favouratepossition).getRetweetdata()!=null) {
					// As with retweets, a retweet row acts on the original status, matching the
					// favorited flag used to choose the endpoint above.
					id=list.get(favouratepossition).getRetweetdata().getRetweet_id_str();	
				}else {
					id=list.get(favouratepossition).getId_str();	
				}
				
				
				return favourateParse.getData(url,id, mcontext);
			}

			@Override
			protected void onPostExecute(POJO_Twitter_Home_TimeLine result) {
				super.onPostExecute(result);
				
				if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem
						.equalsIgnoreCase(mcontext.getResources().getString(
								R.string.twitter))) 
				{
					if (result != null) 
				    {
						
						 if ((result.getErrors_message() != null && result
						 .getErrors_message().length() > 0))
						 {
						 ((BaseActivity) mcontext).showMessage(result
						 .getErrors_message().toString());	
						 }
						 else
						{
							// Swapping in the returned status is what flips the star and label on
							// the next bind, since getView reads those flags from the list item.
							list.set(favouratepossition, result);
						} 
					}
					
							
					// Called even for a null result, so the list redraws from its unchanged data.
					notifyDataSetChanged();
				}
					
				((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);
			}
		}

	  /**
	   * Retweets the status at the copied row position and replaces that row with the status the
	   * parser returns, or shows the parser's error message instead.
	   */
	  public class GetRetweetCreatedDetail extends AsyncTask<String, Void, POJO_Twitter_Home_TimeLine> {

			String id,url;
			// The tapped row, kept by this task: a tap on another row meanwhile sets the adapter's field.
			int retweetbtnpossition=TwitterTweetsAdapter.this.retweetbtnpossition;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				((BaseActivity) mcontext).progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			protected POJO_Twitter_Home_TimeLine doInBackground(String... params) {

				retweetcreateParse = new TwitterRetweetdCreatedParser();

				// The request URL is built only when the row's retweeted flag reads "false"
				// ignoring case; getView disables this layout for rows marked retweeted.
				if (list.get(retweetbtnpossition).getRetweetdata()!=null) {
					if (list.get(retweetbtnpossition).getRetweetdata().getRetweet_retweeted().equalsIgnoreCase("false")) {
						// For a retweet row the retweet is made of the original status id,
						// matching what the row displays.
						url = "https://api.twitter.com/1.1/statuses/retweet/"+list.get(retweetbtnpossition).getRetweetdata().getRetweet_id_str()+".json";
					}
				}else {
					if (list.get(retweetbtnpossition).getRetweeted().equalsIgnoreCase("false")) {
					url = "https://api.twitter.com/1.1/statuses/retweet/"+list.get(retweetbtnpossition).getId_str()+".json";
					}
				}
				
				return retweetcreateParse.getData(url, mcontext);
			}

			@Override
			protected void onPostExecute(POJO_Twitter_Home_TimeLine result) {
				super.onPostExecute(result);
				
				if (((MyApplication) mcontext.getApplicationContext()).currentDrawerItem
						.equalsIgnoreCase(mcontext.getResources().getString(
								R.string.twitter))) 
				{
					if (result != null) 
				    {
						
						 if ((result.getErrors_message() != null && result
						 .getErrors_message().length() > 0))
						 {
						 ((BaseActivity) mcontext).showMessage(result
						 .getErrors_message().toString());	
						 }
						 else
						{
							// The returned status takes the row's place, so the next bind shows
							// the Retweeted state from its flags.
							list.set(retweetbtnpossition, result);
						} 
					}
					
							
					// Runs whether or not the call succeeded, redrawing rows from the current
					// list.
					notifyDataSetChanged();
				}
					
				((BaseActivity) mcontext).progressBar.setVisibility(View.GONE);
			}
		}
	
}
