/*
 * Hosts a left navigation drawer of fourteen rows, whose positions map to one home entry, twelve
 * site fragments and a "more" fragment, and swaps fragments inside one container as rows are
 * tapped. A tap goes from DrawerItemClickListener to SelectFragmentMenu. That method either reuses
 * a fragment found by its tag through fragmentShow, or falls back to a per-site *FragmentDefault
 * method. The fallback may create the fragment through showFragment, send the user to
 * Authorization, or restore the previous row and show a no-connection dialog. The application
 * object's currentDrawerItem holds the tag of the site on screen and stops it being added twice,
 * while positionArray keeps a history of tapped positions. onCreate must build the action bar and
 * drawer before SelectFragment picks the first fragment from the "fragment" Intent extra.
 */
package com.dorvaza.mysio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaza.mysio.adapter.LeftDrawerAdapter;
import com.dorvaza.mysio.common.LeftDrawerPojo;
import com.dorvaza.social.fragments.FacebookFragment;
import com.dorvaza.social.fragments.FlickrFragment;
import com.dorvaza.social.fragments.GooglePlusFragment;
import com.dorvaza.social.fragments.Hi5Fragment;
import com.dorvaza.social.fragments.Home;
import com.dorvaza.social.fragments.Instagram;
import com.dorvaza.social.fragments.LinkedinFragment;
import com.dorvaza.social.fragments.More;
import com.dorvaza.social.fragments.MySpaceFragment;
import com.dorvaza.social.fragments.PinterestFragment;
import com.dorvaza.social.fragments.R;
import com.dorvaza.social.fragments.Tumblr;
import com.dorvaza.social.fragments.Twitter;
import com.dorvaza.social.fragments.Vkon;
import com.dorvaza.social.fragments.WehearitFragment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.scribe.model.Token;

/**
 * Extends ActionBarActivity so the support ActionBar and the support FragmentManager are
 * available; every fragment switch in this class goes through getSupportFragmentManager() into
 * R.id.frame_container.
 */
public class BaseActivity extends ActionBarActivity {
	
	/**
	 * These action bar views are static, so each run of setupActionBarTitle overwrites them with
	 * the views of the instance that ran it last; showFragment runs it again after every new
	 * fragment.
	 */
	public static ActionBar ab;
	public static ImageButton btnPost;
	public static TextView txtHeader;
	public static ProgressBar progressBar;
	public static ListView drawerList;
	public static RelativeLayout titleBG;
	public	static ImageView img_twitter;

	/**
	 * Static and package-visible; assigned in setDrawerListItem and used by every *FragmentDefault
	 * method to close the drawer, so it must be set before any selection runs.
	 */
	static DrawerLayout drawerLayout; 	//Main DrawerLayout Object
	/**
	 * Created in setDrawerListItem; onPostCreate, onConfigurationChanged and onOptionsItemSelected
	 * all dereference it, so setDrawerListItem must run in onCreate first.
	 */
	private ActionBarDrawerToggle btnDrawerView;	//Cusotm Object of 'ActionBarDrawerToggle' Class
	
	/**
	 * Read only by tumblrFragmentDefault; onCreate assigns it before SelectFragment, and drawer
	 * taps can only arrive after onCreate returns.
	 */
	private SharedPreferences settings;	//To get & store values in App preferences
	
	/**
	 * Each field holds the last instance this class created for that site; SelectFragmentMenu
	 * finds existing fragments through the FragmentManager by tag, not through these fields.
	 */
	public 	Twitter twitter;
	public 	Instagram instagramFragment;
	public Vkon vkon;
	public Tumblr tumblr;
	public	FacebookFragment facebookFragment;
	public	LinkedinFragment linkedinFragment;
	public	PinterestFragment pinterestFragment;
	public	GooglePlusFragment googlePlusFragment;
	public	MySpaceFragment mySpaceFragment;
	public	Hi5Fragment hi5Fragment;
	public	WehearitFragment wehearitFragment;
	public	FlickrFragment flickrFragment;
	public More more;

	//To Check Drawer is open or not
	boolean isDrawarOpen = false;	
	
	//ArrayList To Store Drawer Data (Contain; All Drawerlist Items & it's properties)
	private List<LeftDrawerPojo> leftDrawerArray = new ArrayList<LeftDrawerPojo>();
	
	//ArrayList to Store Drawer ListItem's Position
	ArrayList<Integer> positionArray = new ArrayList<Integer>();
	
	/**
	 * Built over leftDrawerArray itself, so a change to a row's selected or badge flags only shows
	 * once notifyDataSetChanged() is called on it.
	 */
	private LeftDrawerAdapter leftDrawerAdapter;
	
	//Boolean Value; Set TRUE when Back Button Pressed
	static boolean isBackPressed = false;

