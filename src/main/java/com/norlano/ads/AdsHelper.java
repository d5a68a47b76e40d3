/*
 * Wraps the Google Mobile Ads SDK to serve a banner, an interstitial and a rewarded ad, and swaps
 * the banner slot between the AdMob view and a PromoAdsView. Ad codes come in through the
 * constructor, initAds initializes the SDK once per process and builds the banner views, and
 * requestAds then loads each format that has a code. A FrequencyManager gates when the banner and
 * interstitial may appear. resumeBanner, the banner impression callback and the frequency listener
 * each decide which banner is visible, while pause and resume calls keep both views in step with
 * the screen. Interstitial timing lives in static fields shared by every instance, and the load
 * callbacks drop a shown ad so the next check can load another.
 */
package com.norlano.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.norlano.ui.ads.AdCode;
import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperBase;
import com.norlano.ui.ads.AdsHelperInterface;
import com.norlano.ui.customview.LinearLayoutForInterceptTouch;
import com.norlano.ui.gdpr.GDPRBaseManager;
import com.norlano.ui.promo.PromoAppsHelper;
import com.google.ads.mediation.admob.AdMobAdapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import frequency.FrequencyListenerBase;
import frequency.FrequencyManager;

import gdprv1.GDPRManagerV1;

import gdprv2.GDPRManagerV2;

import java.util.ArrayList;
import java.util.List;

import promoads.PromoAdsView;

public class AdsHelper extends AdsHelperBase implements LifecycleObserver {
    /**
     * Set in initAds and used for every load; the show methods cast it to Activity, so it has to
     * be an Activity by the time an ad is shown.
     */
    Context context;
    /**
     * Stays null unless passed to the constructor, in which case initAds fills it from the ads_tag
     * string resource.
     */
    String adsTag;

    AdsActionsInterface actionsListener;
    /**
     * The three codes are filled by setAdCodes; a null code means that format is never requested.
     */
    AdCode bannerCode;
    AdCode interstitialCode;
    AdCode rewardedCode;

    boolean testMode = false;
    /**
     * True only when the last banner code passed to setAdCodes was BANNER_ADAPTIVE; initAds then
     * asks getAdSize for a width-based size.
     */
    boolean adaptiveBanner = false;
    private int retryCount = 0;
    public int interstitialCycle = 4;
    /**
     * checkInterstitialState resets interstitialCounter to this value on a show decision, and a
     * failed showInterstitial sets the counter to one less.
     */
    public int interstitialThreshold = 1;

    /**
     * Records whether the last request from buildAdRequest carried the npa extra, so resumeBanner
     * can reload when the consent flag has changed since.
     */
    boolean requestedNonPersonalized = false;
    /**
     * Starts true so impression and frequency callbacks cannot reveal the banner until the first
     * resumeBanner.
     */
    boolean paused = true;
    /**
     * Set on the first AdMob impression; until then resumeBanner keeps the promo banner in the
     * slot.
     */
    boolean bannerImpressed = false;
    BannerSource bannerSource = BannerSource.DISABLED;
    LinearLayout bannerLayout;
    PromoAdsView promoView;
    LinearLayout adContainer;

    /**
     * 0 selects GDPRManagerV1 in getGDPRManager, and any other value selects GDPRManagerV2.
     */
    int gdprVersion = 0;
    GDPRBaseManager gdprManager;
    FrequencyManager frequencyManager;

    /**
     * Counts load failures in a row; only the first one stamps lastAttemptTime, and a successful
     * load or a new check-driven attempt resets it to 0.
     */
    private int interstitialFailures = 0;
    String tagReward = "TAGReward";

    /**
     * Static, so MobileAds.initialize and the test device setup run once per process no matter how
     * many helpers are created.
     */
    static boolean adsSdkInitialized;
    /**
     * Static consent flag written by setPersonalized and read by buildAdRequest for every
     * instance.
     */
    static boolean nonPersonalized;

