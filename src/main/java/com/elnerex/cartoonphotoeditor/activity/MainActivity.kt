/*
 * Runs the app's start screen, where a photo is either taken with a camera app or picked from the
 * gallery, asking for storage and camera permissions first below Android 10. The picker result
 * comes back through onActivityResult into handleImageRequest, which compresses the image and
 * hands its file Uri to ImageActivity, then shows a preloaded interstitial. onCreate also starts
 * several ads: a loading-time interstitial covers the screen until it closes or fails, and only
 * then does fcmNotificationProccessing check the launch intent for a promotion to show. The
 * top-level variables below are shared by every instance, and the JvmName annotation exposes them
 * to Java as members of MainActivityState.
 */
@file:JvmName("MainActivityState")

package com.elnerex.cartoonphotoeditor.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.ContentLoadingProgressBar

import com.elnerex.cartoonphotoeditor.ImageActivity
import com.elnerex.cartoonphotoeditor.MainActivityj
import com.elnerex.cartoonphotoeditor.ParentActivity
import com.elnerex.cartoonphotoeditor.R
import com.elnerex.cartoonphotoeditor.compressImageFile
import com.elnerex.cartoonphotoeditor.fcm.AppInstalledReciever
import com.elnerex.cartoonphotoeditor.utils.CrossPromotion
import com.elnerex.cartoonphotoeditor.utils.NativeAdHelper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.analytics.FirebaseAnalytics

import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.io.File

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Loaded in onCreate and played on requestPopup each time refreshAdPopUp receives a native ad.
 */
var animation: Animation? = null
/**
 * Holds the native ad most recently delivered to refreshAdPopUp.
 */
var adviewNative: UnifiedNativeAd? = null
var requestPopup: LinearLayout? = null
/**
 * Built once in onCreate and reused by every requestInterstitial1 call.
 */
private var adRequest1: AdRequest? = null
/**
 * Created in onCreate and read with !! in handleImageRequest, so onCreate must run before any
 * image result is handled. Its onAdClosed listener loads a new ad, so a fresh one is being
 * prepared after each showing.
 */
var interstitial1: InterstitialAd? = null
/**
 * Loaded once in onCreate and again on each exit-path back press; the exit dialog asks it to draw
 * into its container.
 */
private var admobAdsObject: NativeAdHelper? = null

/**
 * Most view and ad fields are nullable, filled in onCreate and then used with !!, so every other
 * callback depends on onCreate having finished.
 */
class MainActivity : ParentActivity(R.layout.activity_mainnew) {

    /**
     * Loading-time interstitial; its own onAdLoaded shows it as soon as it arrives.
     */
    private var mInterstitialAdloading: InterstitialAd? = null
    /**
     * Read from the launch intent by fcmNotificationProccessing. The promotion dialog opens only
     * when both this and the banner URL are present.
     */
    var appPackageNameFromFCM: String? = null
    var appPackageUrlFromFCM: String? = null
    /**
     * Receives package-added broadcasts from onCreate's registration until onDestroy unregisters
     * it.
     */
    private var br: AppInstalledReciever? = null
    private val tag = MainActivity::class.java.simpleName
    /**
     * Set to this in onCreate, before the dialog, AdLoader and NativeAdHelper use it.
     */
    private var context: Context? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    private var adRequest: AdRequest? = null
    /**
     * Screen height in pixels, taken in onCreate, that sizes the loading-ad cover.
     */
    var height: Int = 0
    /**
     * Holds the FileProvider content Uri from setImageUri while the camera runs, then the file Uri
     * of the compressed image once handleImageRequest finishes. It survives process death through
     * the saved instance state.
     */
    private var imageUri: Uri? = null
   
    var adLoadingLayout: RelativeLayout? = null
    /**
     * Screen width in pixels that sizes the promotion image. For a 1080-pixel-wide screen the
     * image is 972 wide and 1080 high.
     */
    var width: Int = 0
    /**
     * Path of the image that handleImageRequest passes on to ImageActivity.
     */
    private var queryImageUrl: String = ""
    private var popUpImageView: ImageView? = null
    private var layoutContainer: LinearLayout? = null
    /**
     * Absolute path of the camera's temporary file, written by setImageUri.
     */
    private var imgPath: String? = ""
    private val permissions = arrayOf(Manifest.permission.CAMERA)
    private val PERMISSION_CODE = 1001
    /**
     * The three permission checks read this array by index, so all three entries must stay in
     * place.
     */
    private val PERMISSIONS_STORAGE = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * Request code for the gallery's permission prompt. It has the same value as the picker's
     * activity request code, but the two arrive in separate callbacks.
     */
    var PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100
    /**
     * Used only for the startup prompt, and onRequestPermissionsResult takes no action for this
     * code.
     */
    var PERMISSIONS_CAMARA = 101