	//boolean to check whether Message Popup is current showing or not 	
	public boolean isMessageShowing = false;	
	/**
	 * Kept apart from isMessageShowing, so a connection dialog and a plain message dialog each
	 * allow one open copy on their own; both flags are read and written inside runOnUiThread
	 * blocks.
	 */
	public boolean isConnectionMessageShowing = false;			

	
	/**
	 * Order matters here: the drawer list and leftDrawerArray must exist before SelectFragment
	 * checks and marks a row, and settings must be read before any Tumblr check. A missing
	 * "fragment" extra gives 0, which starts Home and finishes this activity at once.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The leftdrawer layout supplies the drawer_layout, left_drawer and progressIndicator
		// views looked up later, and the frame_container that fragments are added to.
		setContentView(R.layout.leftdrawer);
		// Runs before setDrawerListItem, which uses getSupportActionBar() again and whose drawer
		// callbacks enable and disable btnPost, so btnPost has to be found first.
		setupActionBarTitle();
	
		setDrawerListItem();
		
		settings = getSharedPreferences(getResources().getString(R.string.MySioPref),MODE_PRIVATE);

		//To get the drawer position from the Intent to Select Respective Fragment
		int fragment=getIntent().getIntExtra("fragment", 0);
		// Example: an Intent with fragment=4 clears the Tumblr count and adds a new Tumblr
		// fragment with no token or connectivity check, while fragment=0 leaves this activity
		// straight away.
		SelectFragment(fragment);
	}

	//Shows the Fragment for the given drawer position on first start
	private void SelectFragment(int position) {
		// Position must be 0 to 13, the indexes filled by AddItemsToList; any other value matches
		// no branch, and the leftDrawerArray.get calls at the end throw. The position seeds
		// positionArray, the history that SelectFragmentMenu appends to and setDrawerListLastItem
		// pops from.
		drawerList.setItemChecked(position, true);
		//ADD ITEMS TO LIST (ADD POSITION)
		positionArray.add(position);
		
		// Home is a separate activity. CLEAR_TOP brings an existing Home instance to the top of
		// the task, all counters are reset and this activity finishes; the row-marking lines after
		// the if chain still run on the finishing instance.
		if(position==0){  //HOME FRAGMENT	
			Intent intent=new Intent(BaseActivity.this,Home.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			((MyApplication) getApplicationContext()).currentDrawerItem = "";
			clearAllCounters();
			finish();
			
		}else if(position==1){ //TWITTER FRAGMENT
			((MyApplication) getApplicationContext()).setTwitterNotificationCount("");
			// Unlike the tap path, the first fragment is created directly, with no connectivity,
			// token or expiry check, and currentDrawerItem is left unchanged for every site
			// position.
			twitter=new Twitter();
			showFragment(twitter, getResources().getString(R.string.twitter));				

		}else if(position==2){ //INSTAGRAM FRAGMENT
			((MyApplication) getApplicationContext()).setInstagramNotificationCount("");
			instagramFragment=new Instagram();
			showFragment(instagramFragment, getResources().getString(R.string.instagram));									
			
		}else if(position==3){ //VKON FRAGMENT	
			((MyApplication) getApplicationContext()).setVkonNotificationCount("");
			vkon=new Vkon();
			showFragment(vkon, getResources().getString(R.string.vkon));				
				
		}else if(position==4){ //TUMBLR FRAGMENT
			((MyApplication) getApplicationContext()).setTumblrNotificationCount("");
			tumblr=new Tumblr();
			showFragment(tumblr, getResources().getString(R.string.tumler));					
				
		}else if(position==5){ //FACEBOOK FRAGMENT
			// From this position on, no notification count is reset before the fragment is added;
			// only rows 1 to 4 have one.
			facebookFragment=new FacebookFragment();
			showFragment(facebookFragment, getResources().getString(R.string.facebook));												
			
		}else if(position==6){ //LINKEDIN FRAGMENT
			linkedinFragment=new LinkedinFragment();
			showFragment(linkedinFragment, getResources().getString(R.string.linkedin));												
			
		}else if(position==7){ //PINTEREST FRAGMENT		
			pinterestFragment=new PinterestFragment();
			showFragment(pinterestFragment, getResources().getString(R.string.pinterest));															
			
		}else if(position==8){ //GOOGLE+ FRAGMENT	
			googlePlusFragment=new GooglePlusFragment();
			showFragment(googlePlusFragment, getResources().getString(R.string.googleplus));												
			
		}else if(position==9){ //MYSPACE FRAGMENT	
			mySpaceFragment=new MySpaceFragment();
			showFragment(mySpaceFragment, getResources().getString(R.string.myspace));												
	
		}else if(position==10){ //HI5 FRAGMENT
			hi5Fragment=new Hi5Fragment();
			showFragment(hi5Fragment, getResources().getString(R.string.hi5));						
			
		}else if(position==11){ //WEHEARIT FRAGMENT
			wehearitFragment=new WehearitFragment();
			showFragment(wehearitFragment, getResources().getString(R.string.wehearit));															
			
		}else if(position==12){ //FLICKR FRAGMENT
			flickrFragment=new FlickrFragment();
			showFragment(flickrFragment, getResources().getString(R.string.flickr));															

		}
		else if(position==13)
		{ //more FRAGMENT
			more=new More();
			// The "more" fragment uses a literal tag rather than a string resource;
			// SelectFragmentMenu, moreFragmentDefault, setDrawerListLastItem and onResume all
			// depend on that same literal.
			showFragment(more, "more");
			
		}
		// Runs for every position, including 0 after finish(); it sets only this row's selected
		// flag, and no other row is touched here.
		leftDrawerArray.get(position).setSelected(true);		
		// The count of the site opened first was cleared above, so its row shows no badge either.
		leftDrawerArray.get(position).setBadge(false);
		leftDrawerArray.get(position).setBadgeCounter("");
	}

	//Handles a drawer item click: shows the existing Fragment or creates the Respective Fragment
	private void SelectFragmentMenu(int position) {
		
		// Each branch clears the row's badge where the row has a counter and moves the selected
		// flag with setDrawerSelection. It then either shows the fragment already added under that
		// row's tag, or hands off to the matching *FragmentDefault method, which decides whether
		// to create one.
		FragmentManager fragmentManager = getSupportFragmentManager();

		//ADD ITEMS TO LIST (ADD POSITION/Element)
		if(positionArray!=null && positionArray.size()>0){
			// Appends the tapped position only when it differs from the last entry, so repeated
			// taps on one row do not grow the history. Example: history [1], a tap on 5 and then
			// on 5 again gives [1, 5]. An empty list is never appended to here, so SelectFragment
			// must have seeded it.
			int i=positionArray.get(positionArray.size()-1);
			if(i!=position){
				positionArray.add(position);
			}
		}
		
		// Same exit path as position 0 in SelectFragment, except that row 0 is also marked and the
		// list redrawn before finish(); clearAllCounters empties currentDrawerItem again.
		if(position==0){  //HOME FRAGMENT	
			Intent intent=new Intent(BaseActivity.this,Home.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			((MyApplication) getApplicationContext()).currentDrawerItem = "";
			setDrawerSelection(0);
			leftDrawerAdapter.notifyDataSetChanged();
			clearAllCounters();
			finish();		

		}else if(position==1){ //TWITTER FRAGMENT
			// findFragmentByTag finds a fragment only if showFragment added one under the same
			// string resource to this activity's manager. The counter and badge are cleared before
			// the lookup result is used, so they stay cleared even when the switch later fails
			// offline.
			Fragment twitter = fragmentManager.findFragmentByTag(getResources().getString(R.string.twitter));
			((MyApplication) getApplicationContext()).setTwitterNotificationCount("");
			leftDrawerArray.get(1).setBadge(false);
			leftDrawerArray.get(1).setBadgeCounter("");
			setDrawerSelection(1);
			leftDrawerAdapter.notifyDataSetChanged();				

			// When a fragment is found, currentDrawerItem is set here because fragmentShow does
			// not touch it; when none is found, twitterFragmentDefault sets it itself.
			if(twitter!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.twitter);
				fragmentShow(twitter);
			}else{
				twitterFragmentDefault();
			}
				
		}else if(position==2){ //INSTAGRAM FRAGMENT
			Fragment instagram = fragmentManager.findFragmentByTag(getResources().getString(R.string.instagram));										
			((MyApplication) getApplicationContext()).setInstagramNotificationCount("");
			leftDrawerArray.get(2).setBadge(false);
			leftDrawerArray.get(2).setBadgeCounter("");
			setDrawerSelection(2);
			leftDrawerAdapter.notifyDataSetChanged();											

			if(instagram!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.instagram);
				fragmentShow(instagram);
			}else{
				instagramFragmentDefault();
			}
			
		}else if(position==3){ //VKON FRAGMENT	
			// Same pattern as the Twitter branch; vkonFragmentDefault adds an access-token expiry
			// check before it creates a fragment.
			Fragment vkon = fragmentManager.findFragmentByTag(getResources().getString(R.string.vkon));														
			((MyApplication) getApplicationContext()).setVkonNotificationCount("");
			leftDrawerArray.get(3).setBadge(false);
			leftDrawerArray.get(3).setBadgeCounter("");
			setDrawerSelection(3);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(vkon!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.vkon);
				fragmentShow(vkon);
			}else{
				vkonFragmentDefault();
			}
			
		}else if(position==4){ //TUMBLR FRAGMENT
			Fragment tumblr = fragmentManager.findFragmentByTag(getResources().getString(R.string.tumler));
			((MyApplication) getApplicationContext()).setTumblrNotificationCount("");
			leftDrawerArray.get(4).setBadge(false);
			leftDrawerArray.get(4).setBadgeCounter("");
			setDrawerSelection(4);
			leftDrawerAdapter.notifyDataSetChanged();		

			if(tumblr!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.tumler);
				fragmentShow(tumblr);
			}else{
				tumblrFragmentDefault();
			}
			
		}else if(position==5){ //FACEBOOK FRAGMENT
			// Rows 5 to 13 have no notification counter, so these branches only move the selection
			// and redraw before the lookup.
			Fragment facebook = fragmentManager.findFragmentByTag(getResources().getString(R.string.facebook));															
			setDrawerSelection(5);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(facebook!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.facebook);
				fragmentShow(facebook);
			}else{
				facebookFragmentDefault();
			}
			
		}else if(position==6){ //LINKEDIN FRAGMENT
			Fragment linkedin = fragmentManager.findFragmentByTag(getResources().getString(R.string.linkedin));															
			setDrawerSelection(6);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(linkedin!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.linkedin);
				fragmentShow(linkedin);
			}else{
				linkedinFragmentDefault();
			}

		}else if(position==7){ //PINTEREST FRAGMENT			
			Fragment pinterest = fragmentManager.findFragmentByTag(getResources().getString(R.string.pinterest));															
			setDrawerSelection(7);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(pinterest!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.pinterest);
				fragmentShow(pinterest);
			}else{
				pinterestFragmentDefault();
			}

		}else if(position==8){ //GOOGLE+ FRAGMENT	
			Fragment googleplus = fragmentManager.findFragmentByTag(getResources().getString(R.string.googleplus));															
			setDrawerSelection(8);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(googleplus!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.googleplus);
				fragmentShow(googleplus);
			}else{
				googleplusFragmentDefault();
			}
			
		}else if(position==9){ //MYSPACE FRAGMENT	
			Fragment myspace = fragmentManager.findFragmentByTag(getResources().getString(R.string.myspace));															
			setDrawerSelection(9);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(myspace!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.myspace);
				fragmentShow(myspace);
			}else{
				myspaceFragmentDefault();
			}
						
		}else if(position==10){ //HI5 FRAGMENT
			Fragment hi5 = fragmentManager.findFragmentByTag(getResources().getString(R.string.hi5));																	
			setDrawerSelection(10);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(hi5!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.hi5);
				fragmentShow(hi5);
			}else{
				hi5FragmentDefault();
			}

		}else if(position==11){ //WEHEARIT FRAGMENT
			// The adapter is not notified after setDrawerSelection in this branch; the new flags
			// are drawn when the drawer's onDrawerClosed or onDrawerOpened callback calls
			// notifyDataSetChanged().
			Fragment wehearit = fragmentManager.findFragmentByTag(getResources().getString(R.string.wehearit));																
			setDrawerSelection(11);

			if(wehearit!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.wehearit);
				fragmentShow(wehearit);
			}else{
				wehearitFragmentDefault();
			}

		}else if(position==12){ //FLICKR FRAGMENT
			Fragment flickr = fragmentManager.findFragmentByTag(getResources().getString(R.string.flickr));																	
			setDrawerSelection(12);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(flickr!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.flickr);
				fragmentShow(flickr);
			}else{
				flickrFragmentDefault();
			}

		}
		else if(position==13){ //more FRAGMENT
			// Looks up the literal "more" tag that SelectFragment and moreFragmentDefault pass to
			// showFragment.
			Fragment more = fragmentManager.findFragmentByTag("more");																	
			setDrawerSelection(13);
			leftDrawerAdapter.notifyDataSetChanged();														

			if(more!=null){
				((MyApplication) getApplicationContext()).currentDrawerItem = "more";
				fragmentShow(more);
			}else{
				moreFragmentDefault();
			}

		}
	}
	
	//more Fragment Show // if more Fragment Not Found Then Call Respective Fragment
	public void moreFragmentDefault() {
		// There is no connectivity check on this path; when currentDrawerItem already equals
		// "more" (ignoring case) the drawer is only closed, so a second tap adds no second
		// fragment.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase("more")){
			((MyApplication) getApplicationContext()).currentDrawerItem = "more";
			more = new More();
			showFragment(more,"more");				
		}else{
			drawerLayout.closeDrawer(drawerList);
		}
	}
	
	//Facebook Fragment Show // if Facebook Fragment Not Found Then Call Respective Fragment
	public void facebookFragmentDefault() {
			// Skipped when currentDrawerItem already names this site, so a tap on the open site
			// only closes the drawer. When offline, setDrawerListLastItem puts the check mark back
			// on the previous row and drops this tap from positionArray, and then the settings
			// dialog is offered.
			if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.facebook))){
				if (CheckConnectivity()) {
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.facebook);
					facebookFragment = new FacebookFragment();
					showFragment(facebookFragment,getResources().getString(R.string.facebook));																
				} else {
					setDrawerListLastItem();
					showConnectionMessage();
				}					
			}else{
				drawerLayout.closeDrawer(drawerList);
			}		
	}

	//Linkedin Fragment Show // if LinkedIn Fragment Not Found Then Call Respective Fragment
	public void linkedinFragmentDefault() {
		// Same shape as facebookFragmentDefault: a match check, then a connectivity check, then a
		// new LinkedinFragment added under the linkedin tag.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.linkedin))){
			if (CheckConnectivity()) {
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.linkedin);
				linkedinFragment = new LinkedinFragment();
				showFragment(linkedinFragment, getResources().getString(R.string.linkedin));							
			} else {
				setDrawerListLastItem();
				showConnectionMessage();
			}
				
		}else{
			drawerLayout.closeDrawer(drawerList);
		}		
	}

	//Pinterest Fragment Show // if Pinterest Fragment Not Found Then Call Respective Fragment
	public void pinterestFragmentDefault() {		
		// Example of the offline path: history [2], a tap on row 7 makes it [2, 7]. With no
		// network, setDrawerListLastItem re-checks row 2, sets the instagram tag and pops back to
		// [2].
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.pinterest))){
			if (CheckConnectivity()) {
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.pinterest);
				pinterestFragment = new PinterestFragment();
				showFragment(pinterestFragment, getResources().getString(R.string.pinterest));																
			} else {
				setDrawerListLastItem();
				showConnectionMessage();
			}
				
		}else{
			drawerLayout.closeDrawer(drawerList);
		}		
	}

	//GooglePlus Fragment Show // if GooglePlus Fragment Not Found Then Call Respective Fragment
	public void googleplusFragmentDefault() {		
		// Follows the same match, connectivity and create sequence; the new fragment is tagged
		// with the googleplus string that SelectFragmentMenu looks up.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.googleplus))){
			if (CheckConnectivity()) {
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.googleplus);
				googlePlusFragment = new GooglePlusFragment();
				showFragment(googlePlusFragment, getResources().getString(R.string.googleplus));																
			} else {
				setDrawerListLastItem();
				showConnectionMessage();
			}
				
		}else{
			drawerLayout.closeDrawer(drawerList);
		}		
	}

	//Myspace Fragment Show // if Myspace Fragment Not Found Then Call Respective Fragment
	public void myspaceFragmentDefault() {		
		// Follows the same match, connectivity and create sequence under the myspace tag.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.myspace))){
			if (CheckConnectivity()) {
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.myspace);
				mySpaceFragment = new MySpaceFragment();
				showFragment(mySpaceFragment, getResources().getString(R.string.myspace));																
			} else {
				setDrawerListLastItem();
				showConnectionMessage();
			}
				
		}else{
			drawerLayout.closeDrawer(drawerList);
		}		
	}

	//Hi5 Fragment Show // if Hi5 Fragment Not Found Then Call Respective Fragment
	public void hi5FragmentDefault() {		
		// Follows the same match, connectivity and create sequence under the hi5 tag.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.hi5))){
			if (CheckConnectivity()) {
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.hi5);
				hi5Fragment = new Hi5Fragment();
				showFragment(hi5Fragment,getResources().getString(R.string.hi5));																
			} else {
				setDrawerListLastItem();
				showConnectionMessage();
			}
				
		}else{
			drawerLayout.closeDrawer(drawerList);
		}		
	}

	//Wehearit Fragment Show // if Weheartit Fragment Not Found Then Call Respective Fragment
	public void wehearitFragmentDefault() {		
		// Follows the same match, connectivity and create sequence under the wehearit tag.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.wehearit))){
			if (CheckConnectivity()) {
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.wehearit);
				wehearitFragment = new WehearitFragment();
				showFragment(wehearitFragment, getResources().getString(R.string.wehearit));																
			} else {
				setDrawerListLastItem();
				showConnectionMessage();
			}
				
		}else{
			drawerLayout.closeDrawer(drawerList);
		}		
	}
	
	//FLICKR Fragment Show // if Flickr Fragment Not Found Then Call Respective Fragment
	public void flickrFragmentDefault() {		
		// Follows the same match, connectivity and create sequence under the flickr tag.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.flickr))){
			if (CheckConnectivity()) {
				((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.flickr);
				flickrFragment = new FlickrFragment();
				showFragment(flickrFragment, getResources().getString(R.string.flickr));
			} else {
				setDrawerListLastItem();
				showConnectionMessage();
			}
				
		}else{
			drawerLayout.closeDrawer(drawerList);
		}		
	}
	
	//Twitter Fragment Show // if Twitter Fragment Not Found Then Call Respective Fragment
	public void twitterFragmentDefault() {
		// Here currentDrawerItem is set before any check, so both the authorization path and the
		// offline path leave it naming Twitter. setDrawerListLastItem only restores an earlier row
		// when the history holds at least two entries.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.twitter))){
			((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.twitter);
			
			// Authorization opens when twitter_accessToken is null, or getTwitterToken() or
			// getTwitterSecret() is null or equal to the empty string. Because || short-circuits,
			// a null result is never reached by the equalsIgnoreCase calls.
			if(((MyApplication) getApplicationContext()).twitter_accessToken == null || ((MyApplication) getApplicationContext()).getTwitterToken() == null
					|| ((MyApplication) getApplicationContext()).getTwitterToken().equalsIgnoreCase("")
					|| ((MyApplication) getApplicationContext()).getTwitterSecret() == null || ((MyApplication) getApplicationContext()).getTwitterSecret().equalsIgnoreCase("")) {
				intentActivity( getResources().getString(R.string.twitter));
			}else {
				if (CheckConnectivity()) {
					twitter = new Twitter();
					showFragment(twitter,getResources().getString(R.string.twitter));																	
				} else {
					setDrawerListLastItem();
					showConnectionMessage();
				}				
			}			
		}else{
			drawerLayout.closeDrawer(drawerList);
		}
	}

	//Instagram Fragment Show // if Instagram Fragment Not Found Then Call Respective Fragment
	public void instagramFragmentDefault() {		
			// No token check is made for this site; only the match check and the connectivity
			// check decide the outcome.
			if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.instagram))){
				if (CheckConnectivity()) {
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.instagram);
					instagramFragment = new Instagram();
					showFragment(instagramFragment,getResources().getString(R.string.instagram));															
				} else {
					setDrawerListLastItem();
					showConnectionMessage();
				}					
			}else{
				drawerLayout.closeDrawer(drawerList);
			}		
	}

	//Vkon Fragment Show // if Vkon Fragment Not Found Then Call Respective Fragment
	public void vkonFragmentDefault() {		
		// As with Twitter, currentDrawerItem is recorded first. Example: a stored expiry earlier
		// than or equal to the current time makes CheckVkonAccessTokenExpiry return true, and the
		// tap goes to Authorization instead of creating a fragment.
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.vkon))){
			((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.vkon);
			
			if(CheckVkonAccessTokenExpiry()){
				intentActivity(getResources().getString(R.string.vkon));
			}else{
				if (CheckConnectivity()) {
					vkon = new Vkon();
					showFragment(vkon,getResources().getString(R.string.vkon));													
				}else{
					setDrawerListLastItem();
					showConnectionMessage();
				}
			}							
		}else{
			drawerLayout.closeDrawer(drawerList);
		}		
	}

	//Tumblr Fragment Show // if Tumblr Fragment Not Found Then Call Respective Fragment
	public void tumblrFragmentDefault() {		
		if(!((MyApplication) getApplicationContext()).currentDrawerItem.equalsIgnoreCase(getResources().getString(R.string.tumler))){
			((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.tumler);
			
			// Counts as authorized only when the tumblrAuthorized preference reads "true", which
			// is also the default when the key is absent, and tumblrAuthorizedName is non-empty.
			// Example: with no stored name, length() is 0 and the tap goes straight to
			// Authorization.
			if(settings.getString(getResources().getString(R.string.tumblrAuthorized), "true").equals("true")&&
					settings.getString(getResources().getString(R.string.tumblrAuthorizedName), "").length()>0)
			{	
				// Both the token and the secret must be non-empty; length() is called directly on
				// the getter results.
				if(((MyApplication) getApplicationContext()).getTumblrToken().length()>0 && ((MyApplication) getApplicationContext()).getTumblrSecret().length()>0) {
				
					if (CheckConnectivity()) {
						tumblr = new Tumblr();
						showFragment(tumblr,getResources().getString(R.string.tumler));																	
					} else {
						setDrawerListLastItem();
						showConnectionMessage();
					}						
				}else{
					intentActivity(getResources().getString(R.string.tumler));					
				}
				
			} else {
				intentActivity(getResources().getString(R.string.tumler));
			}			
		}else{
			drawerLayout.closeDrawer(drawerList);
		}
	}

	//Returns True If The VKON Access Token Has Expired (Expiry Time Not After Current Time)
	public boolean CheckVkonAccessTokenExpiry() {
		// Compares milliseconds since the epoch; a Timestamp built from the Date returns the same
		// getTime() value. The stored expiry must parse as a long, since Long.parseLong throws
		// NumberFormatException otherwise and nothing here catches it. Example: an expiry of 1000
		// with a current time of 1000 counts as expired, because the test is <=.
		boolean isExpire = false;
		
		Date date = new Date();
		Timestamp temp = new Timestamp(date.getTime());
		long currentTimestamp = temp.getTime();
		
		long expiryTimestamp = Long.parseLong(((MyApplication) getApplicationContext()).getVkonAccessTokenExpiry());
	
		if(expiryTimestamp<=currentTimestamp){	
			isExpire = true;
		}
		return isExpire;
	}

	//Show Authorization Activity // TO Redirect Request To Authorization Activity Of App
	public void intentActivity(String AuthSite) {
		// Connectivity is checked again because the Twitter, Vkon and Tumblr paths call this
		// method before their own connectivity checks. The "btn_pressed" extra carries the site's
		// tag string to Authorization.
		if (CheckConnectivity()) {
			drawerLayout.closeDrawer(drawerList);
	  	  	Intent intent=new Intent(BaseActivity.this,Authorization.class);
	  	  	intent.putExtra("btn_pressed", AuthSite);  	  	  	
	  	  	startActivity(intent);			
		} else {
			setDrawerListLastItem();
			showConnectionMessage();
		}
	}
	
	//Restores The Previously Selected Drawer Item & Removes The Last Position From The List
	public void setDrawerListLastItem() {
		// Needs at least two history entries; with one or none nothing changes. Only the ListView
		// check state and currentDrawerItem move back, while the selected flags in leftDrawerArray
		// keep the tapped row. Example: [1, 5] re-checks row 1, sets the twitter tag and leaves
		// [1]. A previous entry of 0 matches no branch, so only the check mark moves and the last
		// entry is still removed.
		if(positionArray!=null && positionArray.size() > 1){
		
			drawerList.setItemChecked(positionArray.get(positionArray.size()-2), true);
				
				if(positionArray.get(positionArray.size()-2)==1){ //Twitter Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.twitter);						
				
				}else if(positionArray.get(positionArray.size()-2)==2){ //Instagram Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.instagram);				
					
				}else if(positionArray.get(positionArray.size()-2)==3){ //VKON Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.vkon);						
					
				}else if(positionArray.get(positionArray.size()-2)==4){ //Tumblr Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.tumler);										
	
				}else if(positionArray.get(positionArray.size()-2)==5){ //Facebook Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.facebook);					
	
				}else if(positionArray.get(positionArray.size()-2)==6){ //Linkedin Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.linkedin);									
						
				}else if(positionArray.get(positionArray.size()-2)==7){ //Pinterest Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.pinterest);					
					
				}else if(positionArray.get(positionArray.size()-2)==8){ //Googleplus Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.googleplus);										
					
				}else if(positionArray.get(positionArray.size()-2)==9){ //Myspace Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.myspace);									

				}else if(positionArray.get(positionArray.size()-2)==10){ //Hi5 Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.hi5);		
					
				}else if(positionArray.get(positionArray.size()-2)==11){ //Wehearit Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.wehearit);						
					
				}else if(positionArray.get(positionArray.size()-2)==12){ //Flickr Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.flickr);									
				}
				else if(positionArray.get(positionArray.size()-2)==13){ //more Fragment
					((MyApplication) getApplicationContext()).currentDrawerItem ="more";									
				}  
				// Pops only the failed tap; the restored entry stays as the new last element, so
				// the next tap in SelectFragmentMenu is compared against it.
				positionArray.remove(positionArray.size()-1);
		}
	}

	//Initialize Action Bar -- Get ActionBar Ui Objects (Title, Progressbar, Buttons)
	private void setupActionBarTitle() {

		// Installs a fresh custom title view each time it runs, so the static view fields point at
		// the newly inflated views; progressBar comes from the activity layout rather than the
		// custom view.
		ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.color.facebook_header));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setCustomView(R.layout.custom_title_layout);
		txtHeader = (TextView)ab.getCustomView().findViewById(R.id.heder_view);
		progressBar = (ProgressBar)findViewById(R.id.progressIndicator);
		btnPost = (ImageButton)ab.getCustomView().findViewById(R.id.btnPost);
		titleBG = (RelativeLayout) ab.getCustomView().findViewById(R.id.titleBg);
		img_twitter = (ImageView) ab.getCustomView().findViewById(R.id.img_twitter);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState aligns the toggle's drawer indicator with the drawer's current open or closed
		// state once creation, including any restore, is finished.
		btnDrawerView.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can reload its configuration-dependent resources after a
		// rotation or similar change.
		btnDrawerView.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Activate the navigation drawer toggle
		if (btnDrawerView.onOptionsItemSelected(item)) {
			return true;
		}
		// The switch has no cases, so every item that the toggle does not consume reaches the
		// superclass.
		switch (item.getItemId()) {
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//To Click Action ActionBar (DrawerLayout) // When User Click On Action Bar Navigation Drawer (List) Shows
	public void setDrawerListItem() {
		// AddItemsToList must fill leftDrawerArray before the adapter is built over it; the drawer
		// shadow is drawn on the start edge.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		// setting the nav drawer list adapter
		AddItemsToList();
		
		//ListView For Left Drawer (Navigation Bar)
		drawerList = (ListView) findViewById(R.id.left_drawer);
		//Set Layout Adapter
		leftDrawerAdapter = new LeftDrawerAdapter(this,leftDrawerArray);
		drawerList.setAdapter(leftDrawerAdapter);
		
		// Taps go to DrawerItemClickListener, which checks the row and then calls
		// SelectFragmentMenu.
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		// Together with the toggle set up below, this makes the home icon open and close the
		// drawer.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.blankimage_bg);
		
		// Set the drawer toggle as the DrawerListener
		btnDrawerView = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.menu,
				 R.string.drawer_open, R.string.drawer_close) {
			// btnPost is disabled while the drawer is open and enabled again on close, so the
			// custom action bar button cannot be pressed behind an open drawer; both callbacks
			// redraw the list so pending badge and selection changes appear.
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
					leftDrawerAdapter.notifyDataSetChanged();
					btnPost.setEnabled(true);
			}
			
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				btnPost.setEnabled(false);
				leftDrawerAdapter.notifyDataSetChanged();
			}
		};
		// Registering the toggle as the DrawerListener is what makes the callbacks above and the
		// indicator animation run.
		drawerLayout.setDrawerListener(btnDrawerView);
	}

	//ADD ITEMS TO LEFT DRAWER (ADD ITEMS TO LIST -- NAME, IMAGERESOURCEID, BADGE)
	private void AddItemsToList() {
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (HOME FRAGMENT ITEM)*//////
		LeftDrawerPojo item_home=new LeftDrawerPojo();
		// The order of insertion defines the positions used throughout the class: 0 is the home
		// row, 1 to 4 are the rows with counters, 5 to 12 have none, and 13 is more. The bound of
		// 14 in setDrawerSelection matches this count.
		item_home.setMenuName(".Social");
		item_home.setImageResourceId(R.drawable.home_menu);
		item_home.setBadge(false);
		leftDrawerArray.add(item_home);
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (TWITTER FRAGMENT ITEM)*//////
		LeftDrawerPojo item_twitter=new LeftDrawerPojo();
		item_twitter.setMenuName("Twitter");
		// Rows 1 to 4 show a badge only when the matching MyApplication count is non-null and
		// non-empty, and the count string becomes the badge text. Example: a count of "3" gives a
		// badge reading "3", while "" gives no badge.
		if(((MyApplication) getApplicationContext()).getTwitterNotificationCount()!=null 
			&&	((MyApplication) getApplicationContext()).getTwitterNotificationCount().length() >0){
			item_twitter.setBadge(true);
			item_twitter.setBadgeCounter(((MyApplication) getApplicationContext()).getTwitterNotificationCount());
		}else{
			item_twitter.setBadge(false);
			item_twitter.setBadgeCounter("");
		}
		item_twitter.setImageResourceId(R.drawable.twitter_menu);
		leftDrawerArray.add(item_twitter);
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (INSTAGRAM FRAGMENT ITEM)*//////
		LeftDrawerPojo item_instagram=new LeftDrawerPojo();
		item_instagram.setMenuName("Instagram");
		if(((MyApplication) getApplicationContext()).getInstagramNotificationCount()!=null 
			&&	((MyApplication) getApplicationContext()).getInstagramNotificationCount().length() >0){	
			item_instagram.setBadge(true);
			item_instagram.setBadgeCounter(((MyApplication) getApplicationContext()).getInstagramNotificationCount());
		}else{
			item_instagram.setBadge(false);
			item_instagram.setBadgeCounter("");
		}
		item_instagram.setImageResourceId(R.drawable.instagram_menu);
		leftDrawerArray.add(item_instagram);

		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (VKONTAKTE FRAGMENT ITEM)*//////
		LeftDrawerPojo item_vkon=new LeftDrawerPojo();
		item_vkon.setMenuName("Vkontakte");
		if(((MyApplication) getApplicationContext()).getVkonNotificationCount()!=null 
			&&	((MyApplication) getApplicationContext()).getVkonNotificationCount().length() >0){	
			item_vkon.setBadge(true);
			item_vkon.setBadgeCounter(((MyApplication) getApplicationContext()).getVkonNotificationCount());
		}else{
			item_vkon.setBadge(false);
			item_vkon.setBadgeCounter("");
		}
		item_vkon.setImageResourceId(R.drawable.vkon_menu);
		leftDrawerArray.add(item_vkon);

		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (TUMBLR FRAGMENT ITEM)*//////
		LeftDrawerPojo item_tumblr=new LeftDrawerPojo();
		item_tumblr.setMenuName("Tumblr");
		if(((MyApplication) getApplicationContext()).getTumblrNotificationCount()!=null 
			&&	((MyApplication) getApplicationContext()).getTumblrNotificationCount().length() >0){
			item_tumblr.setBadge(true);
			item_tumblr.setBadgeCounter(((MyApplication) getApplicationContext()).getTumblrNotificationCount());
		}else{
			item_tumblr.setBadge(false);
			item_tumblr.setBadgeCounter("");
		}
		item_tumblr.setImageResourceId(R.drawable.tumblr_menu);
		leftDrawerArray.add(item_tumblr);
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (FACEBOOK FRAGMENT ITEM)*//////
		LeftDrawerPojo item_facebook=new LeftDrawerPojo();
		// The rows built from here on always start without a badge and with empty badge text.
		item_facebook.setMenuName("Facebook");
		item_facebook.setBadge(false);
		item_facebook.setBadgeCounter("");
		item_facebook.setImageResourceId(R.drawable.facebook_menu);
		leftDrawerArray.add(item_facebook);		
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (LINKEDIN FRAGMENT ITEM)*//////
		LeftDrawerPojo item_linkedin=new LeftDrawerPojo();
		item_linkedin.setMenuName("LinkedIn");
		item_linkedin.setBadge(false);
		item_linkedin.setBadgeCounter("");
		item_linkedin.setImageResourceId(R.drawable.linkedin_menu);
		leftDrawerArray.add(item_linkedin);

		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (PINTEREST FRAGMENT ITEM)*//////
		LeftDrawerPojo item_pinterest=new LeftDrawerPojo();
		item_pinterest.setMenuName("Pinterest");
		item_pinterest.setBadge(false);
		item_pinterest.setBadgeCounter("");
		item_pinterest.setImageResourceId(R.drawable.pinterest_menu);
		leftDrawerArray.add(item_pinterest);
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (GOOGLE+ FRAGMENT ITEM)*//////
		LeftDrawerPojo item_googleplus=new LeftDrawerPojo();
		item_googleplus.setMenuName("Google+");
		item_googleplus.setBadge(false);
		item_googleplus.setBadgeCounter("");
		item_googleplus.setImageResourceId(R.drawable.googleplus_menu);
		leftDrawerArray.add(item_googleplus);
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (MYSPACE FRAGMENT ITEM)*//////
		LeftDrawerPojo item_myspace=new LeftDrawerPojo();
		item_myspace.setMenuName("MySpace");
		item_myspace.setBadge(false);
		item_myspace.setBadgeCounter("");
		item_myspace.setImageResourceId(R.drawable.myspace_menu);
		leftDrawerArray.add(item_myspace);
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (HI5 FRAGMENT ITEM)*//////
		LeftDrawerPojo item_hi5=new LeftDrawerPojo();
		item_hi5.setMenuName("hi5");
		item_hi5.setBadge(false);
		item_hi5.setBadgeCounter("");
		item_hi5.setImageResourceId(R.drawable.hi5_menu);
		leftDrawerArray.add(item_hi5);
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (WEHEARIT FRAGMENT ITEM)*//////
		LeftDrawerPojo item_wehearit=new LeftDrawerPojo();
		item_wehearit.setMenuName("We Heart It");
		item_wehearit.setBadge(false);
		item_wehearit.setBadgeCounter("");
		item_wehearit.setImageResourceId(R.drawable.weheartit_menu);
		leftDrawerArray.add(item_wehearit);
		
