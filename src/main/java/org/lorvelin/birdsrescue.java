/*
 * Hosts the Cocos2d-x game in an Android activity and connects it to GREE achievements and
 * leaderboards, Kiip, Flurry analytics, AdMob banners, Heyzap, in-app billing and key-value
 * storage. Many public static methods wrap their arguments in a Funktor subclass and post it to
 * mHandler, so the work runs later on the main thread, in posting order, through MessageHandler.
 * Those methods all dereference mInstance, which is set only at the end of onCreate. onCreate
 * moves the GL surface into a RelativeLayout so that ad banners and web views can be layered over
 * the game. Purchase results flow from BillingService into SaveTheBirdsPurchaseObserver, which
 * stores flags in the activity's preferences; restorePurchase reads those flags on the next launch
 * to decide whether ads are shown.
 */
package org.lorvelin;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.heyzap.sdk.HeyzapLib;

import java.util.HashMap;
import java.util.Map;

import me.kiip.api.Kiip;

import net.gree.asdk.api.Achievement;
import net.gree.asdk.api.GreePlatform;
import net.gree.asdk.api.Leaderboard;
import net.gree.asdk.api.ui.Dashboard;

import org.apache.http.HeaderIterator;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * The activity is itself the GREE achievement and leaderboard list listener, so userupdate can
 * pass this to the load calls, and the two onSuccess overloads near the end fill mGreeAchievements
 * and mGreeLeaderboards.
 */
public class birdsrescue extends Cocos2dxActivity implements Achievement.AchievementListUpdateListener, Leaderboard.LeaderboardListener
{
	
	/**
	 * Command object carried in Message.obj. MessageHandler casts each non-null obj to this type
	 * and calls execute on the handler's thread, so every message sent to mHandler must carry a
	 * Funktor or null.
	 */
	private abstract class Funktor
	{
		public abstract void execute();
	};
	
	//==============================================================================
	
	private class PurchasedRemoveAddsFunktor extends Funktor
	{
		
		/**
		 * Clears the flag again, because this may run well after purchasedRemoveAdds. Then it
		 * removes the live banner: removeView comes before destroy, and the static reference is
		 * nulled so later show requests and onDestroy see no banner.
		 */
		@Override
		public void execute()
		{
			mUseAdMob = false;
			
			if(mAdView != null)
			{
				mLayout.removeView(mAdView);
				mAdView.destroy();
				mAdView = null;
			}
		}
	};

	//==============================================================================
	
	static
	{
		// Runs once, when the class is initialised, so the native library is loaded before any
		// activity instance method runs.
		System.loadLibrary("game");
	}
	
	private static final String TAG = "SaveTheBirds";
	
	/**
	 * Both values are passed to Kiip.init in onCreate.
	 */
	public final String KP_APP_KEY = "YOUR_KIIP_APP_KEY";
	public final String KP_APP_SECRET = "YOUR_KIIP_APP_SECRET";
	
	/**
	 * Keys in the activity's private preferences. PURCHASE_INFO is written when any item reaches
	 * the purchased state, and PURCHASE_RESTORED once a transaction restore succeeds.
	 */
	private static final String PURCHASE_INFO = "purchase_info";
	private static final String PURCHASE_RESTORED = "purchase_restored";
	private static final String PURCHASE_TAG = "PURCHASE";
	
	private static final String GREE_TAG = "GREE";
	
	private BillingService mBillingService;
	
	private RelativeLayout mLayout;
	private Cocos2dxGLSurfaceView mGLView;
	/**
	 * Static, so it outlives a single activity instance. It is null whenever no banner sits in the
	 * layout, and every show, hide and destroy path checks for that.
	 */
	private static AdView mAdView;
	
	/**
	 * Translate the game's string ids into the platform ids that key the GREE maps below. Both
	 * maps are filled once, in initOpenFeint.
	 */
	private Map<String, String> mOpenFeintAchievements;
	private Map<String, String> mOpenFeintLeaderboards;
	
	/**
	 * Stay null until the matching onSuccess callback arrives. Until then, postScore and
	 * postAchievement find no target and send nothing to GREE.
	 */
	private Map<String, Achievement> mGreeAchievements;
	private Map<String, Leaderboard> mGreeLeaderboards;
	
	/**
	 * Non-null only while a page or HTML snippet is shown; onKeyDown checks it to decide whether
	 * the Back key belongs to the web view.
	 */
	private WebView mWebView;
    
	private SaveTheBirdsPurchaseObserver mSaveTheBirdsPurchaseObserver;
	
	/**
	 * Created with the activity on the main thread, so the Funktors queued here run there one at a
	 * time, in the order they were posted.
	 */
	private Handler mHandler = new MessageHandler();