    /**
     * Set to true once refreshAdPopUp receives a native ad.
     */
    private var isNativeInstall:Boolean = false

    /**
     * Adds to the given list one copy of the intent for each activity that can handle it, each
     * copy pinned to that activity's package, and returns the same list. With two camera apps
     * installed, two targeted intents are added; with none, the list is returned unchanged.
     */
    private fun addIntentsToList(context: Context, list: MutableList<Intent>, intent: Intent): MutableList<Intent> {
        val resInfo = context.packageManager.queryIntentActivities(intent, 0)
        for (resolveInfo in resInfo) {
            val packageName = resolveInfo.activityInfo.packageName
            val targetedIntent = Intent(intent)
            targetedIntent.setPackage(packageName)
            list.add(targetedIntent)
        }
        return list
    }

    /**
     * Uses request code 100, the same code as the gallery path, so both results go through
     * handleImageRequest.
     */
    private fun chooseImage() {
        val intent = pickImageIntent
        startActivityForResult(intent, 100)
    }

    private fun chooseImage1() {
        val intent = pickImageIntent1
        startActivityForResult(intent, 100)
    }

    /**
     * Both buttons finish the activity, and Yes first tries to open the store search. Because the
     * dialog is cancelable, back or an outside tap only dismisses it and the activity stays open.
     * The flag decides whether the native ad is drawn into the dialog.
     */
    private fun exitConfirmDialog(nativeAdLoaded: Boolean) {
        val dialog = Dialog(context!!, R.style.Theme_Dialog)
        dialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.exit_confirm_dialog_layout)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        val btnYes = dialog.findViewById<TextView>(R.id.btnYes)
        btnYes.setOnClickListener {
            // actionView shows a toast when offline, and finish still runs after it.
            actionView("http://market.android.com/search?q=pub:Sample+Studio")
            finish()
        }
        val btnNo = dialog.findViewById<TextView>(R.id.btnNo)
        btnNo.setOnClickListener { finish() }
        val layoutParent = dialog.findViewById<LinearLayout>(R.id.layoutContainer_dialog)
        if (nativeAdLoaded) admobAdsObject!!.showAd(layoutParent)
        dialog.show()
    }

    /**
     * Get a pick image intent with a camera.
     */
    private val pickImageIntent: Intent?
        get() {
            // Each read of this property calls setImageUri, which deletes and recreates the
            // temporary file and replaces imageUri and imgPath.
            var chooserIntent: Intent? = null

            var intentList: MutableList<Intent> = ArrayList()


            val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Pointing EXTRA_OUTPUT at the temporary file makes the camera write there, which is
            // why the result carries no data Uri.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
            intentList = addIntentsToList(this, intentList, takePhotoIntent)


            if (intentList.size > 0) {
                // The last targeted intent becomes the chooser's main entry and the rest go in
                // EXTRA_INITIAL_INTENTS, so each app is listed once. With three apps, the third is
                // the main intent and the first two are extras. When no app resolves, the property
                // returns null.
                chooserIntent = Intent.createChooser(intentList.removeAt(intentList.size - 1), getString(R.string.select_capture_image))
                chooserIntent!!.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())
            }

            return chooserIntent
        }

    /**
     * Get a pick image intent from the gallery.
     */
    private val pickImageIntent1: Intent?
        get() {
            var chooserIntent: Intent? = null

            var intentList: MutableList<Intent> = ArrayList()


            // Same chooser construction as the camera property, but for the gallery picker, so no
            // temporary file is created.
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intentList = addIntentsToList(this, intentList, pickIntent)
            if (intentList.size > 0) {
                chooserIntent = Intent.createChooser(intentList.removeAt(intentList.size - 1), getString(R.string.select_capture_image))
                chooserIntent!!.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())
            }

            return chooserIntent
        }

    /**
     * Runs on the main dispatcher, with the progress bar shown for the whole job. Any exception
     * thrown inside hides the progress bar and shows its message, or a generic error, as a toast.
     */
    private fun handleImageRequest(data: Intent?) {

        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
            findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.GONE
            Toast.makeText(this@MainActivity, exception.localizedMessage ?: getString(R.string.some_err), Toast.LENGTH_SHORT).show()
        }

        GlobalScope.launch(Dispatchers.Main + exceptionHandler) {

            findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            // A camera capture written to EXTRA_OUTPUT comes back without a data Uri, so a null
            // data Uri here means the camera path. It then uses imgPath and imageUri from
            // setImageUri(), kept in the saved instance state.
            if (data?.data == null) {
                queryImageUrl = imgPath ?: ""
                // The camera capture is compressed in place, so the path is kept
                this@MainActivity.compressImageFile(queryImageUrl, uri = imageUri!!)
            } else {
                // For a gallery pick, the returned Uri and its path go to compressImageFile, and
                // the path it returns replaces queryImageUrl.
                imageUri = data?.data
                queryImageUrl = imageUri?.path!!
                queryImageUrl = this@MainActivity.compressImageFile(queryImageUrl, false, imageUri!!)
            }


            // In either branch, imageUri now becomes a file Uri of the final path, replacing any
            // content Uri.
            imageUri = Uri.fromFile(File(queryImageUrl))


            if (queryImageUrl.isNotEmpty()) {
                val i = Intent(this@MainActivity, ImageActivity::class.java)
                i.data = imageUri
                this@MainActivity.startActivity(i)
                // The interstitial shows only if it has finished loading, after ImageActivity has
                // already been started.
                if( interstitial1!!.isLoaded )
                    interstitial1!!.show()
            }

            findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    private fun hasPermission(permission: String): Boolean {
        // API 22 and below grant the manifest's permissions at install, so there every permission
        // counts as granted.
        return !isAboveLollipop || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * True from API 23 on, the first level with runtime permission checks.
     */
    private val isAboveLollipop: Boolean
        get() = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1


    /**
     * Opens a full-screen, title-less dialog showing the promotion banner. Tapping the banner
     * opens the promoted package's store page and logs the click.
     */
    private fun launchFCMDialog() {
        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.FCMDialogAnimation
        dialog.setContentView(R.layout.launch_fcm_dialog)
        dialog.setCancelable(false)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // This later call overrides the earlier setCancelable(false), so back does dismiss the
        // dialog.
        dialog.setCancelable(true)
        val close = dialog.findViewById<ImageView>(R.id.ad_close)
        close.setOnClickListener { dialog.dismiss() }
        val dialogContainer = dialog.findViewById<FrameLayout>(R.id.layoutContainer_dialog)
        dialogContainer.setVisibility(View.VISIBLE)
        val imageView = dialogContainer.findViewById<ImageView>(R.id.image)
        var lp = imageView.getLayoutParams()
        // The size is 90% of the screen width by the full width, and Picasso resizes the image to
        // the same dimensions.
        lp.width = width-width/10
        imageView.getLayoutParams().height = width
        try {
            if(appPackageUrlFromFCM != null)
            // NO_CACHE and NO_STORE make the banner load from the network every time without being
            // kept.
            Picasso.get().load(appPackageUrlFromFCM).resize(width-width/10, width).placeholder(R.drawable.progress_animation)
                    .error(R.drawable.error).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(imageView, object :Callback {
                        // Both outcomes reveal the close button, so the user can dismiss the
                        // dialog whether or not the banner loaded.
                        override fun onSuccess() {
                            close.visibility = View.VISIBLE
                        }

                        override fun onError(e: Exception?) {
                            close.visibility = View.VISIBLE
                        }
                        fun onError() {
                            close.visibility = View.VISIBLE
                        }
                    })
            imageView.setOnClickListener {
                try {
                    // A missing store app is caught here, and the dialog is still dismissed and
                    // the select_content event still logged.
                    this@MainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                dialog.dismiss()
                try {
                    val bundle = Bundle()
                    bundle.putString("item_id", appPackageNameFromFCM)
                    bundle.putString("item_name", "clicked")
                    bundle.putString("content_type", "image")
                    mFirebaseAnalytics!!.logEvent("select_content", bundle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }catch (e :Exception){
            e.printStackTrace()
        }

        dialog.show()

    }

    /**
     * Loads a native ad into the floating popup button. Without a connection it returns without
     * making a request.
     */
    private fun refreshAdPopUp() {
        if (!isConnectedToInternet) return

        val builder = AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000001")


        // The icon comes from the ad when it is a BitmapDrawable, and falls back to the bundled
        // icon when the ad has none or the cast fails. If the icon exists but has no drawable, the
        // bitmap stays null and the image is cleared.
        builder.forUnifiedNativeAd { ad ->
            isNativeInstall = true
            var bitmap1: Bitmap? = null
            try {
                if (ad.icon == null) {
                    bitmap1 = BitmapFactory.decodeResource(resources, R.drawable.ic_action_ads)
                } else {
                    if (ad.icon.drawable != null)
                        bitmap1 = (ad.icon.drawable as BitmapDrawable).bitmap
                }
            } catch (e: Exception) {
                bitmap1 = BitmapFactory.decodeResource(resources, R.drawable.ic_action_ads)
            }

            popUpImageView!!.setImageBitmap(bitmap1)
            adviewNative = ad
            requestPopup!!.setVisibility(View.VISIBLE)
            requestPopup!!.isEnabled = true
            requestPopup!!.startAnimation(animation)

        }

        // Video ads start muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            // A failed load starts a new one right away, so while online this repeats until an ad
            // arrives.
            override fun onAdFailedToLoad(errorCode: Int) {
                refreshAdPopUp()
            }
        }).build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun requestInterstitial1() {
        // Reuses the single request built in onCreate. It is called at startup and after every
        // close.
        interstitial1!!.loadAd(adRequest1)
    }

    /**
     * Creates the DCIM folder under the app's external files directory and replaces Image_Tmp.jpg
     * with an empty file, so each capture starts from a fresh file. Because there is only one
     * temporary file, a new capture overwrites the previous one. The returned content Uri uses the
     * package name plus the file_provider_name string as its FileProvider authority.
     */
    private fun setImageUri(): Uri {

        val imgFile = File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString())
        imgFile.mkdirs()
        val outPutfile = File(imgFile, "Image_Tmp.jpg")
        if (outPutfile.exists()) {
            outPutfile.delete()
        }
        outPutfile.createNewFile()
        imageUri = FileProvider.getUriForFile(this, "com.elnerex.cartoonphotoeditor" + getString(R.string.file_provider_name), outPutfile)
        imgPath = outPutfile.absolutePath
        return imageUri!!
    }

    /**
     * Covers the screen with a layout as tall as the display until the loading interstitial closes
     * or fails. Either outcome hides the cover and only then calls fcmNotificationProccessing, so
     * any promotion dialog appears after the ad.
     */
    private fun setUpLoadingTimeAd() {
        adLoadingLayout = findViewById(R.id.ad_loading_layout)
        adLoadingLayout!!.setVisibility(View.VISIBLE)
        var lp = adLoadingLayout!!.getLayoutParams()
        lp.height = height
        adLoadingLayout!!.setLayoutParams(lp)
        mInterstitialAdloading = InterstitialAd(this)
        mInterstitialAdloading!!.setAdUnitId("ca-app-pub-0000000000000000/0000000002")
        mInterstitialAdloading!!.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                adLoadingLayout!!.visibility = View.GONE
                fcmNotificationProccessing()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                adLoadingLayout!!.visibility = View.GONE
                fcmNotificationProccessing()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                try {
                    if (mInterstitialAdloading == null) return
                    if (mInterstitialAdloading!!.isLoaded) {
                        mInterstitialAdloading!!.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        adRequest = AdRequest.Builder().build()
        mInterstitialAdloading!!.loadAd(adRequest)
    }


    /**
     * When offline, only a toast is shown. When online, failures to start the view intent are
     * printed and ignored.
     */
    fun actionView(uri: String) {
        if (isConnectedToInternet) try {
            val marketWebIntent = Intent(Intent.ACTION_VIEW)
            marketWebIntent.setData(Uri.parse(uri))
            startActivity(marketWebIntent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads the promotion extras from the launch intent and returns if either is missing.
     * Otherwise it shows the dialog first and then stores the package name in preferences, with
     * apply writing it in the background.
     */
    fun fcmNotificationProccessing() {

        val intent = getIntent()
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(MainActivityj.APP_PACKAGE_NAME)
            appPackageUrlFromFCM = intent.getStringExtra(MainActivityj.APP_BANNER_URL)

            if (appPackageUrlFromFCM == null || appPackageNameFromFCM == null) return
            else launchFCMDialog()

            val fcmCrossPromoPref = getApplicationContext().getSharedPreferences(MainActivityj.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
            val editor = fcmCrossPromoPref.edit()
            editor.putString("appPackageNameFromFCM", appPackageNameFromFCM)
            editor.apply()

        }
    }

    /**
     * False when there is no active network, when it is not connected, or when the lookup throws.
     */
    val isConnectedToInternet: Boolean
        get() {
            var isInternetConnected = false
            try {
                val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivity.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) isInternetConnected = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return isInternetConnected
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other codes and cancelled pickers are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
            handleImageRequest(data)
    }

    /**
     * Back has three cases. A visible container is emptied and hidden, and a new popup ad is
     * requested. When the loading cover is gone, the exit dialog opens. Otherwise back only hides
     * the loading cover.
     */
    override fun onBackPressed() {
        if (layoutContainer!!.visibility == View.VISIBLE) {
            refreshAdPopUp()
            layoutContainer!!.removeAllViews()
            layoutContainer!!.visibility = View.GONE
        } else if (adLoadingLayout!!.visibility == View.GONE) {
            // The boolean from loadAd() is passed on and decides whether the dialog container gets
            // filled.
            exitConfirmDialog(admobAdsObject!!.loadAd())
        } else {
            adLoadingLayout!!.visibility = View.GONE
        }
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Below Android 10, if any of the three permissions is missing, all three are requested
        // under code 101.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!hasPermission(PERMISSIONS_STORAGE[0]) || !hasPermission(PERMISSIONS_STORAGE[1]) || !hasPermission(PERMISSIONS_STORAGE[2])) {
                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), PERMISSIONS_CAMARA)
            }
        }


        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        height = metrics.heightPixels
        width = metrics.widthPixels
        context = this
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        br = AppInstalledReciever()

        interstitial1 = InterstitialAd(this)
        interstitial1!!.setAdUnitId("ca-app-pub-0000000000000000/0000000001")
        adRequest1 = AdRequest.Builder().build()
        interstitial1!!.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                requestInterstitial1()
            }
        })
        requestInterstitial1()

        // Loaded here so an ad may be ready by the first exit dialog.
        admobAdsObject = NativeAdHelper(context, "ca-app-pub-3940256099942544/2247696110")
        admobAdsObject!!.loadAd()

        setUpLoadingTimeAd()
        CrossPromotion(this).crossPromotion()
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        requestPopup = findViewById(R.id.popupButton)
        layoutContainer = findViewById(R.id.layoutContainer)

        animation = AnimationUtils.loadAnimation(applicationContext, R.anim.scale)
        popUpImageView = findViewById(R.id.popUpImageView)
        // The container starts INVISIBLE rather than VISIBLE, so back skips its branch until it is
        // made visible.
        layoutContainer!!.visibility = View.INVISIBLE

        findViewById<Button>(R.id.btn_capture).setOnClickListener {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!hasPermission(PERMISSIONS_STORAGE[0]) || !hasPermission(PERMISSIONS_STORAGE[1]) || !hasPermission(PERMISSIONS_STORAGE[2])) {
                    ActivityCompat.requestPermissions(this@MainActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 105)
                    // The tap waits for the permission result, whose code 105 opens the camera
                    // once all are granted.
                    return@setOnClickListener
                }
            }

            chooseImage()
        }
        // The gallery button follows the same check as the capture button. Its prompt result,
        // under code 100, opens the gallery picker once every permission is granted.
        findViewById<Button>(R.id.btn_gallery).setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!hasPermission(PERMISSIONS_STORAGE[0]) || !hasPermission(PERMISSIONS_STORAGE[1]) || !hasPermission(PERMISSIONS_STORAGE[2])) {
                    ActivityCompat.requestPermissions(this@MainActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery)
                    return@setOnClickListener
                }
            }
            chooseImage1()
        }


        // PACKAGE_ADDED broadcasts carry a package: data Uri, so the filter needs that scheme to
        // match them. The receiver stays registered until onDestroy.
        br = AppInstalledReciever()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PACKAGE_ADDED")
        filter.addAction("android.intent.action.PACKAGE_INSTALL")
        filter.addDataScheme("package")
        registerReceiver(br, filter)
    }

    /**
     * When isAllPermissionsGranted accepts the results, the picker that asked for them is opened.
     * Refusals for those two codes show a toast, and any other code returns silently.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery -> if (isAllPermissionsGranted(grantResults)) {
                chooseImage1()
                return
            }

            105 -> if (isAllPermissionsGranted(grantResults)) {
                chooseImage()
                return
            }

            else -> return
        }

        Toast.makeText(this, getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The process may be killed while the camera app is in front.
        outState.putString("imgPath", imgPath)
        outState.putParcelable("imageUri", imageUri)
    }

    /**
     * Brings back the camera file's path and Uri saved before process death, so a camera result
     * that arrives afterwards can still be found.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imgPath = savedInstanceState.getString("imgPath")
        imageUri = savedInstanceState.getParcelable("imageUri")
    }

    override fun onStop() {
        super.onStop()
        // Hides the loading cover when the screen is left, so it is gone on return.
        adLoadingLayout!!.setVisibility(View.GONE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(br)
    }
}
