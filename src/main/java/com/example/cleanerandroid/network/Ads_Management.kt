/*
 * Decides, on each screen change, whether to put a full-screen ad in front of the next activity,
 * and also fills native and banner ad containers. showFullscreen checks connectivity and makes a
 * random draw. It then picks the Google or Facebook loader from a stored type string and flips
 * that string so the two networks take turns. Each interstitial loader shows a loader dialog and
 * starts a timeout held in the single shared countDownTimer. Whichever of ad closed, load failure
 * or timeout comes first leads to moveActivity, which cancels the timer and starts the target
 * activity by class name. The native loaders inflate layouts into containers looked up on the
 * activity or passed in.
 */
package com.example.cleanerandroid.network

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.example.cleanerandroid.R
import com.example.cleanerandroid.utils.Constant
import com.example.cleanerandroid.utils.PrefUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import java.util.ArrayList
import java.util.Random

object Ads_Management {
    /**
     * Holds the pending Google interstitial. The timeout nulls it, and the listeners check it, so
     * a late load or failure after the timeout is ignored.
     */
    private var googleFullscreen: InterstitialAd? = null
    /**
     * Holds the pending Facebook interstitial and follows the same rule as googleFullscreen: the
     * timeout nulls it so late callbacks are ignored.
     */
    private var facebookFullscren: com.facebook.ads.InterstitialAd? = null
    /**
     * There is only one timer, shared by both interstitial loaders. Starting a load overwrites the
     * reference, so a timer started earlier can no longer be cancelled through this field.
     */
    private var countDownTimer: CountDownTimer? = null

    fun getGoogleFullscreen(): InterstitialAd? {
        return googleFullscreen
    }

    public fun setGoogleFullscreen(googleFullscreen: InterstitialAd?) {
        Ads_Management.googleFullscreen = googleFullscreen
    }

    fun getFacebookFullscren(): com.facebook.ads.InterstitialAd? {
        return facebookFullscren
    }

    fun setFacebookFullscren(facebookFullscren: com.facebook.ads.InterstitialAd?) {
        Ads_Management.facebookFullscren = facebookFullscren
    }

    fun getCountDownTimer(): CountDownTimer? {
        return countDownTimer
    }

    fun setCountDownTimer(countDownTimer: CountDownTimer?) {
        Ads_Management.countDownTimer = countDownTimer
    }

    val TAG: String = "Ads_Management"