	/**
	 * Holds the parameters for the next map event; LogFlurryMapEventFunktor sends them and then
	 * clears the map. mBuyMap holds the order ids already passed to the game, for the life of the
	 * process.
	 */
	private static Map<String, String> mFlurryMap = new HashMap<String, String>();
	private static Map<String, String> mBuyMap = new HashMap<String, String>();
	
	
	//==============================================================================
	
	private static birdsrescue mInstance;
	
	/**
	 * Starts true. restorePurchase may clear it in onCreate before the banner check, and
	 * purchasedRemoveAdds clears it at run time.
	 */
	private static boolean mUseAdMob = true;
	
	//==============================================================================
	
	
	private void success(String feature){
		showResult(feature, "success");
	}
	
	private void error(String feature){
		showResult(feature, "error");
	}
	
	private void cancel(String feature){
		showResult(feature, "cancel");
	}
	
	/**
	 * A local-user update is the point at which the GREE lists are loaded, with the arguments 1,
	 * 25 and 1, 2. The results come back through this class's onSuccess overloads.
	 */
	private void userupdate(String feature){
		showResult(feature, " userupdate");
		
		Achievement.loadAchievements(1, 25, this);
		Leaderboard.loadLeaderboards(1, 2, this);
	}
	
	/**
	 * Only logs: no GREE result changes game state.
	 */
	private void showResult(String feature, String result){
		Log.d(GREE_TAG, feature + ": " + result);
	}
	
	//==============================================================================
	
	/**
	 * GREE's sign-in and sign-out answer here, each result going to success, error or cancel with
	 * the feature it belongs to, and a local-user update to userupdate.
	 */
	private class GreeListener implements GreePlatform.AuthorizeListener, GreePlatform.LogoutListener, GreePlatform.UpdatedLocalUserListener
	{
		/**
		 * Feature label, "authorize" or "logout", that is included in every log line this listener
		 * produces.
		 */
		private String mFeature;
		
		GreeListener(String feature)
		{
			mFeature = feature;
		}
		
		@Override
		public void onAuthorized(){
			success(mFeature);
		}
		
		@Override
		public void onLogout(){
			success(mFeature);
		}
		
		@Override
		public void onError(){
			error(mFeature);
		}
		
		@Override
		public void onCancel(){
			cancel(mFeature);
		}
		
		@Override
		public void onUpdateLocalUser(){
			userupdate(mFeature);
		}
	};
	