		/*****************ITEMS ADDED ON LIST FIRST TIME TO SHOW AT FIRST IN LIST ************* (FLICKR FRAGMENT ITEM)*//////
		LeftDrawerPojo item_flickr=new LeftDrawerPojo();
		item_flickr.setMenuName("Flickr");
		item_flickr.setBadge(false);
		item_flickr.setBadgeCounter("");
		item_flickr.setImageResourceId(R.drawable.flickr_menu);
		leftDrawerArray.add(item_flickr);

		 // Position 13, the last row; its "more" name is not the tag used for the fragment, which
		 // is lowercase "more".
		 LeftDrawerPojo item_more=new LeftDrawerPojo();
			item_more.setMenuName("More");		
			item_more.setBadge(false);
			item_more.setBadgeCounter("");
			item_more.setImageResourceId(R.drawable.more);
			leftDrawerArray.add(item_more);
	}	
	
	//To Select Drawer Item When Back Button Pressed (Select Last Fragment Id )
	@Override
	protected void onResume() {
		// isBackPressed is static, so whichever BaseActivity instance resumes after the flag is
		// set consumes it and clears it. The second-to-last history entry is reselected in the row
		// flags and in currentDrawerItem, but the last entry is not removed, setItemChecked is not
		// called and the adapter is not notified.
		super.onResume();
		if(isBackPressed){
			isBackPressed = false;
			// Example: history [3, 6] reselects row 3 and names the vkon tag; a previous entry of
			// 0, or a history shorter than two, leaves everything unchanged.
			if(positionArray!=null && positionArray.size() > 1){
				//Twitter Fragment
				if(positionArray.get(positionArray.size()-2)==1)
				{ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.twitter);
					setDrawerSelection(1);						
				}
				
				//Instagram Fragment
				else if(positionArray.get(positionArray.size()-2)==2){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.instagram);
					setDrawerSelection(2);				
					
				}
				
				//Vkon Fragment
				else if(positionArray.get(positionArray.size()-2)==3){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.vkon);
					setDrawerSelection(3);						
					
				}
				
				//Tumblr Fragment
				else if(positionArray.get(positionArray.size()-2)==4){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.tumler);
					setDrawerSelection(4);									

				}
				
				//Facebook Fragment
				else if(positionArray.get(positionArray.size()-2)==5){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.facebook);
					setDrawerSelection(5);					

				}
				
				//LinkedIn Fragment
				else if(positionArray.get(positionArray.size()-2)==6){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.linkedin);
					setDrawerSelection(6);									
						
				}
				
				//Pinterest Fragment
				else if(positionArray.get(positionArray.size()-2)==7){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.pinterest);
					setDrawerSelection(7);					
					
				}
				
				//Googleplus Fragment
				else if(positionArray.get(positionArray.size()-2)==8){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.googleplus);
					setDrawerSelection(8);										
					
				}
				
				//Myspace Fragment
				else if(positionArray.get(positionArray.size()-2)==9){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.myspace);
					setDrawerSelection(9);									

				}
				
				//Hi5 Fragment
				else if(positionArray.get(positionArray.size()-2)==10){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.hi5);
					setDrawerSelection(10);		
					
				}
				
				//Wehearit Fragment
				else if(positionArray.get(positionArray.size()-2)==11){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.wehearit);
					setDrawerSelection(11);						
					
				}
				
				//Flickr Fragment
				else if(positionArray.get(positionArray.size()-2)==12){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = getResources().getString(R.string.flickr);
					setDrawerSelection(12);									
				}
				else if(positionArray.get(positionArray.size()-2)==13){ 
					((MyApplication) getApplicationContext()).currentDrawerItem = "more";
					setDrawerSelection(13);									
				}

			}
		}		
	}
	
	//Marks Only The Drawer Item At The Given Position As Selected
	private void setDrawerSelection(int position) {
		// Clears every other row so that exactly one is selected; the bound 14 must equal the size
		// of leftDrawerArray, or get() throws. The adapter is not notified here, so callers that
		// want the change drawn call notifyDataSetChanged().
		for(int i=0;i<14;i++)
		{
		if(i==position){
			leftDrawerArray.get(i).setSelected(true);
		}else{
			leftDrawerArray.get(i).setSelected(false);
		}
	}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	//To finish Activity On Back Button Press (Exit From Application)
	@Override
	public void onBackPressed() {
		// With more than one back stack entry the normal pop runs; otherwise the activity closes
		// after emptying currentDrawerItem and all counters. showFragment and fragmentShow commit
		// without addToBackStack, so their transactions add no entries.
		if(getSupportFragmentManager().getBackStackEntryCount()>1){
			super.onBackPressed();
		}else{
			((MyApplication) getApplicationContext()).currentDrawerItem = "";
			clearAllCounters();
			finish();
		}
	}

	//Reset All Notification Counters
	public void clearAllCounters() {
		((MyApplication) getApplicationContext()).currentDrawerItem = "";

		((MyApplication) getApplicationContext()).setFbNotificationCount("");
		((MyApplication) getApplicationContext()).setTwitterNotificationCount("");
		((MyApplication) getApplicationContext()).setLinkedinNotificationCount("");
		((MyApplication) getApplicationContext()).setInstagramNotificationCount("");
		((MyApplication) getApplicationContext()).setTumblrNotificationCount("");				
		((MyApplication) getApplicationContext()).setVkonNotificationCount("");

		// The shared counts are reset, but not the badge fields already copied into
		// leftDrawerArray; the null check allows a call before setDrawerListItem has built the
		// adapter.
		if(leftDrawerAdapter!=null){
			leftDrawerAdapter.notifyDataSetChanged();
		}
	}

	//To Show Navigation Bar (DrawerLayout)
	public void openDrawer() {
		isDrawarOpen = true;
		drawerLayout.openDrawer(Gravity.LEFT);
	}
	
	//IF Passed Fragment Not Exist Then Call This Method To Add It
	public void showFragment(Fragment f, String tag) { 
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// add() places the fragment in frame_container without removing or hiding fragments
			// already there, and the tag given here is what SelectFragmentMenu looks up later.
			// commit() throws IllegalStateException once the activity has saved its state; in that
			// case the exception is logged, the drawer stays open and the title is not rebuilt.
			fragmentManager.beginTransaction().add(R.id.frame_container, f, tag).commit();
			drawerLayout.closeDrawers();
			// Inflates the custom title again, so the static header views refer to fresh views
			// after each new fragment.
			setupActionBarTitle();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	//IF Passed Fragment Exist Then Call This Method // Hides All Fragments And Shows The Passed One
	public void fragmentShow(Fragment f) {
		FragmentManager fragmentManager = getSupportFragmentManager();	
		List<Fragment> fragments = fragmentManager.getFragments();
	
		// With no fragments in the manager, the loop is skipped and f is simply shown.
		if(fragments!=null && fragments.size()>0){
			for(int i=0;i<fragments.size();i++){
				// Every fragment, f included, is hidden in its own committed transaction, and the
				// show below is committed after them, so f ends up visible and all others hidden.
				// These commits sit outside the try, so an IllegalStateException from them
				// propagates to the caller.
				fragmentManager.beginTransaction().hide(fragments.get(i)).commit();;
			}
		}
		try {
			fragmentManager.beginTransaction().show(f).commit();
			drawerLayout.closeDrawers();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
		
	//CLose SoftKeyboard Method // Call when User Do any of functionality and soft keyboard shows
	public void hideSoftKeyBoard() {

		// Posted through runOnUiThread, so it can be called from any thread. If no view has focus,
		// getCurrentFocus() returns null; the resulting NullPointerException is caught and logged,
		// and the keyboard stays as it is.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {

					InputMethodManager keyboard = (InputMethodManager) BaseActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					IBinder iBinder = BaseActivity.this.getCurrentFocus()
							.getWindowToken();
					if (iBinder != null && keyboard != null)
						keyboard.hideSoftInputFromWindow(iBinder, 0);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
	}

	//CLose SoftKeyboard Method // Hide KeyBoard For The Given EditText
	public void hideSoftKeyBoard(final EditText myEditText) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					InputMethodManager imm = (InputMethodManager) BaseActivity.this
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					// The EditText only supplies its window's token; whether it has focus is not
					// checked.
					imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	//Method To Check Internet Connectivity // Return True/False
	public boolean CheckConnectivity() {
		boolean isInternetAvailable = true;
		//Connectivity Manager Object
		ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when an active network exists and reports itself both available and
		// connected; getActiveNetworkInfo() is queried once for each test, and the initial true is
		// always overwritten.
		if (mConnectivityManager.getActiveNetworkInfo() != null
				&& mConnectivityManager.getActiveNetworkInfo().isAvailable()
				&& mConnectivityManager.getActiveNetworkInfo().isConnected()) {
			isInternetAvailable = true;
		}else{
			isInternetAvailable = false;
		}
		return isInternetAvailable;
	}

	//Show Message As A Popup Message (Required Variable (String message))
	public void showMessage(final String message) {

		
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						// Lets only one message dialog stand at a time; a call made while one is
						// open is dropped, not queued. A null or blank message is ignored and
						// leaves the flag false.
						if (!isMessageShowing) {
							if (message != null
									&& message.trim().trim().length() > 0) {

								isMessageShowing = true;

								AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
										BaseActivity.this);

								myAlertDialog
										.setTitle(BaseActivity.this
												.getString(R.string.msg_header));
								myAlertDialog.setMessage(message);

								
								// Not cancelable, so the OK button is the usual way the flag is
								// reset; the cancel listener covers a cancel made from code.
								myAlertDialog.setCancelable(false);

								myAlertDialog
										.setPositiveButton(
												BaseActivity.this
														.getString(R.string.msg_btn_ok),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														isMessageShowing = false;
													}
												});
								myAlertDialog
										.setOnCancelListener(new DialogInterface.OnCancelListener() {

											@Override
											public void onCancel(
													DialogInterface arg0) {
												isMessageShowing = false;
											}
										});
								myAlertDialog.show();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {

		}		
	}
	
	//Method To Show No-Connection Popup With A Link To Wireless Settings
	public void showConnectionMessage() {

		
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						// Offline taps arriving while this dialog is already open do not stack
						// further copies; the flag is reset by either button or by a cancel.
						if (!isConnectionMessageShowing) {

							isConnectionMessageShowing = true;

							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Opens the system wireless settings screen on top of this
										// activity, which stays in the task underneath.
										Intent intent = new Intent(
												Settings.ACTION_WIRELESS_SETTINGS);
										startActivity(intent);
										isConnectionMessageShowing = false;

										break;

									case DialogInterface.BUTTON_NEGATIVE:

										isConnectionMessageShowing = false;

										break;
									}
								}
							};
							
							AlertDialog.Builder builder = new AlertDialog.Builder(
									BaseActivity.this);
							builder.setTitle(BaseActivity.this
									.getString(R.string.msg_header));
							// The dialog is cancelable by default, so the back key or an outside
							// touch goes through this listener and resets the flag.
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {
									isConnectionMessageShowing = false;
								}
							});
							builder.setMessage(
									BaseActivity.this
											.getString(R.string.msg_connection))
									.setPositiveButton(
											BaseActivity.this
													.getString(R.string.btnsettings),
											dialogClickListener)
									.setNegativeButton(
											BaseActivity.this
													.getString(R.string.msg_btn_Cancel),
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
	
	//To Get AccessToken (Required Variable (String token, String secret))
	public static Token getAccessToken(String token, String secret) {
		// Pairs a token string and a secret into an org.scribe Token for OAuth requests; it is
		// static, so callers need no activity instance.
		return new Token(token,secret);
	}
	
	/* The click listner for ListView in the navigation drawer(left Drawer) */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {		
		@Override		
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {			
			// The row is checked before SelectFragmentMenu runs; if the switch then fails offline,
			// setDrawerListLastItem moves the check mark back to the previous row.
			drawerList.setItemChecked(position, true);			
			SelectFragmentMenu(position);		
		}	
	}
}
