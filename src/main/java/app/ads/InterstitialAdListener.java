/*
 * Forwards interstitial ad callbacks to an InterstitialAdManager by writing its adState. Closed,
 * failed-to-load and loaded each store the matching manager constant, while opened and
 * left-application only call the superclass.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

public class InterstitialAdListener extends AdListener {

	public final InterstitialAdManager manager;

	public InterstitialAdListener(InterstitialAdManager adManager){
		super();
		this.manager = adManager;
	}

	public void onAdClosed() {
		super.onAdClosed();
        InterstitialAdManager.setAdState(manager, InterstitialAdManager.INTERSTITIAL_AD_CLOSED);
	}

	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
        // The error code goes only to the superclass, so the manager learns that loading failed
        // but not why.
        InterstitialAdManager.setAdState(manager, InterstitialAdManager.INTERSTITIAL_AD_FAILED_TO_LOAD);
	}

	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}

	public void onAdLoaded() {
		super.onAdLoaded();
        InterstitialAdManager.setAdState(manager, InterstitialAdManager.INTERSTITIAL_AD_LOADED);
	}

	public void onAdOpened() {
		super.onAdOpened();
	}
}
