/*
 * Owns one interstitial ad and an integer state that InterstitialAdListener updates. The
 * constructor starts Mobile Ads initialization. loadAd builds a fresh ad object, attaches a
 * listener, requests an ad and resets the state to closed; the listener's callbacks later move it
 * to loaded or failed. showAd shows the ad only once it reports loaded, and callers poll
 * getAdState.
 */
package app.ads;

import com.obvatra.harddieselracing.AndroidLauncher;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAdManager {
    public static final int INTERSTITIAL_AD_CLOSED = -1;
    public static final int INTERSTITIAL_AD_FAILED_TO_LOAD = -2;
    public static final int INTERSTITIAL_AD_LOADED = 5;

    public int adState = INTERSTITIAL_AD_CLOSED;
    public InterstitialAd interstitialAd = null;

    public InterstitialAdManager(AndroidLauncher launcher){
        MobileAds.initialize(launcher, new AdInitListener(this));
    }

    public void loadAd(){
        // The ad is built with the static AndroidLauncher.instance, not with the launcher passed
        // to the constructor.
        interstitialAd = new InterstitialAd(AndroidLauncher.instance);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        attachListener();

        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // Resetting to closed right after the request clears a loaded or failed value left by
            // the previous ad until the new callbacks arrive.
            adState = INTERSTITIAL_AD_CLOSED;
        }
    }

    public void showAd(){
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    public int getAdState(){
        return adState;
    }

    public final void attachListener(){
        if(interstitialAd != null){
            interstitialAd.setAdListener(new InterstitialAdListener(this));
        }
    }

    /**
     * Static setter the listener calls; it returns the value it stored.
     */
    public static int setAdState(InterstitialAdManager adManager, int value){
        adManager.adState = value;
        return value;
    }
}