    private AdView bannerView;
    /**
     * Non-null means an interstitial is loaded and ready; the full-screen callbacks clear it after
     * a dismiss or a failed show.
     */
    private InterstitialAd interStitialAd;
    private RewardedAd rewardedAd;
    /**
     * Shared by all instances, as is the last show time below, so the 120 second gap in
     * checkInterstitialState spans every helper.
     */
    static int interstitialCounter;
    static long lastInterstitialShownTime;
    private LoadState loadState = LoadState.NOT_CREATED;
    /**
     * Both loading flags are set before a load starts and cleared in its callbacks, which blocks
     * overlapping requests for the same format.
     */
    boolean interstitialLoading = false;
    boolean rewardLoading = false;

    /**
     * Time of the last load attempt or interstitial close; checkInterstitialState waits more than
     * 90 seconds past it before trying a new load.
     */
    long lastAttemptTime = 0;
    LinearLayout promoLayout;
    SharedPreferences preferences;

    /**
     * Moves WAITING to SHOWED when the interstitial opens, to CLICKED if the process stops while
     * it is shown, and back to WAITING when it closes.
     */
    InterstitialState interstitialState = InterstitialState.WAITING;

    /**
     * Set when a banner load fails and consumed by the next resumeBanner, which then requests ads
     * again.
     */
    boolean needsReload=false;

    /**
     * Records which banner the slot was last switched to by resumeBanner or showAdmobBanner.
     */
    enum BannerSource {
        DISABLED,
        ADMOB,
        NORLANO
    }

    enum LoadState {
        NOT_CREATED,
        LOADING,
        SHOWED,
        ERROR,
        CLOSED,
    }

    /**
     * Tracks the shown interstitial so a dismissal can be told apart from one during which the app
     * went to the background.
     */
    enum InterstitialState {
        WAITING,
        SHOWED,
        CLICKED
    }

    public AdsHelper() {
    }

    public AdsHelper(AdsActionsInterface actionsListener_, boolean testMode) {
        this(null, actionsListener_, null, testMode);
    }

    /**
     * A null adCodes leaves all three codes unset. The FrequencyManager built here has no
     * preferences, and setSharedPrefereces replaces it. Call that before initAds, because initAds
     * attaches its listener to whichever manager is current and a later replacement would not
     * carry it.
     */
    public AdsHelper(AdCode[] adCodes, AdsActionsInterface actionsListener_, String tag, boolean testMode) {
        this.testMode = testMode;
        actionsListener = actionsListener_;
        adsTag = tag;
        if (adCodes!=null){
            setAdCodes(adCodes);
        }
        gdprManager = null;
        frequencyManager = new FrequencyManager(null);
    }

    /**
     * Converts the screen width to dp and asks for an anchored adaptive size for the current
     * orientation. For example, 1080 px at density 2.75 gives 392 dp. Returns null when the size
     * cannot be computed or is INVALID.
     */
    private AdSize getAdSize(Context context) {
        AdSize adSize=null;
        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int widthDp = (int) (outMetrics.widthPixels / outMetrics.density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
        } catch (Exception e) {
            // Error with calculating size.
        }
        try {
            // A null return makes initAds fall back to the fixed AdSize.BANNER.
            if (adSize==AdSize.INVALID)
                adSize=null;
        } catch (Exception e) {
        }
        return adSize;
    }

    /**
     * Starts a load only when no interstitial is held and none is in flight; the flag is set first
     * so a second call made before the callback fires does nothing.
     */
    private boolean tryLoadInterstitial(){
        boolean loadDo =false;
        try{
            Log.i("AdsHelper", "checkInterstitialState  loadNewInterstitial");
            if (interStitialAd==null && !interstitialLoading) {
                interstitialLoading = true;
                Log.i("AdsHelper", "checkInterstitialState  loadInterstitialAd");
                Log.i("GDPR", "checkInterstitialState  loadInterstitialAd");
                loadInterstitialAd();
            }
        }
        catch (Exception e){
        }
        return  loadDo;
    }