	//==============================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Get package name
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);
		
		// The XML layout is inflated first so that findViewById can locate the GL view and its
		// text field.
		setContentView(R.layout.helloworld_demo);
		
		mGLView = findViewById(R.id.helloworld_gl_surfaceview);
		mGLView.setTextField(findViewById(R.id.textField));
		
		// A view can have only one parent, so the GL view is detached from the inflated layout
		// before it is added to mLayout; addView would throw otherwise.
		ViewGroup vg = (ViewGroup)(mGLView.getParent());
		vg.removeView(mGLView);
		
		// mLayout replaces the inflated layout as the content view. Views added to it later, such
		// as the banner and web views, draw above the GL view because they are added after it.
		mLayout = new RelativeLayout(this);
		
		RelativeLayout.LayoutParams new_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		this.setContentView(mLayout, new_params);
		
		mLayout.addView(mGLView);

		// The observer is registered before restorePurchase, which may start a restore whose
		// result onRestoreTransactionsResponse handles.
		mSaveTheBirdsPurchaseObserver = new SaveTheBirdsPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(this);
		
		ResponseHandler.register(mSaveTheBirdsPurchaseObserver);
		// Runs before the ad check, so a remembered purchase turns ads off for this launch.
		restorePurchase();

		Kiip.init(this, KP_APP_KEY, KP_APP_SECRET);
		
		initOpenFeint();
		
		// Skipped when a stored purchase has already cleared the flag.
		if(mUseAdMob)
			createAdMobView();
		
		Appirater.appLaunched(this);
		
		// Set last, so a static entry point that uses mInstance throws NullPointerException if it
		// is called before onCreate finishes.
		mInstance = this;
	}
	
	//==============================================================================
	
	private void initOpenFeint()
	{
		// GREE setup. Authorization starts here, and the local-user update it leads to triggers
		// the list loads in userupdate.
		GreePlatform.activityOnCreate(this, true);
		GreePlatform.initialize(getApplicationContext(), R.xml.gree_platform_configuration, null);
		
		GreePlatform.setDebug(true);
		
		// One listener object fills both callback slots, so every callback from this authorize
		// call logs under "authorize".
		GreeListener listener = new GreeListener("authorize");
		GreePlatform.authorize(this, listener, listener);
		
		// Keys are the ids the game passes to postAchievement; the values must match the ids
		// stored in mGreeAchievements.
		mOpenFeintAchievements = new HashMap<String, String>();
		
		mOpenFeintAchievements.put("lorvelin.savethebirds.owlhitter", "1644202");
		mOpenFeintAchievements.put("lorvelin.savethebirds.owlsdontsleep", "1644192");
		mOpenFeintAchievements.put("lorvelin.savethebirds.spiderfriend", "1644212");
		mOpenFeintAchievements.put("lorvelin.savethebirds.squirrelfriend", "1644222");
		mOpenFeintAchievements.put("lorvelin.savethebirds.bruiseonthebutt", "1644232");
		mOpenFeintAchievements.put("lorvelin.savethebirds.bearhitter", "1663332");
		mOpenFeintAchievements.put("lorvelin.savethebirds.weaselfeeder", "1644182");
		mOpenFeintAchievements.put("lorvelin.savethebirds.apprenticejuggler", "1644062");
		mOpenFeintAchievements.put("lorvelin.savethebirds.advancedjuggler", "1644072");
		mOpenFeintAchievements.put("lorvelin.savethebirds.masterjuggler", "1644082");
		mOpenFeintAchievements.put("lorvelin.savethebirds.handyrescuer", "1644032");
		mOpenFeintAchievements.put("lorvelin.savethebirds.unselfishrescuer", "1644042");
		mOpenFeintAchievements.put("lorvelin.savethebirds.persistentrescuer", "1644052");
		mOpenFeintAchievements.put("lorvelin.savethebirds.bullseye", "1644092");
		mOpenFeintAchievements.put("lorvelin.savethebirds.triplerescue", "1644102");
		mOpenFeintAchievements.put("lorvelin.savethebirds.leakyhands", "1644162");
		mOpenFeintAchievements.put("lorvelin.savethebirds.fullhands", "1644152");
		mOpenFeintAchievements.put("lorvelin.savethebirds.eggcatcher", "1644122");
		mOpenFeintAchievements.put("lorvelin.savethebirds.eggcatcherveteran", "1644132");
		mOpenFeintAchievements.put("lorvelin.savethebirds.onehandmaster", "1644172");
		mOpenFeintAchievements.put("lorvelin.savethebirds.forestcompleted", "1643992");
		mOpenFeintAchievements.put("lorvelin.savethebirds.forestrainbow", "1644002");
		mOpenFeintAchievements.put("lorvelin.savethebirds.deepforestcompleted", "1644012");
		mOpenFeintAchievements.put("lorvelin.savethebirds.deepforestrainbow", "1644022");
		
		// Keys are the ids the game passes to postScore; the values must match the ids stored in
		// mGreeLeaderboards.
		mOpenFeintLeaderboards = new HashMap<String, String>();
		
		mOpenFeintLeaderboards.put("lorvelin.savethebirds.thedeepforest", "1156027");
		mOpenFeintLeaderboards.put("lorvelin.savethebirds.theforest", "1156017");
	}

	//==============================================================================
	
	public static boolean getUseAdMob()
	{
		return mUseAdMob;
	}

	//==============================================================================
	
	public void postScore(String leaderboard, long score)
	{
		// Two lookups are made: game id to platform id, then platform id to the loaded
		// Leaderboard. A missing mapping is logged as an error, while a mapped leaderboard that
		// has not loaded yet is skipped without a log.
		String of_leaderboard = mOpenFeintLeaderboards.get(leaderboard);
		
		if(of_leaderboard != null)
		{
			if(mGreeLeaderboards != null)
			{
				Leaderboard l = mGreeLeaderboards.get(of_leaderboard);
				if(l != null)
				{
					// Both outcomes are ignored, so a failed upload is neither reported nor
					// retried.
					l.createScore(score, new Leaderboard.SuccessListener()
					{
						@Override
						public void onSuccess()
						{
						}
						
						@Override
						public void onFailure(int responseCode, HeaderIterator headers, String response)
						{
						}
					});
				}
			}
		}
		else
		{
			Log.e(GREE_TAG, "postScore error: No mapped id");
		}
		
		// Kiip receives the unmapped game id whatever happened above. The (int) cast keeps only
		// the low 32 bits, so a score of 3,000,000,000 is sent as -1,294,967,296.
		Kiip.getInstance().saveLeaderboard(leaderboard, (int)score, null);
	}
	
	//==============================================================================
	
	public void postAchievement(String ID)
	{
		// Same two-step lookup as postScore: game id to platform id, then platform id to the
		// loaded Achievement. A missing mapping is logged; an achievement that has not loaded yet
		// is skipped without a log.
		String OF_ID = mOpenFeintAchievements.get(ID);
		
		if(OF_ID != null)
		{
			if(mGreeAchievements != null)
			{
				Achievement a = mGreeAchievements.get(OF_ID);
				if(a != null)
				{
					// Unlock results are ignored, in the same way as score uploads.
					a.unlock(new Achievement.AchievementChangeListener()
					{
						@Override
						public void onSuccess()
						{
						}
						
						@Override
						public void onFailure(int responseCode, HeaderIterator headers, String response)
						{
						}

					});
				}
			}
		}
		else
		{
			Log.e(GREE_TAG, "postAchievement error: No mapped id");
		}
	}
	
	//==============================================================================
	
	public void postAchievementKiip(String ID)
	{
		// Passes the game id through directly, with no mapping.
		Kiip.getInstance().unlockAchievement(ID, null);
	}
	
	//==============================================================================
	
	private void createAdMobView()
	{
		// The banner is added after the GL view, so it draws on top. With no layout rules given,
		// RelativeLayout places it at the top-left corner.
		mAdView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		
		mLayout.addView(mAdView);
		
		AdRequest adRequest = new AdRequest();
	    
	    // Every call builds a new banner and a new request; SetAdBannerVisibleFunktor relies on
	    // this to show ads again after hiding them.
	    mAdView.loadAd(adRequest);
	}
	
	//==============================================================================
	
	private void restorePurchase()
	{
	    // On the first launch, PURCHASE_RESTORED is false, so a restore is requested and ads stay
	    // on for now. A restored purchase then stores PURCHASE_INFO through onPurchaseStateChange.
	    // On a later launch with both flags true, mUseAdMob becomes false.
	    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	    boolean restored = prefs.getBoolean(PURCHASE_RESTORED, false);
	    
	    if(!restored)
	    {
	    	mBillingService.restoreTransactions();
	    }
	    else
	    {
	    	mUseAdMob = !prefs.getBoolean(PURCHASE_INFO, false);
	    }
	}
	
	//==============================================================================
	
	public void buyItem(String item)
 	{
		// The result comes back through SaveTheBirdsPurchaseObserver, not through this call.
		mBillingService.requestPurchase(item, null);
	}
	
	//==============================================================================
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	//==============================================================================
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Each session start here is paired with an end in onStop, and the register call is paired
		// with the unregister there.
		Kiip.getInstance().startSession(this, null);
		
		ResponseHandler.register(mSaveTheBirdsPurchaseObserver);
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	//==============================================================================
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		Kiip.getInstance().endSession(this, null);
		
		ResponseHandler.unregister(mSaveTheBirdsPurchaseObserver);
		
		FlurryAgent.onEndSession(this);
	}
	
	//==============================================================================
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// GLSurfaceView must be told about pause and resume so that its render thread stops and
		// restarts along with the activity.
		mGLView.onPause();
	}
	//==============================================================================
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		mGLView.onResume();
	}
	
	//==============================================================================
	
	@Override
	protected void onDestroy()
	{
		// Unbinding and banner teardown both happen before super.onDestroy.
		mBillingService.unbind();
		
		if(mAdView != null)
			mAdView.destroy();
	
		super.onDestroy();
	}
	//==============================================================================
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through the web view's history; on its first page, Back removes the
		// view and clears the field. In both cases the key is consumed. With no web view open, the
		// key goes to Cocos2dxActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null)
		{
			if(mWebView.canGoBack())
			{
				mWebView.goBack();
			}
			else
			{
				mLayout.removeView(mWebView);
				
				mWebView = null;
			}
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	//==============================================================================
	
	public boolean isConnectedToWifi()
	{
	    // Matched against NetworkInfo.getTypeName, ignoring case.
	    return isConnectedTo("WIFI");
	}

	//==============================================================================
	
	public boolean isConnectedToMobile()
	{
	    return isConnectedTo("MOBILE");
	}

	//==============================================================================
	
	public boolean isConnected()
	{
	    // True if either type is connected; other network types are not checked.
	    return isConnectedToWifi() || isConnectedToMobile();
	}

	//==============================================================================
	
	 private boolean isConnectedTo(String connectionMethod)
	 {
		 // Stays false when no network of the requested type exists, or when the first matching
		 // network is not connected.
		 boolean connected = false;
		 
		 ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		 
		 // Only the first network of the requested type is checked
		 for(NetworkInfo ni : cm.getAllNetworkInfo())
		 {
			 if(connectionMethod.equalsIgnoreCase(ni.getTypeName()))
			 {
				 if(ni.isConnected())
				 {
			         connected = true;
				 }
				 break;
			 }
		}
		
		return connected;
	}
	
	//==============================================================================
	
	public void sendEmail(String subject, String text)
	{
	    // The chooser lists every app that handles ACTION_SEND with this MIME type. If none
	    // exists, startActivity throws, and a toast is shown instead.
	    Intent i = new Intent(Intent.ACTION_SEND);  
	    i.setType("text/html");
	    i.putExtra(Intent.EXTRA_SUBJECT, subject);
	    i.putExtra(Intent.EXTRA_TEXT   , text);
	    try {
	        startActivity(Intent.createChooser(i, "Send mail..."));
	    } catch (android.content.ActivityNotFoundException ex) {
	        Toast.makeText(birdsrescue.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }
	}

	//==============================================================================
	
	public void sendSMS(String text)
	{
		// Opens a messaging app with the text prefilled through the sms_body extra. A missing app
		// is handled the same way as in sendEmail.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.android-dir/mms-sms");
		intent.putExtra("sms_body",text);
		try {
			startActivity(intent);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(birdsrescue.this, "There are no SMS clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	//==============================================================================
	
	public static void logEvent(String event)
	{
		// Not queued: the event goes straight to Flurry from the calling thread, the same way as
		// logFlurryEvent.
		FlurryAgent.logEvent(event);
    }
	
	//==============================================================================
	
	public static void openWebSite(String url)
	{
		// Every queued entry point follows this pattern: obtain a Message from mInstance's
		// handler, attach a Funktor built as an inner instance of mInstance, and send it, so the
		// work runs later on the main thread.
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new OpenWebSiteFunktor(url);
		
		mInstance.mHandler.sendMessage(msg);
	}
	
	//==============================================================================
	
	private class OpenWebSiteFunktor extends Funktor
	{
		
		String url;
		
		OpenWebSiteFunktor(String url)
		{
			super();
			
			this.url = url;
		}
		
		@Override
		public void execute()
		{
			// Creates a new WebView on each call and adds it last, so it covers the game until
			// Back removes it through onKeyDown.
			mWebView = new WebView(mInstance);
	    	
			mLayout.addView(mWebView);
			
			mWebView.requestFocus(View.FOCUS_DOWN);
			
			mWebView.loadUrl(url);
		}
	};
	
	//==============================================================================
	
	public static void openHTMLInWebView(String html)
    {
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new OpenHTMLInWebViewFunktor(html);
		
		mInstance.mHandler.sendMessage(msg);
    }
	
	//==============================================================================
	
	private class OpenHTMLInWebViewFunktor extends Funktor
	{
		
		String html;
		
		OpenHTMLInWebViewFunktor(String html)
		{
			super();
			
			this.html = html;
		}
		
		@Override
		public void execute()
		{
			mWebView = new WebView(mInstance);
			// JavaScript is switched on for supplied HTML only; pages opened by URL keep the
			// WebView's own setting.
			mWebView.getSettings().setJavaScriptEnabled(true);
			// The GL scene shows through behind the page.
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			
			// loadData takes the HTML string itself, together with the given MIME type and
			// encoding.
			mWebView.loadData(html, "text/html", "utf-8");
	    	
	        mLayout.addView(mWebView);
          	
	        mWebView.requestFocus(View.FOCUS_DOWN);
		}
	};
	
	//==============================================================================
	
	public static void sendBuyItem(String item)
	{
		// Queued so that buyItem, and with it the billing request, starts on the main thread.
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new SendBuyItemFunktor(item);
		
		mInstance.mHandler.sendMessage(msg);
	}
	
	//==============================================================================
	
	private class SendBuyItemFunktor extends Funktor
	{
		String item;
		
		SendBuyItemFunktor(String item)
		{
			super();
			
			this.item = item;
		}
		
		@Override
		public void execute()
		{
			buyItem(item);
		}
	};
	
	//==============================================================================
	
	public static void purchasedRemoveAdds()
	{
		// The flag is cleared at once, before the queued Funktor runs, so any setAdBannerVisible
		// call made in between is already ignored.
		mUseAdMob = false;
		
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new PurchasedRemoveAddsFunktor();
		
		mInstance.mHandler.sendMessage(msg);
	}
	
	//==============================================================================
	
	public static void setAdBannerVisible(boolean set)
    {
		// Once ads are off, requests are dropped here and never reach the handler.
		if(mUseAdMob)
		{
			Message msg = mInstance.mHandler.obtainMessage();
			
			msg.obj = mInstance.new SetAdBannerVisibleFunktor(set);
			
			mInstance.mHandler.sendMessage(msg);
		}
    }
	
	//==============================================================================
	
	private class SetAdBannerVisibleFunktor extends Funktor
	{
		private boolean set;
		
		public SetAdBannerVisibleFunktor(boolean set)
		{
			super();
			
			this.set = set;
		}
		
		@Override
		public void execute()
		{
			// Showing creates a banner only when none exists, so repeated shows keep a single
			// banner. Hiding destroys it, so the next show builds and loads a new one.
			if(set)
			{
				if(mAdView == null)
				{
					createAdMobView();
				}
			}
			else
			{
				if(mAdView != null)
				{
					mLayout.removeView(mAdView);
					
					mAdView.destroy();
					
					mAdView = null;
				}
			}
		}
	};
	
	//==============================================================================
	
	public static void sendOpenDashboard()
	{
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new SendOpenDashboardFunktor();
		
		mInstance.mHandler.sendMessage(msg);
	}
	
	//==============================================================================
	
	private class SendOpenDashboardFunktor extends Funktor
	{
		@Override
		public void execute()
		{
			// Launched from the main thread because this runs inside the handler.
			Dashboard.launch(mInstance);
		}
	};
	
	//==============================================================================
	
	public static void sendLogOutGree()
	{
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new SendLogOutGreeFunktor();
		
		mInstance.mHandler.sendMessage(msg);
	}
	
	//==============================================================================
	
	private class SendLogOutGreeFunktor extends Funktor
	{
		@Override
		public void execute()
		{
			// Logout results are logged under "logout".
			GreePlatform.logout(mInstance, new GreeListener("logout"));
		}
	};
	
	//==============================================================================
	
	public static void sendPostScore(String leaderboard, long score)
	{
		// Queued like the others; postScore runs later on the main thread, after any calls queued
		// before this one.
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new SendPostScoreFunktor(leaderboard, score);
		
		mInstance.mHandler.sendMessage(msg);
	}
	
	//==============================================================================
	
	private class SendPostScoreFunktor extends Funktor
	{
		String leaderboard;
		long score;
		
		SendPostScoreFunktor(String leaderboard, long score)
		{
			super();
			
			this.leaderboard = leaderboard;
			this.score = score;
		}
		
		@Override
		public void execute()
		{
			postScore(leaderboard, score);
		}
	};
	
	//==============================================================================
	
	public static void sendPostAchievement(String ID, boolean kiip)
	{
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new SendPostAchievementFunktor(ID, kiip);
		
		mInstance.mHandler.sendMessage(msg);
	}
	
	//==============================================================================
	
	private class SendPostAchievementFunktor extends Funktor
	{
		String ID;
		boolean kiip;
		
		SendPostAchievementFunktor(String ID, boolean kiip)
		{
			super();
			
			this.ID = ID;
			this.kiip = kiip;
		}
		
		@Override
		public void execute()
		{
			// The kiip flag picks a single target. True sends the raw id to Kiip, and false goes
			// through the GREE mapping, so one call never reaches both.
			if(kiip)
			{
				postAchievementKiip(ID);
			}
			else
			{
				postAchievement(ID);
			}
		}
	};
	
	//==============================================================================
	
	public static void sendOnMainMenuLoading()
	{
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new SendOnMainMenuLoadingFunktor();
		
		mInstance.mHandler.sendMessage(msg);
	}
	
	//==============================================================================
	
	private class SendOnMainMenuLoadingFunktor extends Funktor
	{
		/**
		 * Does nothing when run; the message still passes through the queue.
		 */
		@Override
		public void execute()
		{
		}
	};
	
	//==============================================================================
	
	public static void heyzapStart()
	{
		// The Heyzap calls are made directly rather than queued, so they run on whatever thread
		// calls in.
		HeyzapLib.load(mInstance);
	}
	
	//==============================================================================
	
	public static void heyzapCheckin()
	{
		HeyzapLib.checkin(mInstance);
	}
	
	//==============================================================================
	
	public static void heyzapCheckin(String message)
	{
		HeyzapLib.checkin(mInstance, message);
	}
	
	//==============================================================================
	
	public static void appiraterAppLaunched(boolean canPromptForRating)
	{
	}
	
	//==============================================================================
	
	public static void appiraterUserDidSignificantEvent(boolean canPromptForRating)
	{
	}
	
	//==============================================================================
	
	public static void saveInt(String key, int value)
    {
    	// The write is only queued, so a loadInt made before the handler runs it still returns the
    	// old value.
    	Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new SendSaveIntFunktor(key, value);
		
		mInstance.mHandler.sendMessage(msg);
    }
	
	//==============================================================================
	
	private class SendSaveIntFunktor extends Funktor
	{
		String key;
		int value;
		
		public SendSaveIntFunktor(String key, int value)
		{
			super();
			
			this.key = key;
			this.value = value;
		}
		
		@Override
		public void execute()
		{
			// getPreferences opens the activity's own private file, the same one restorePurchase
			// and the purchase observer use. Game keys must therefore not reuse PURCHASE_INFO or
			// PURCHASE_RESTORED.
			SharedPreferences prefs = mInstance.getPreferences(MODE_PRIVATE);
		    SharedPreferences.Editor edit = prefs.edit();
		    
		    edit.putInt(key, value);
		    
		    // commit writes to storage synchronously, on the main thread.
		    edit.commit();
		    
		    Log.d(TAG, "saveInt: " + key + " " + Integer.toString(value));
		}
	};
	
	//==============================================================================
	
	public static int loadInt(String key)
    {
		SharedPreferences prefs = mInstance.getPreferences(MODE_PRIVATE);
	    // A missing key reads as 0, which cannot be told apart from a stored 0.
	    int value = prefs.getInt(key, 0);
	    
	    Log.d(TAG, "loadInt: " + key + " " + Integer.toString(value));
	    
	    return value;
    }

	//==============================================================================
	
	public static void saveString(String key, String value)
    {
		// Queued in the same way as saveInt, so a loadString made before the handler runs returns
		// the previous value.
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new SendSaveStringFunktor(key, value);
		
		mInstance.mHandler.sendMessage(msg);
    }

	//==============================================================================
	
	private class SendSaveStringFunktor extends Funktor
	{
		String key;
		String value;
		
		public SendSaveStringFunktor(String key, String value)
		{
			super();
			
			this.key = key;
			this.value = value;
		}
		
		@Override
		public void execute()
		{
			SharedPreferences prefs = mInstance.getPreferences(MODE_PRIVATE);
		    SharedPreferences.Editor edit = prefs.edit();
		    
		    edit.putString(key, value);
		    
		    edit.commit();
		    
		    Log.d(TAG, "saveString: " + key + " " + value);
		}
	};
	
	//==============================================================================

	public static String loadString(String key)
    {
    	SharedPreferences prefs = mInstance.getPreferences(MODE_PRIVATE);
	    // A missing key reads as an empty string.
	    String value = prefs.getString(key, "");
	    
	    Log.d(TAG, "loadString: " + key + " " + value);
	    
	    return value;
    }
	
	//==============================================================================
	
	public static void insertFlurryMapArgument(String key, String value)
    {
		// Queued on the same handler as the map-event calls, so arguments inserted before a log
		// call are already in the map when it runs. For example, inserting level=3, then
		// mode=easy, then calling logFlurryMapEvent("win") sends "win" with both pairs.
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new InsertFlurryMapArgumentFunktor(key, value);
		
		mInstance.mHandler.sendMessage(msg);
    }
	
	//==============================================================================
	
	private class InsertFlurryMapArgumentFunktor extends Funktor
	{
		String key;
		String value;
		
		InsertFlurryMapArgumentFunktor(String key, String value)
		{
			super();
			
			this.key = key;
			this.value = value;
		}
		
		@Override
		public void execute()
		{
			mFlurryMap.put(key, value);
		}
	};
	
	//==============================================================================
	
	public static void logFlurryEvent(String event)
    {
    	FlurryAgent.logEvent(event);
    }
	
	//==============================================================================
	
	public static void logFlurryMapEvent(String event)
    {
		Message msg = mInstance.mHandler.obtainMessage();
		
		msg.obj = mInstance.new LogFlurryMapEventFunktor(event, false);
		
		mInstance.mHandler.sendMessage(msg);
    }
	
	//==============================================================================
	
	public static void startFlurryTimedEvent(String event)
    {
		// The true flag marks the event as timed; endFlurryTimedEvent later closes it by name.
		FlurryAgent.logEvent(event, true);
    }
	
	//==============================================================================
	
	public static void startFlurryTimedMapEvent(String event)
    {
    	Message msg = mInstance.mHandler.obtainMessage();
	
		msg.obj = mInstance.new LogFlurryMapEventFunktor(event, true);
		
		mInstance.mHandler.sendMessage(msg);
    }
	
	//==============================================================================
	
	public static void endFlurryTimedEvent(String event)
    {
		// Runs at once on the calling thread, while a map-based start is queued, so the start must
		// already have run when this is called.
		FlurryAgent.endTimedEvent(event);
    }
	
	//==============================================================================
	
	private class LogFlurryMapEventFunktor extends Funktor
	{
		String event;
		boolean timed;
		
		LogFlurryMapEventFunktor(String event, boolean timed)
		{
			super();
			
			this.event = event;
			this.timed = timed;
		}
		
		@Override
		public void execute()
		{
			if(timed)
			{
				FlurryAgent.logEvent(event, mFlurryMap, true);
			}
			else
			{
				FlurryAgent.logEvent(event, mFlurryMap);
			}
			
			// The map is cleared after every map event, timed or not, so each event carries only
			// the arguments inserted since the previous one.
			mFlurryMap.clear();
		}
	};
	
	//==============================================================================
	
	public void showMemoryInfo()
	{
		// Logs system-wide memory figures from ActivityManager and this process's figures from
		// Debug, under its own tag; nothing else changes.
		String TAG = "Memory";
		
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo systemMemoryInfo = new ActivityManager.MemoryInfo();
		
		activityManager.getMemoryInfo(systemMemoryInfo);

		Log.i(TAG," memoryInfo.availMem " + systemMemoryInfo.availMem + "\n");
		Log.i(TAG," memoryInfo.lowMemory " + systemMemoryInfo.lowMemory + "\n"); 
		Log.i(TAG," memoryInfo.threshold " + systemMemoryInfo.threshold + "\n"); 
		
		android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
		android.os.Debug.getMemoryInfo(memoryInfo);

		Log.i(TAG," pidMemoryInfo.getTotalPrivateDirty(): " + memoryInfo.getTotalPrivateDirty() + "\n"); 
		Log.i(TAG," pidMemoryInfo.getTotalPss(): " + memoryInfo.getTotalPss() + "\n"); 
		Log.i(TAG," pidMemoryInfo.getTotalSharedDirty(): " + memoryInfo.getTotalSharedDirty() + "\n");
	}
	
	//==============================================================================
	
	@Override
	public void onSuccess(int index, int totalListSize, Achievement[] requestedElements)
	{
		// Each success replaces the whole map, keyed by GREE id, so entries from any earlier load
		// are dropped.
		mGreeAchievements = new HashMap<String, Achievement>();
		
		for(int i = 0; i < requestedElements.length; i++)
		{
			mGreeAchievements.put(requestedElements[i].getId(), requestedElements[i]);
		}
	}
	
	//==============================================================================
	
	@Override
	public void onFailure(int responseCode, HeaderIterator headers, String response)
	{
	}
	
	//==============================================================================
	
	@Override
	public void onSuccess(int index, int totalListSize, Leaderboard[] leaderboards)
	{
		// As with achievements, each success rebuilds the map from scratch, keyed by the ids that
		// the mOpenFeintLeaderboards values must match.
		mGreeLeaderboards = new HashMap<String, Leaderboard>();
		
		for(int i = 0; i < leaderboards.length; i++)
		{
			mGreeLeaderboards.put(leaderboards[i].getId(), leaderboards[i]);
		}
	}

	//==============================================================================
	
	private class MessageHandler extends Handler
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	// A null obj is ignored; any other obj is cast to Funktor and run.
	    	if(msg.obj != null)
	    	{
	    		((Funktor)msg.obj).execute();
	    	}
		}
	}
	
	//==============================================================================
	
	private class SaveTheBirdsPurchaseObserver extends PurchaseObserver
	{
		public SaveTheBirdsPurchaseObserver(Handler handler)
		{
			// The enclosing activity is passed to the observer together with the activity's
			// handler.
			super(birdsrescue.this, handler);
		}
		
		@Override
		public void onBillingSupported(boolean supported)
		{
		}
		
	    @Override
	    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
	            String orderId, int quantity, long purchaseTime, String developerPayload)
	    {
	        // Only the PURCHASED state is handled; any other state leaves the maps and preferences
	        // unchanged.
	        if(purchaseState == Consts.PurchaseState.PURCHASED)
	        {
	            String order = mBuyMap.get(orderId);
	            
	            // Each order is handed to the game only once
	            if(order == null)
	            {
	            	// The order is recorded first, so a repeat report of the same order id in this
	            	// process is skipped. The stored flag is not per item: any purchased item
	            	// turns ads off from the next launch, through restorePurchase.
	            	mBuyMap.put(orderId, itemId);
	            	
	            	SharedPreferences prefs = birdsrescue.this.getPreferences(MODE_PRIVATE);
	                SharedPreferences.Editor edit = prefs.edit();
	        	    
	                edit.putBoolean(PURCHASE_INFO, true);
	        	    
	        	    edit.commit();
	        	    
	        	    // The game is told the item id only after the flag has been committed.
	        	    Cocos2dxRenderer.BuyItem(itemId);
	            }
	        }
	    }

	    @Override
	    public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
	    {
	        // A user cancel and every other error code end the same way for the game:
	        // PurchaseFailed is called with the requested product id.
	        if (responseCode == Consts.ResponseCode.RESULT_OK)
	        {
	            // Request was accepted; the result arrives in onPurchaseStateChange
	        }
	        else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
	        {
	            Cocos2dxRenderer.PurchaseFailed(request.mProductId);
	        }
	        else
	        {
	            Cocos2dxRenderer.PurchaseFailed(request.mProductId);
	        }
	    }

	    @Override
	    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
	    {
	        // Only a successful restore is marked as done; after a failure, restorePurchase
	        // requests the restore again on the next launch.
	        if (responseCode == Consts.ResponseCode.RESULT_OK)
	        {
	            SharedPreferences prefs = birdsrescue.this.getPreferences(MODE_PRIVATE);
	            SharedPreferences.Editor edit = prefs.edit();
	    	    
	    	    edit.putBoolean(PURCHASE_RESTORED, true);
	    	    
	    	    edit.commit();
	        }
	    }
	}
}