    /**
     * Returns true only when there is an active network and it reports itself connected. Every
     * loader and inflater calls this first and does nothing when it returns false.
     */
    fun isConnected(activity: Activity): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (cm.getActiveNetworkInfo() != null) {
            val networkInfo = cm.getActiveNetworkInfo()
            return if (networkInfo.isConnected()) true else false
        }
        return false
    }

    /**
     * If the device is offline, or the random draw is not zero, this goes straight to the target.
     * Otherwise an interstitial loads, and the navigation happens later from that loader's
     * callbacks or its timeout.
     */
    fun showFullscreen(activity: Activity,newActivity: String){
        val prefeUtils = PrefUtils(activity)
        if (isConnected(activity)){
            // The stored priority is the upper bound of the draw, and only 0 leads to an ad. With
            // the default of 2 the draw is 0 or 1, so about one call in two shows an ad. A stored
            // 1 makes every call show one. The value must be positive, or nextInt throws.
            val priority = getRandomNumber(prefeUtils.getInt(Constant.Priority, 2))
            Log.e(TAG, "Priority : $priority")
            if (priority==0){
            // The stored type is switched before the load starts, so turns alternate. If
            // "facebook" is stored, a Facebook ad loads now and "google" is saved for the next ad
            // turn. The reverse happens when "google" is stored.
            if (prefeUtils.getString(Constant.type)==Constant.facebook){
                prefeUtils.putString(Constant.type,Constant.google)
                loadFacebookFullScreenAds(activity,newActivity)
            }else if (prefeUtils.getString(Constant.type)==Constant.google){
                prefeUtils.putString(Constant.type,Constant.facebook)
                loadGoogleFullScreenAds(activity,newActivity)
            }
        }else{
            moveActivity(activity,newActivity)
        }
    }else {
        moveActivity(activity, newActivity)
        }
    }

    /**
     * Every path out of an interstitial ends here. Cancelling the timer first stops a pending
     * timeout from starting the activity a second time. The string "notmove" still cancels the
     * timer but starts nothing, which lets a caller stay on the current screen.
     */
    fun moveActivity(activity: Activity, aClass: String) {
        if (countDownTimer!=null) countDownTimer!!.cancel()
        if (!aClass.equals("notmove")){
            var intent = Intent()
            // aClass must be a fully qualified activity class name, because the intent names the
            // class directly within this app's package.
            intent.setClassName(activity, aClass)
            activity.startActivity(intent)
        }
    }

    /**
     * Runs as a race between the ad and a 15-second timeout. A load shows the ad, and closing the
     * ad moves on. A failure or the timeout moves on without an ad. Whatever happens, the loader
     * dialog opened here is dismissed.
     */
    fun loadGoogleFullScreenAds(activity: Activity, aClass: String) {

            if (isConnected(activity)) {

                Constant.showLoaderDialog(activity)
                // 15 * 1000L gives a 15000 ms total. Ticks come every 1000 ms and only log the
                // seconds left, from 14 down toward 0.
                countDownTimer = object : CountDownTimer(15* 1000L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        Log.e(TAG, "onTick: " + millisUntilFinished / 1000)
                    }

                    override fun onFinish() {
                        Log.e(TAG, "onFinish: ")
                        Constant.dismissDialog()
                        // Clearing the reference on timeout drops the slow request's ad object, so a
                        // late load or failure neither shows it nor moves the user on a second time.
                        setGoogleFullscreen(null)
                        moveActivity(activity, aClass)
                    }
                }.start()

                // A fresh interstitial is created on every call and replaces whatever the shared
                // field held.
                googleFullscreen = InterstitialAd(activity)
                googleFullscreen!!.adUnitId = activity.resources.getString(R.string.google_fullscreen)

                val adRequest = AdRequest.Builder()
                    .addTestDevice(activity.resources.getString(R.string.test_id))
                    .build()
                googleFullscreen!!.loadAd(adRequest)
                googleFullscreen!!.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        Constant.dismissDialog()
                        // The timer is cancelled before showing the ad so the timeout cannot start
                        // the next activity behind an ad that is on screen. The safe call shows
                        // nothing if the timeout has already cleared the field.
                        if (countDownTimer!=null) countDownTimer!!.cancel()
                        googleFullscreen?.show()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)

                        Log.e(TAG, "google onAdFailedToLoad: $errorCode")
                        Constant.dismissDialog()
                        // On failure the user moves on directly, unless the timeout already did;
                        // the timeout is not cancelled here. moveActivity cancels it.
                        if (googleFullscreen != null) moveActivity(activity, aClass)
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        // Navigation waits until the user dismisses the ad. moveActivity also
                        // cancels the timer, though it is already stopped by this point.
                        moveActivity(activity, aClass)
                    }
                }
            }
    }

    /**
     * Creates a standard banner and adds it to the container right away, before the ad loads. Each
     * call appends another AdView to the same container.
     */
    fun showGoogleBannerAds(activity: Activity){
        if (isConnected(activity)) {

            val frameLayout =
                activity.findViewById<LinearLayout>(R.id.native_banner_ad_container)
            val adView = AdView(activity)
            adView.adSize = (AdSize.BANNER)
            adView.setAdUnitId(activity.resources.getString(R.string.google_banner))
            adView.loadAd(
                AdRequest.Builder()
                    .addTestDevice(activity.resources.getString(R.string.test_id)).build()
            )
            frameLayout.addView(adView)
        }
    }

    /**
     * Same race as the Google loader, but the timeout is 30 * 1000L = 30000 ms. Closing the ad
     * moves on through onInterstitialDismissed.
     */
    fun loadFacebookFullScreenAds(activity: Activity, aClass: String) {
        if (isConnected(activity)) {

            Constant.showLoaderDialog(activity)
            countDownTimer = object : CountDownTimer(30*1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Log.e(TAG, "onTick: " + millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    Log.e(TAG, "onFinish: ")
                    // The timed-out ad object is dropped, so a later load or error neither
                    // shows it nor moves the user on a second time.
                    setFacebookFullscren(null)
                    Constant.dismissDialog()
                    moveActivity(activity, aClass)
                }
            }.start()


            AudienceNetworkAds.isInAdsProcess(activity)
            facebookFullscren = com.facebook.ads.InterstitialAd(activity, activity.resources.getString(R.string.facebook_fullscreen_id))
            // Registers the test device id from resources with the SDK's settings before the load
            // request at the end of this method.
            AdSettings.addTestDevice(activity.resources.getString(R.string.fb_test_id))

            facebookFullscren!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    Log.e(TAG, "facebook Interstitial ad displayed.")
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    Log.e(TAG, "facebook Interstitial ad dismissed.")
                    // After the user closes the ad, the app moves on. The timer has already been
                    // cancelled in onAdLoaded, and moveActivity cancels it again harmlessly.
                    moveActivity(activity,aClass)
                }

                override fun onError(ad: Ad, adError: AdError) {
                    Log.e(
                        TAG,
                        "facebook Interstitial ad failed to load: " + adError.errorMessage
                    )
                    Constant.dismissDialog()
                    if (facebookFullscren != null) moveActivity(activity, aClass)
                }

                override fun onAdLoaded(ad: Ad) {
                    Log.d(
                        TAG,
                        "facebook Interstitial ad is loaded and ready to be displayed!"
                    )
                    Constant.dismissDialog()
                    // The timer is cancelled before showing so the timeout cannot move the user on
                    // while the ad is visible. If the timeout already nulled the field, the safe
                    // call shows nothing.
                    if (countDownTimer!=null) countDownTimer!!.cancel()
                    facebookFullscren?.show()
                }

                override fun onAdClicked(ad: Ad) {
                    Log.d(TAG, "facebook Interstitial ad clicked!")
                }

                override fun onLoggingImpression(ad: Ad) {
                    Log.d(TAG, "facebook Interstitial ad impression logged!")
                }
            })
            facebookFullscren!!.loadAd()
        }
    }


    /**
     * Requests a native ad and renders it into the activity's native_ad_container once it loads.
     * Errors are only logged, so the container is left as it was.
     */
    fun loadNativeAd(activity: Activity) {
        if (isConnected(activity)) {

            val nativeAd = NativeAd(activity, activity.resources.getString(R.string.facebook_native_id))
            AdSettings.addTestDevice(activity.resources.getString(R.string.fb_test_id))
            nativeAd.setAdListener(object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad) {
                    // Native ad finished downloading all assets
                    Log.e(TAG, "onMediaDownloaded: ")
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Native ad failed to load
                    Log.e(TAG, "onError: " + adError.errorMessage)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.e(TAG, "onAdLoaded: ")
                    // The listener acts only when the callback's ad is the same object as this
                    // request's nativeAd.
                    if (nativeAd == null || nativeAd != ad) {
                        return
                    }
                    // Inflate Native Ad into Container
                    inflateAd(nativeAd, activity)
                }

                override fun onAdClicked(ad: Ad) {
                    // Native ad clicked
                    Log.e(TAG, "onAdClicked: ")
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Native ad impression
                    Log.e(TAG, "onLoggingImpression: ")
                }
            })

            // Request an ad
            nativeAd.loadAd()
        }
    }

    /**
     * Connectivity is checked again at callback time, so if the device went offline during the
     * load, the loaded ad is never rendered.
     */
    fun inflateAd(nativeAd: NativeAd, activity: Activity) {
        if (isConnected(activity)) {

            // Clears any earlier view registration on this ad before the new views are registered
            // at the end of this method.
            nativeAd.unregisterView()
            // Add the Ad view into the ad container.
            val nativeAdLayout = activity.findViewById<NativeAdLayout>(R.id.native_ad_container)
            val inflater = LayoutInflater.from(activity)
            // Inflate the Ad view.
            val adView = inflater.inflate(
                R.layout.facebook_native,
                nativeAdLayout,
                false
            ) as LinearLayout
            // The view is inflated with attachToRoot false and then added explicitly. The
            // container's layout params still shape it, and each call appends one more ad view.
            nativeAdLayout.addView(adView)

            // Add the AdOptionsView
            val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(activity, nativeAd, nativeAdLayout)
            // The choices container is cleared before the AdOptionsView goes in at index 0, so a
            // reused layout never holds two of them.
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)

            // Create native UI using the ad metadata.
            val nativeAdIcon = adView.findViewById<AdIconView>(R.id.native_ad_icon)
            val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
            val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
            val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
            val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
            val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction =
                adView.findViewById<Button>(R.id.native_ad_call_to_action)

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName())
            nativeAdBody.setText(nativeAd.getAdBodyText())
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext())
            // When the ad has no call to action, INVISIBLE hides the button but keeps its space,
            // so the row layout does not shift.
            nativeAdCallToAction.setVisibility(if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE)
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction())
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation())

            // Title and call-to-action button are the clickable areas.
            val clickableViews = ArrayList<View>()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)
            // Only the title and the call-to-action button are registered as clickable. The media
            // and icon views are passed separately for the SDK to fill.
            nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
            )
        }
    }

    /**
     * Returns a value from 0 to max - 1 using a new Random each call. For example, max 3 gives 0,
     * 1 or 2. A max of zero or less throws IllegalArgumentException.
     */
    fun getRandomNumber(max: Int): Int {
        val rand = Random()
        return rand.nextInt(max)
    }

    /**
     * Works like loadNativeAd, but renders into a layout the caller supplies, such as one inside a
     * dialog. The layout keeps the visibility the caller set until an ad loads.
     */
    fun loadNativeAdDialog(activity: Activity,layout: NativeAdLayout) {
        if (isConnected(activity)) {

            AudienceNetworkAds.isInAdsProcess(activity)
            val nativeAd = NativeAd(activity, activity.resources.getString(R.string.facebook_native_id))
            AdSettings.addTestDevice(activity.resources.getString(R.string.fb_test_id))
            nativeAd.setAdListener(object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad) {
                    // Native ad finished downloading all assets
                    Log.e(TAG, "onMediaDownloaded: ")
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Native ad failed to load
                    Log.e(TAG, "onError: " + adError.errorMessage)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.e(TAG, "onAdLoaded: ")
                    if (nativeAd == null || nativeAd != ad) {
                        return
                    }
                    // Inflate Native Ad into Container
                    layout.setVisibility(View.VISIBLE)
                    inflateAdDialog(nativeAd, layout,activity)
                }

                override fun onAdClicked(ad: Ad) {
                    // Native ad clicked
                    Log.e(TAG, "onAdClicked: ")
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Native ad impression
                    Log.e(TAG, "onLoggingImpression: ")
                }
            })

            // Request an ad
            nativeAd.loadAd()
        }
    }

    /**
     * Same rendering steps as inflateAd, but the target container is the nativeAdLayout argument
     * instead of a view looked up by id on the activity.
     */
    fun inflateAdDialog(nativeAd: NativeAd, nativeAdLayout: NativeAdLayout,activity: Activity) {
        if (isConnected(activity)) {

            // Unregister last ad
            nativeAd.unregisterView()

            // Add the Ad view into the ad container.
            val inflater = LayoutInflater.from(activity)
            // Inflate the Ad view.
            val adView =
                inflater.inflate(R.layout.facebook_native, nativeAdLayout, false) as LinearLayout
            nativeAdLayout.addView(adView)

            // Add the AdOptionsView
            val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(activity, nativeAd, nativeAdLayout)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)


            // Create native UI using the ad metadata.
            val nativeAdIcon = adView.findViewById<AdIconView>(R.id.native_ad_icon)
            val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
            val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
            val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
            val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
            val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction =
                adView.findViewById<Button>(R.id.native_ad_call_to_action)


            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName())
            nativeAdBody.setText(nativeAd.getAdBodyText())
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext())
            nativeAdCallToAction.setVisibility(if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE)
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction())
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation())


            // Title and call-to-action button are the clickable areas.
            val clickableViews = java.util.ArrayList<View>()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)
            nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
            )
        }
    }

    /**
     * Requests a native banner ad and renders it through showFbBanner. Errors, clicks and
     * impressions are only logged or ignored.
     */
    fun loadFacebookNativeBanner(activity: Activity) {
        if (isConnected(activity)) {

            AudienceNetworkAds.isInAdsProcess(activity)
            val nativeBannerAd = NativeBannerAd(activity, activity.resources.getString(R.string.facebook_native_banner_id))
            AdSettings.addTestDevice(activity.resources.getString(R.string.fb_test_id))
            nativeBannerAd.setAdListener(object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad) {
                    // Native ad finished downloading all assets
                    Log.e(TAG, "onMediaDownloaded: ")
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Native ad failed to load
                    Log.e(TAG, "onError: " + adError.errorMessage)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Native ad is loaded and ready to be displayed
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return
                    }
                    // Inflate Native Ad into Container
                    showFbBanner(activity,nativeBannerAd)
                }

                override fun onAdClicked(ad: Ad) {
                    // Native ad clicked
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Native ad impression
                }
            })

            // Request an ad
            nativeBannerAd.loadAd()
        }
    }

    /**
     * Renders into native_banner_ad_container, the same id showGoogleBannerAds uses, but here it
     * is looked up as a NativeAdLayout rather than a LinearLayout.
     */
    fun showFbBanner(activity: Activity, nativeBannerAd: NativeBannerAd) {

        if (isConnected(activity)) {

            // Unregister last ad
            nativeBannerAd.unregisterView()

            // Add the Ad view into the ad container.
            val nativeAdLayout =
                activity.findViewById<NativeAdLayout>(R.id.native_banner_ad_container)
            val inflater = LayoutInflater.from(activity)
            // Inflate the Ad view.
            val adView =
                inflater.inflate(R.layout.fb_native_banner, nativeAdLayout, false) as LinearLayout
            nativeAdLayout.addView(adView)

            // Add the AdOptionsView
            val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(activity, nativeBannerAd, nativeAdLayout)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)

            // Create native UI using the ad metadata.
            val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
            val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
            val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
            val adIcon = adView.findViewById<AdIconView>(R.id.native_icon_view)
            val nativeAdCallToAction =
                adView.findViewById<Button>(R.id.native_ad_call_to_action)


            // Set the Text.
            nativeAdCallToAction.setText(nativeBannerAd.adCallToAction)
            nativeAdCallToAction.setVisibility(if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE)
            nativeAdTitle.setText(nativeBannerAd.advertiserName)
            nativeAdSocialContext.setText(nativeBannerAd.adSocialContext)
            sponsoredLabel.setText(nativeBannerAd.sponsoredTranslation)


            // Register the Title and CTA button to listen for clicks.
            val clickableViews = java.util.ArrayList<View>()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)
            // The banner form of registration takes only the icon view next to the clickable title
            // and call-to-action button, since there is no media view.
            nativeBannerAd.registerViewForInteraction(adView, adIcon, clickableViews)
        }
    }


}