    /**
     * With an ad loaded, returns true only when more than 120 seconds have passed since the last
     * show and the frequency manager agrees. A true result stamps the show time right away, so the
     * caller is expected to follow it with showInterstitial. For example, with a last show at t=0,
     * a check at t=100 s returns false and one at t=130 s asks the frequency manager. With no ad
     * loaded, it tries at most one load per 90 seconds and decrements the shared counter.
     */
    @Override
    public boolean checkInterstitialState() {
        long now = System.currentTimeMillis();
        boolean needShow = false;
        try {
            if (interStitialAd != null) {
                long timeFromLast = now - lastInterstitialShownTime;
                boolean frequencyOk = false;
                boolean timeIntervalOk = timeFromLast > 120000;
                if (timeIntervalOk) {
                    frequencyOk = frequencyManager.canShowInterstitial();
                }
                if (timeIntervalOk && frequencyOk) {
                    lastInterstitialShownTime = now;
                    interstitialCounter = interstitialThreshold;
                    needShow = true;
                }
            }
            else{
                long timeFromLast = now - lastAttemptTime;
                if (timeFromLast > 90000) {
                    lastAttemptTime = now;
                    interstitialFailures = 0;
                    tryLoadInterstitial();
                }
                interstitialCounter--;
            }
        } catch (Exception e) {

        }
        return needShow;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onAppDestroy() {
        Log.e("AdsHelper", "ON_DESTROY");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppPause() {
        Log.e("AdsHelper", "ON_PAUSE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onAppResume() {
        Log.e("AdsHelper", "ON_RESUME");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        Log.e("AdsHelper", "ON_START");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        Log.e("AdsHelper", "ON_STOP");
        // The app left the foreground while the interstitial was on screen, which the dismiss
        // callback later reports to the frequency manager.
        if (interstitialState==InterstitialState.SHOWED){
            interstitialState=InterstitialState.CLICKED;
        }
    }

    /**
     * Also detaches the process lifecycle observer that initAds registered; a null banner view
     * only raises an exception that is caught, so the detach still runs.
     */
    @Override
    public void destroyBanner() {
        try {
            bannerView.destroy();
        } catch (Exception e) {

        }
        try {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the manager on the first call only, so setGDPRManagerVersion must come before it;
     * later calls return the same instance and ignore their arguments.
     */
    @Override
    public GDPRBaseManager getGDPRManager(Context context_, GDPRBaseManager.GDPRActionsInterface gdprActionsInterface) {
        if (gdprManager == null) {
            if (gdprVersion == 0) {
                gdprManager = new GDPRManagerV1(context_, gdprActionsInterface);
            } else {
                gdprManager = new GDPRManagerV2(context_, gdprActionsInterface);
            }
        }
        return gdprManager;
    }

    /**
     * The paused flag is set even without a banner view, which stops ShowBannerTask and the
     * listeners from showing the banner while the screen is away.
     */
    @Override
    public void pauseBanner() {
        paused = true;
        try {
            if (bannerView != null) {
                frequencyManager.pause();
                bannerView.pause();
                promoView.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void prepareInterstital(){
        interstitialCounter++;
    }

    /**
     * Adds the npa extra only when a GDPR manager exists, reports version 0 and consent is
     * non-personalized. Otherwise it builds a plain request and, for other versions, leaves
     * requestedNonPersonalized as it was. Returns null if building throws.
     */
    protected AdRequest buildAdRequest() {
        AdRequest adRequest = null;
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            if (gdprManager != null) {
                if (gdprManager.getVersion() == 0) {
                    if (nonPersonalized) {
                        requestedNonPersonalized = true;
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    } else {
                        requestedNonPersonalized = false;
                    }
                }
            }
            adRequest = builder.build();
        } catch (Exception e) {
        }
        return adRequest;
    }

    /**
     * Loads only when a rewarded code exists and no ad is held; the caller checks rewardLoading,
     * as showReward does, to avoid a second request while one is pending.
     */
    void loadRewardedAd() {
        if (rewardedCode != null && rewardedAd == null) {
            rewardLoading = true;
            AdRequest adRequest = buildAdRequest();
            RewardedAd.load(context, buildAdUnitId(rewardedCode, 0),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            rewardedAd = null;
                            rewardLoading = false;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd_) {
                            rewardedAd = rewardedAd_;
                            // The full-screen callback is attached as soon as the ad arrives, so a
                            // dismissal always triggers the next load.
                            setRewardedCallback();
                            rewardLoading = false;
                        }
                    });
        }
    }

    @Override
    public void requestAds(){
        requestAds(false);
    }

    /**
     * Loads each format that has a code; the interstitial and rewarded loads also need an actions
     * listener. Passing true discards a held interstitial first, but a load already in flight
     * still blocks a new one.
     */
    @Override
    public void requestAds(boolean banner) {
        if (bannerView!=null && bannerCode != null) {
            try {
                AdRequest adRequest;
                Log.d("GDPR", "adView.loadAd(adRequest)");
                adRequest = buildAdRequest();
                bannerView.loadAd(adRequest);
            } catch (Exception e) {

            }
        }
        if (actionsListener!=null && interstitialCode != null) {
            try {
                    if (banner){
                        interStitialAd = null;
                    }
                    tryLoadInterstitial();
            } catch (Exception e) {

            }
        }
        if (actionsListener!=null && rewardedCode != null) {
            try {
                loadRewardedAd();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void resumeBanner() {
        // The pre-call paused value decides whether the views and the frequency manager are
        // resumed, so a repeated resume does not resume them twice.
        boolean wasPaused = paused;
        paused = false;
        try {
            // Reloads when consent changed since the last request or the banner failed to load.
            if (nonPersonalized != requestedNonPersonalized || needsReload){
                needsReload = false;
                requestAds();
            }
            if (bannerView != null) {
                if (adContainer.getVisibility()!= View.VISIBLE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                if (wasPaused) {
                    frequencyManager.resume();
                }
                // The AdMob view shows only after it has had an impression and the frequency
                // manager allows it; otherwise the promo view takes the slot and both AdMob
                // layouts are set to GONE.
                if (frequencyManager.canShowBanner() && bannerImpressed) {
                    bannerSource = BannerSource.ADMOB;
                    if (wasPaused) {
                        bannerView.resume();
                    }
                    if (bannerLayout.getVisibility()!= View.VISIBLE) {
                        bannerLayout.setVisibility(View.VISIBLE);
                    }
                    if (bannerView.getVisibility()!= View.VISIBLE) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                    promoLayout.setVisibility(View.GONE);
                } else {
                    bannerSource = BannerSource.NORLANO;
                    if (wasPaused) {
                        promoView.resume();
                    }
                    bannerLayout.setVisibility(View.GONE);
                    bannerView.setVisibility(View.GONE);
                    promoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setGDPRManagerVersion(int value) {
        gdprVersion = value;
    }

    @Override
    public void setInterstitialShowsCountCycle(int value) {
        interstitialCycle = value;
    }

    @Override
    public void setPersonalized(boolean personalized) {
        nonPersonalized = !personalized;
    }

    @Override
    public void setSharedPrefereces(SharedPreferences preferences_) {
        preferences = preferences_;
        frequencyManager = new FrequencyManager(preferences);
    }

    @Override
    public boolean showInterstitial() {
        boolean done = false;
        try {
            if (interStitialAd != null) {
                interStitialAd.show((Activity) context);
                done = true;
            }
        } catch (Exception e) {

        }
        if (!done){
            lastInterstitialShownTime=0;
            interstitialCounter=interstitialThreshold-1;
        }
        return done;
    }

    @Override
    public boolean showReward() {
        boolean done = false;
        if (rewardedAd != null) {
            done = true;
            rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewardItem.getType();
                    rewardItem.getAmount();
                    actionsListener.onUserEarnedReward();
                }
            });
        } else {
            if (!rewardLoading) {
                loadRewardedAd();
            }
        }
        return done;
    }


    @Override
    public void initAds(Context context_, LinearLayout bannerLayout_, LinearLayout promoLayout_, LinearLayout adContainer_, PromoAppsHelper promoAppsHelper) {
        super.initAds(context_, bannerLayout_, promoLayout_, adContainer_, promoAppsHelper);
        context = context_;
        try {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (Exception e) {

        }
        if (adsTag == null) {
            adsTag = context.getResources().getString(R.string.ads_tag);
        }

        if (!adsSdkInitialized) {

            MobileAds.initialize(context.getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Test device ids are applied only on the first initialization in the process, so
            // testMode on later instances has no effect.
            if (testMode) {
                List<String> testDeviceIds = new ArrayList<>();
                testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
                testDeviceIds.add("ABCDE0123");
                testDeviceIds.add("2CFE6A5616DDBA0AB0661BE0A5C1DE46");
                testDeviceIds.add("A65A724AC2C9D11C05ACE9B4B95C77E1");
                testDeviceIds.add("673634675E5A46F8615C89F9A83DBFAA");
                testDeviceIds.add("315A2E8D384E23A6FD033DB350A72ACF");
                testDeviceIds.add("CB51B22F96B2DEC750CE451A057B0C0D");
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
            }
            adsSdkInitialized = true;
        }

        if (bannerLayout_ != null) {
            if (bannerCode != null) {
                try {
                    AdSize adSize = null;
                    bannerView = new AdView(context);
                    bannerView.setAdUnitId(buildAdUnitId(bannerCode, 0));
                    bannerView.setAdListener(new BannerAdListener());
                    bannerLayout_.addView(bannerView);

                    bannerLayout = bannerLayout_;
                    Log.d("AdsHelper", "mAdViewLayout adding ClickDetectedCallback");
                    ((LinearLayoutForInterceptTouch) bannerLayout).setClickDetectedCallback(new LinearLayoutForInterceptTouch.ClickDetectedCallback() {
                        @Override
                        public void onClicked() {
                            Log.d("AdsHelper", "mAdViewLayout onClicked");
                            // Banner clicks are caught by the container layout and reported to the
                            // frequency manager, which may then fire FrequencyListener.onChanged.
                            frequencyManager.onBannerClicked();
                        }
                    });
                    promoLayout = promoLayout_;
                    RelativeLayout view= promoLayout.findViewById(R.id.mAdsLayout);
                    promoView = new PromoAdsView(view, promoAppsHelper);
                    adContainer = adContainer_;
                    adContainer.setVisibility(View.VISIBLE);

                    // Attaches to the current frequency manager, so its changes can switch the
                    // slot back to AdMob.
                    frequencyManager.addListener(new FrequencyListener());

                    if (adaptiveBanner) {
                        adSize = getAdSize(context);
                    }
                    // Falls back to the fixed 320x50 BANNER size when adaptive sizing is off or
                    // getAdSize returned null.
                    if (adSize != null) {
                        bannerView.setAdSize(adSize);
                    } else {
                        bannerView.setAdSize(AdSize.BANNER);
                    }
                } catch (Exception e) {

                }
            } else {
                // Without a banner code, all three containers are hidden and no AdView is created.
                bannerLayout_.setVisibility(View.GONE);
                promoLayout_.setVisibility(View.GONE);
                adContainer_.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callers should go through tryLoadInterstitial, which sets the loading flag this method
     * expects its callbacks to clear.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = buildAdRequest();
        InterstitialAd.load(context, buildAdUnitId(interstitialCode, 0), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                interStitialAd = interstitialAd;
                interstitialLoading = false;
                interstitialFailures = 0;
                actionsListener.onInterstitialLoaded();
                Log.i("AdsHelper", "checkInterstitialState onAdLoaded InterstitialAdLoadCallback");

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The frequency manager hears about a dismissal only when the app went to
                        // the background while the ad was shown.
                        if (interstitialState == InterstitialState.CLICKED) {
                            frequencyManager.onInterstitialDismissed();
                        }
                        interstitialState = InterstitialState.WAITING;
                        actionsListener.onInterstitialClosed();
                        interStitialAd = null;
                        // Stamping the close time makes the next load wait more than 90 seconds
                        // from this dismissal.
                        lastAttemptTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialState = InterstitialState.WAITING;
                        interStitialAd = null;
                        actionsListener.onInterstitialClosed();
                        lastAttemptTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        actionsListener.onInterstitialOpened();
                        interstitialState = InterstitialState.SHOWED;
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("AdsHelper", "checkInterstitialState onAdFailedToLoad InterstitialAdLoadCallback");
                Log.i("AdsHelper", loadAdError.getMessage());
                interStitialAd = null;
                interstitialLoading = false;
                interstitialFailures++;
                // Only the first failure in a row restarts the 90 second wait. For example, with
                // failures at 0, a failed load raises it to 1 and stamps the time; a second
                // failure before any reset raises it to 2 and leaves the stamp alone.
                if (interstitialFailures<=1){
                    lastAttemptTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * After a dismissal or a failed show, the held ad is dropped and a new one loaded; a failed
     * show also reports code -1 to the listener.
     */
    void setRewardedCallback() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                loadRewardedAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
                loadRewardedAd();
                actionsListener.onRewardFailed(-1);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                actionsListener.adRewardWasShown();
            }
        });
    }

    /**
     * Sets the AdMob views to INVISIBLE so they keep their layout space, then posts ShowBannerTask
     * on the main looper to reveal them after 1000 ms.
     */
    public void showAdmobBanner() {
        promoView.pause();
        bannerView.resume();
        bannerSource = BannerSource.ADMOB;
        promoLayout.setVisibility(View.GONE);
        bannerLayout.setVisibility(View.INVISIBLE);
        bannerView.setVisibility(View.INVISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(new ShowBannerTask(), 1000);
    }

    /**
     * Null entries are skipped, and a later code of the same type overwrites an earlier one, so
     * the last banner entry decides adaptiveBanner.
     */
    public void setAdCodes(AdCode [] adCodes){
        for (int i=0;i<adCodes.length;i++) {
            AdCode oneCode = adCodes[i];
            if (oneCode!=null) {
                if (oneCode.mAdType == AdsHelperInterface.AdType.BANNER) {
                    bannerCode = oneCode;
                    adaptiveBanner=false;
                } else if (oneCode.mAdType == AdsHelperInterface.AdType.BANNER_ADAPTIVE) {
                    bannerCode = oneCode;
                    adaptiveBanner=true;
                } else if (oneCode.mAdType == AdsHelperInterface.AdType.INTERSTITIAL) {
                    interstitialCode = oneCode;
                } else if (oneCode.mAdType == AdsHelperInterface.AdType.REWARDED) {
                    rewardedCode = oneCode;
                }
            }
        }
    }


    /**
     * Appends mAdsCode1 and mAdsCode2 to a fixed prefix, each cut from index variant, with a slash
     * between them unless mAdsCode1 already has one. For example, codes "123" and "456" give
     * prefix + "123/456" for variant 0, or prefix + "23/56" for variant 1.
     */
    String buildAdUnitId(AdCode adCode,int variant){
        boolean noSlash=(adCode.mAdsCode1.indexOf("/")==-1);
        String id = "ca-app-pub-" + "0000000000000000" + "~" + "0000000000";
        if (noSlash) {
            id +=adCode.mAdsCode1.substring(variant) + "/" +adCode.mAdsCode2.substring(variant);
        }
        else{
            id += adCode.mAdsCode1.substring(variant)+adCode.mAdsCode2.substring(variant);
        }
        return id;
    }

    public class BannerAdListener extends AdListener {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            // Only the first impression can switch the slot to AdMob, and only while the screen is
            // resumed and the frequency manager allows a banner.
            if (!bannerImpressed) {
                bannerImpressed = true;
                if (!paused) {
                    if (frequencyManager.canShowBanner()) {
                        showAdmobBanner();
                    }
                }
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            needsReload=true;
        }

        @Override
        public void onAdClosed() {
            if (bannerView!=null && bannerCode!=null) {
                try {
                    AdRequest adRequest = buildAdRequest();
                    bannerView.loadAd(adRequest);
                }
                catch (Exception e){

                }
            }
        }


        @Override
        public void onAdOpened() {
        }
    }


    /**
     * Runs 1000 ms after showAdmobBanner and makes the views visible only if no pause happened in
     * between.
     */
    private class ShowBannerTask implements Runnable {
        @Override
        public void run() {
            if (!paused) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches the slot to the AdMob banner whenever the frequency manager reports a change while
     * the screen is resumed and an impression has happened.
     */
    public class FrequencyListener extends FrequencyListenerBase {
        @Override
        public void onChanged() {
            if (!paused && bannerImpressed) {
                showAdmobBanner();
            }
        }
    }
}
