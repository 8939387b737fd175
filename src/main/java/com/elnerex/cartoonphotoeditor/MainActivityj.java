/*
 * Runs the app's start screen: the user picks a photo by camera or gallery and it is handed to
 * ImageActivity, while several ad surfaces are managed around that flow. On creation it fetches a
 * remote version number into preferences and covers the screen with a loading overlay while a
 * startup interstitial loads. Only when that interstitial closes or fails does it read a promoted
 * package and banner URL from the launching intent and show a full-screen promo dialog. Camera and
 * gallery taps check permissions below Android Q and resume the pick in
 * onRequestPermissionsResult. The picker reports back through onActivityResult and imageChosen,
 * and Back unwinds the ad container, the overlay and the exit dialog in that order.
 */
package com.elnerex.cartoonphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elnerex.cartoonphotoeditor.api.RetroClient;
import com.elnerex.cartoonphotoeditor.api.VersionList;
import com.elnerex.cartoonphotoeditor.fcm.AppInstalledReciever;
import com.elnerex.cartoonphotoeditor.utils.CrossPromotion;
import com.elnerex.cartoonphotoeditor.utils.ImageCamPicker;
import com.elnerex.cartoonphotoeditor.utils.NativeAdHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivityj extends FileHandlerActivity implements View.OnClickListener,
		ImageCamPickCallback {

	/**
	 * Intent extra keys read by fcmNotificationProccessing, plus the name of the preference file
	 * that stores the promoted package name.
	 */
	public static String APP_PACKAGE_NAME = "app_package_name";
	public static String APP_BANNER_URL = "app_banner_url";
	public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";

    private Context context;
	public InterstitialAd mInterstitialAd;
	/**
	 * isNativeInstall turns true only in refreshAdPopUp's load callback, and it gates filling
	 * layoutContainer in onClick.
	 */
	public boolean isNativeInstall_dialog;
	private boolean isNativeInstall;
	/**
	 * Request codes for requestPermissions; onRequestPermissionsResult uses them to pick which
	 * picker intent to start once access is granted.
	 */
	private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
	private static final int PERMISSIONS_CAMARA = 101;
	public ImageCamPicker imagePickerActivityClassObj;

	private AppInstalledReciever installReceiver;
	public Display display;
	/**
	 * Screen size in pixels, set in onCreate; it sizes the loading overlay and the promo image.
	 */
	public int height, width;
	private LinearLayout layoutContainer;
	private LinearLayout requestPopup;
	private Animation animation;
	private UnifiedNativeAd adviewNative;
	private ImageView popUpImageView;

	private int button = 0;

	private RelativeLayout adLoadingLayout;

	private AdRequest adRequest;
	public boolean adloaded = false;

	private InterstitialAd mInterstitialAdloading;

	/**
	 * The order matters: onClick checks indexes 0 to 2, and both request arrays list the same
	 * three permissions in this order, so grantResults[0..2] line up with them.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

	public Typeface typeface;

	private MaterialDialog dialog;

	private NativeAdHelper admobAdsObject = null;

	private FirebaseAnalytics mFirebaseAnalytics;

	public Context myContext;

	public String TAG = "com.elnerex.cartoonphotoeditor";

	/**
	 * Filled from the launching intent's extras and read later by the promo dialog's click
	 * listener.
	 */
	public String appPackageNameFromFCM = null;
	public String appPackageUrlFromFCM = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// The callback reads context, which is assigned just below; Retrofit on Android posts
		// callbacks to the main thread, so they run only after onCreate returns.
		LoadVersionFirebase();

		context = MainActivityj.this;
		String adid = "ca-app-pub-3940256099942544/2247696110";
		imagePickerActivityClassObj = new ImageCamPicker(this, this);
		DisplayMetrics metrics = new DisplayMetrics();
		// These values are overwritten at once by the Display getters below, and
		// setUpLoadingTimeAd reads the second pair.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		admobAdsObject = new NativeAdHelper(context, adid);
		admobAdsObject.loadAd();

		adLoadingLayout = findViewById(R.id.ad_loading_layout);
		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Needs height already set, because it stretches the overlay to that height; the promo
		// dialog waits on this interstitial.
		setUpLoadingTimeAd();

		typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);

		CrossPromotion crossPromotion = new CrossPromotion(context);
		crossPromotion.crossPromotion();

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		requestPopup = findViewById(R.id.popupButton);
		layoutContainer = findViewById(R.id.layoutContainer);
		animation = AnimationUtils.loadAnimation(MainActivityj.this.getApplicationContext(),
				R.anim.scale);
		popUpImageView = findViewById(R.id.popUpImageView);

		LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The pop-up icon is a square one ninth of the screen width, for example 1080 / 9 = 120 px
		// per side.
		relativeParams.width = display.getWidth() / 9;
		relativeParams.height = display.getWidth() / 9;

		popUpImageView.setLayoutParams(relativeParams);

		// INVISIBLE keeps the container's space in the layout; onBackPressed checks for VISIBLE to
		// know whether an ad is open.
		layoutContainer.setVisibility(View.INVISIBLE);

		requestPopup.setOnClickListener(this);

		// The pop-up button stays hidden until this load succeeds, and refreshAdPopUp retries on
		// its own after failures.
		refreshAdPopUp();
		admobAdsObject.loadAd();
		findViewById(R.id.camera).setOnClickListener(this);

		findViewById(R.id.gallery).setOnClickListener(this);

		// This interstitial is shown after a photo is chosen; its close listener loads the next
		// one so that one is ready for the following pick.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A failed load here also clears the startup overlay.
				adLoadingLayout.setVisibility(View.GONE);
			}
		});

		requestNewInterstitial();

		myContext = getBaseContext();

		// An instance that is not its task's root finishes at once, so only the root registers the
		// install receiver; the ad and view setup above has already run by then.
		if (!isTaskRoot()){
			finish();
			return;
		}else {

			// Listens for package install broadcasts, which carry a package: URI and so need the
			// data scheme; onDestroy unregisters it.
			installReceiver = new AppInstalledReciever();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_INSTALL");
			filter.addDataScheme("package");
			registerReceiver(installReceiver, filter);

		}
	}

	/**
	 * Fires a GET for the remote version without waiting for it; on success it stores the value as
	 * "fbPhotVersion" in the "user" preferences, and a failure only logs, so any earlier stored
	 * value stays.
	 */
	private void LoadVersionFirebase() {
		Call<VersionList> call = RetroClient.getApiService().getVersion();
		call.enqueue(new retrofit2.Callback<VersionList>() {

			@Override
			public void onFailure(Call<VersionList> call,
								  Throwable throwable) {
				Log.w("AppVersion",
						"Firebase Version Failure");
			}

			@Override
			public void onResponse(Call<VersionList> call,
								   Response<VersionList> response) {

				// An error answer has no body: it is treated as a failure.
				if (response.body() == null) {
					onFailure(call, new IllegalStateException("HTTP " + response.code()));
					return;
				}

				String PREFS_NAME = "user";
				// Mode 0 is MODE_PRIVATE; commit below writes synchronously on the main thread.
				SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("fbPhotVersion", response.body().getOutDoingPhtVersion());
				editor.commit();

				Log.w("AppVersion",
						"working");
			}
		});
	}

	/**
	 * Covers the screen with the loading overlay and loads a startup interstitial. Closing the ad
	 * and failing to load it both hide the overlay and then run fcmNotificationProccessing, so the
	 * promo dialog never opens on top of this ad. Loading alone does not hide the overlay.
	 */
	private void setUpLoadingTimeAd() {

		adLoadingLayout = findViewById(R.id.ad_loading_layout);
		adLoadingLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = adLoadingLayout.getLayoutParams();
		params.height = height;
		adLoadingLayout.setLayoutParams(params);

		mInterstitialAdloading = new InterstitialAd(this);
		mInterstitialAdloading.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterstitialAdloading.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				adLoadingLayout.setVisibility(View.GONE);
				fcmNotificationProccessing();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adLoadingLayout.setVisibility(View.GONE);
				fcmNotificationProccessing();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});

		adRequest = new AdRequest.Builder().build();
		mInterstitialAdloading.loadAd(adRequest);

	}

	/**
	 * Shows the promo dialog and saves the package name with apply (asynchronous) only when both
	 * extras are present; with either one missing nothing happens. The log line prints the name
	 * even when it is null.
	 */
	public void fcmNotificationProccessing(){
		Intent intent = getIntent();
		if(intent != null){
			appPackageNameFromFCM = intent.getStringExtra(APP_PACKAGE_NAME);
			appPackageUrlFromFCM = intent.getStringExtra(APP_BANNER_URL);
			if(appPackageNameFromFCM != null){

				if(appPackageUrlFromFCM != null){
					launchFCMDialog();
					SharedPreferences settings = getApplicationContext().
							getSharedPreferences(FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
					editor.apply();
				}
			}
		}
		Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
	}

	/**
	 * Builds a full-screen transparent dialog whose image links to the promoted package's store
	 * page. The image is 90% of the width wide and as tall as the width, for example 972 by 1080
	 * on a 1080 px screen, and Picasso resizes to match. Picasso callbacks reveal the close
	 * button.
	 */
	private void launchFCMDialog(){
		final Dialog dialog = new Dialog(MainActivityj.this,android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
		dialog.setContentView(R.layout.launch_fcm_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The later setCancelable call wins, so Back can dismiss this dialog.
		dialog.setCancelable(true);
		final ImageView ad_close = dialog.findViewById(R.id.ad_close);
		ad_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		final FrameLayout layoutContainer = dialog.findViewById(R.id.layoutContainer_dialog);
		layoutContainer.setVisibility(View.VISIBLE);
		ImageView image = layoutContainer.findViewById(R.id.image);
		image.getLayoutParams().width = width - width/10;
		image.getLayoutParams().height = width;

		try{
			if (appPackageUrlFromFCM != null)
			{
				RequestCreator picassoCreator = Picasso.get().load(appPackageUrlFromFCM);
				picassoCreator.resize(width - width/10,width);
				picassoCreator.placeholder(R.drawable.progress_animation);
				picassoCreator.error(R.drawable.error);
				// NO_CACHE and NO_STORE make Picasso fetch the banner from the network each time
				// and keep no copy.
				picassoCreator.networkPolicy(NetworkPolicy.NO_CACHE , NetworkPolicy.NO_STORE);
				// Both onSuccess and onError(Exception) reveal the close button once the image
				// load finishes.
				picassoCreator.into(image, new Callback() {
					@Override
					public void onSuccess() {
						ad_close.setVisibility(View.VISIBLE);
					}

					public void onError() {
						ad_close.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError(Exception e) {
						ad_close.setVisibility(View.VISIBLE);
					}
				});
			}

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A missing store app raises ActivityNotFoundException, which is caught so
						// the dialog is still dismissed and the click is still logged.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + appPackageNameFromFCM)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
					try{
						Bundle params = new Bundle();
						params.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
						params.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
						params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

		dialog.show();

	}

	private boolean isAboveLollipop() {
		// True only from API 23, since LOLLIPOP_MR1 is 22; on API 22 and lower the manifest's
		// permissions are granted at install, so hasPermission returns true without a check.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	private boolean hasPermission(String permission) {
		return !isAboveLollipop() ||
				ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// outputPath is saved under "picker_path" before super so it survives the activity being
		// recreated while the picker is in front; onRestoreInstanceState reads it back.
		outState.putString("picker_path", outputPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
			outputPath = savedInstanceState.getString("picker_path");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result opens the blocking progress dialog and passes the data to the
		// picker; imageChosen dismisses the dialog.
		if (resultCode == Activity.RESULT_OK) {
			showDialog();
			imagePickerActivityClassObj.handleImageRequest(data);
			imagePickerActivityClassObj.setImagePickerCallback(this);
		}
		// Request code 5 finishes the activity whatever the result code.
		if(requestCode == 5){
			finish();
		}

	}

	/**
	 * Non-cancelable and not closed by an outside touch, so it blocks input until dismissDialog
	 * runs; it is kept in the dialog field so dismissDialog can reach it.
	 */
	private void showDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.downloading_file);
		builder.backgroundColor(ContextCompat.getColor(context, R.color.white));
		builder.titleColor(ContextCompat.getColor(context, R.color.textColorSecondary));
		builder.content(R.string.please_wait);
		builder.contentColor(ContextCompat.getColor(context, R.color.textColorSecondary));
		builder.cancelable(false);
		builder.canceledOnTouchOutside(false);
		dialog = builder.show();
	}

	/**
	 * Any exception is swallowed, including a null dialog when showDialog never ran.
	 */
	private void dismissDialog() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Camera and gallery differ only in the picker intent and the permission request code. Below
	 * Android Q all three permissions must be held; otherwise it asks for them and returns, and
	 * the pick resumes in onRequestPermissionsResult. On Q and later it starts the picker without
	 * checking.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.camera:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
					if (!hasPermission(PERMISSIONS_STORAGE[0])
							|| !hasPermission(PERMISSIONS_STORAGE[1])
							|| !hasPermission(PERMISSIONS_STORAGE[2])) {
						ActivityCompat.requestPermissions(MainActivityj.this,
								new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.CAMERA},
								PERMISSIONS_CAMARA
						);
						return;
					}
				}
				startActivityForResult(imagePickerActivityClassObj.getPickImageIntent(), RES_IMAGE);
				break;
			case R.id.gallery:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
					if (!hasPermission(PERMISSIONS_STORAGE[0])
							|| !hasPermission(PERMISSIONS_STORAGE[1])
							|| !hasPermission(PERMISSIONS_STORAGE[2])) {
						ActivityCompat.requestPermissions(MainActivityj.this,
								new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.CAMERA},
								PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery
						);
						return;
					}
				}
				startActivityForResult(imagePickerActivityClassObj.getPickImageIntent1(), RES_IMAGE);
				break;
			case R.id.popupButton:

				// Stops the pulse animation before hiding the button, so nothing keeps animating a
				// view that is gone.
				animation.cancel();
				animation.reset();
				requestPopup.clearAnimation();
				requestPopup.setVisibility(View.GONE);
				requestPopup.setEnabled(false);
				layoutContainer.setVisibility(View.VISIBLE);

				// adviewNative is set in the same callback that sets isNativeInstall, so the flag
				// means a loaded ad is available to bind.
				if (layoutContainer.getVisibility() == View.VISIBLE && isNativeInstall == true) {
					UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
							.inflate(R.layout.ad_unified, null);
					populateUnifiedNativeAdView(adviewNative, adView);

					layoutContainer.removeAllViews();
					layoutContainer.addView(adView);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Request code for both picker launches.
	 */
	private int RES_IMAGE = 100;

	/**
	 * Picker callback: it closes the progress dialog, opens ImageActivity with the URI as intent
	 * data and, if an interstitial is ready, shows it over the editor; otherwise no ad appears.
	 */
	@Override
	public void imageChosen(Uri uri) {
		dismissDialog();
		Intent intent = new Intent(this, ImageActivity.class);
		intent.setData(uri);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Called at startup and after each close, so a fresh interstitial is ready for the next pick.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	private String outputPath;

	/**
	 * Depth-first: each child is deleted and dropped from the gallery before its parent, since
	 * File.delete cannot remove a directory that still has entries.
	 */
	private void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
				deleteFromGallery(child.getPath());
			}
		}
		fileOrDirectory.delete();
	}


	/**
	 * Confirmation dialog shown from Back. dialogLoaded comes from admobAdsObject.loadAd() in
	 * onBackPressed, and when it is true the helper's ad is placed into the dialog's container.
	 */
	private void exitConfirmDialog(boolean dialogLoaded) {
		Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.exit_confirm_dialog_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		// Both buttons finish the activity, Yes only after opening the publisher search.
		TextView btnYes = dialog.findViewById(R.id.btnYes);
		TextView btnNo = dialog.findViewById(R.id.btnNo);
		LinearLayout layoutContainer = dialog.findViewById(R.id.layoutContainer_dialog);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionView("http://market.android.com/search?q=pub:Example+Studio");
				finish();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (dialogLoaded) {
			admobAdsObject.showAd(layoutContainer);
		}
		dialog.show();
	}

	/**
	 * Same flow as imageChosen, but passes a file path in the "imagePath" extra instead of a data
	 * URI.
	 */
	private void ShowAd(final String message) {
		dismissDialog();
		Intent intent = new Intent(MainActivityj.this, ImageActivity.class);
		intent.putExtra("imagePath", message);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Opens any URI string with ACTION_VIEW, and only when a network is connected. A missing
	 * handler is caught and printed, and offline shows a toast instead.
	 */
	@SuppressWarnings("deprecation")
	public void actionView(String packageName) {

		if (isConnectedToInternet()) {
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(packageName));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(MainActivityj.this, "Please Check Internet Connection..",
					Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * A null path and an image whose size cannot be read both end in the same toast, while a valid
	 * image goes to ShowAd. runOnUiThread makes this usable from a background thread.
	 */
	private void verifyImagePath(final String selectedImagePath) {
		dismissDialog();

		Runnable runnable = null;

		if (selectedImagePath != null) {
			if (verifyImageHeightAndWidth(selectedImagePath)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShowAd(selectedImagePath);
					}
				});
				return;
			} else {
				runnable = new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityj.this, "Image format not supported..",
								Toast.LENGTH_SHORT).show();

					}
				};
			}
		} else {
			runnable = new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MainActivityj.this, "Image format not supported..",
							Toast.LENGTH_SHORT).show();

				}
			};
		}

		runOnUiThread(runnable);

	}

	/**
	 * inJustDecodeBounds reads only the image header, so no pixel memory is allocated. A missing
	 * file skips decoding and leaves both sizes at 0, which returns false.
	 */
	private boolean verifyImageHeightAndWidth(String selectedImagePath) {
		BitmapFactory.Options verifyImage = new BitmapFactory.Options();
		verifyImage.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(new FileInputStream(selectedImagePath), null, verifyImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (verifyImage.outWidth == 0 || verifyImage.outHeight == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns false when there is no active network or when any exception occurs.
	 */
	public boolean isConnectedToInternet() {

		boolean isInternetPresent = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				isInternetPresent = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInternetPresent;
	}

	/**
	 * Requests a native ad only while online; offline it does nothing and schedules no retry. Each
	 * failure starts a new load at once, so requests repeat until one succeeds or the device goes
	 * offline. A loaded ad's icon goes on the pulsing pop-up button, and the ad is kept for
	 * onClick.
	 */
	private void refreshAdPopUp() {

		if (isConnectedToInternet()) {
			AdLoader.Builder builder = new AdLoader.Builder(context,
					"YOUR_NATIVE_AD_UNIT_ID");
			builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
					isNativeInstall = true;
					Bitmap icon = null;
					try {
						// A missing icon or a failed cast falls back to the bundled drawable. An
						// icon whose drawable is null leaves icon null, which clears the image
						// view.
						if (ad.getIcon() != null) {
							if (ad.getIcon().getDrawable() != null) {
								icon = ((BitmapDrawable) ad.getIcon().getDrawable()).getBitmap();
							}
						} else {
							icon = BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_action_ads);
						}
					} catch (Exception e) {
						icon = BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_action_ads);
					}
					popUpImageView.setImageBitmap(icon);
					adviewNative = ad;
					requestPopup.setVisibility(View.VISIBLE);
					requestPopup.setEnabled(true);
					requestPopup.startAnimation(animation);
				}
			});
			// Video ads start muted.
			VideoOptions videoOptions = new VideoOptions.Builder()
					.setStartMuted(true)
					.build();

			NativeAdOptions adOptions = new NativeAdOptions.Builder()
					.setVideoOptions(videoOptions)
					.build();

			builder.withNativeAdOptions(adOptions);
			AdLoader adLoader = builder.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					refreshAdPopUp();
				}
			}).build();

			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * Binds a loaded native ad to the inflated layout. The media view gets one third of the screen
	 * height, for example 1920 / 3 = 640 px. The close button is hidden and the icon view is
	 * hidden when the ad has no icon. setNativeAd comes last, after every asset view is
	 * registered.
	 */
	public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		VideoController vc = nativeAd.getVideoController();

		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
		ViewGroup.LayoutParams params = mediaView.getLayoutParams();
		params.height = (int) ((float) height / 3);
		mediaView.setLayoutParams(params);
		adView.setMediaView(mediaView);

		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

		adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeAd);
	}

	/**
	 * Back works in stages. An open ad container is cleared and a new pop-up ad is requested. With
	 * the loading overlay already gone, the exit dialog opens. Otherwise the overlay is still up
	 * and this press only hides it.
	 */
	@Override
	public void onBackPressed() {
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			refreshAdPopUp();
			layoutContainer.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
		} else if (adLoadingLayout.getVisibility() == View.GONE) {
			exitConfirmDialog(admobAdsObject.loadAd());
		} else {
			adLoadingLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Hides the overlay on stop, so returning to the screen does not show a stale loading cover.
	 */
	@Override
	public void onStop() {
		super.onStop();
		adLoadingLayout.setVisibility(View.GONE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the task-root instance registered the install receiver.
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
		}
	}

	/**
	 * Yes opens the publisher search in the store and finishes; No only finishes.
	 */
	private void launchAlertDidalog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.backgroundColor(ContextCompat.getColor(context, R.color.white));
		builder.title(R.string.dialog_title);
		builder.titleColor(ContextCompat.getColor(context, R.color.textColorSecondary));
		builder.content(R.string.dialog_message);
		builder.contentColor(ContextCompat.getColor(context, R.color.textColorSecondary));
		builder.positiveText(R.string.yes);
		builder.positiveColor(ContextCompat.getColor(context, R.color.textBackgroundSecondary));
		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				actionView("market://search?q=pub: Example+Studio");
				finish();
			}
		});

		builder.negativeText(R.string.no);
		builder.negativeColor(ContextCompat.getColor(context, R.color.textBackgroundSecondary));
		builder.onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				finish();
			}
		});

		builder.show();
	}


	/**
	 * All three permissions must be granted, with indexes matching the request order; success
	 * starts the same picker the tap asked for. Any denial, or an empty result from a cancelled
	 * request, shows a toast instead.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Intent intent = null;
		switch (requestCode) {
			case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery:
				if (grantResults.length > 0
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					intent = imagePickerActivityClassObj.getPickImageIntent1();
					startActivityForResult(intent, RES_IMAGE);
					return;
				}
				Toast.makeText(MainActivityj.this, "To move forward please grant permissions.",
						Toast.LENGTH_SHORT).show();
				break;

			case PERMISSIONS_CAMARA:
				if (grantResults.length > 0
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					intent = imagePickerActivityClassObj.getPickImageIntent();
					startActivityForResult(intent, RES_IMAGE);
					return;
				}
				Toast.makeText(MainActivityj.this, "To move forward please grant permissions.",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

}
