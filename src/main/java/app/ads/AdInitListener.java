/*
 * Receives the Mobile Ads initialization callback; the constructor ignores its manager argument
 * and onInitializationComplete does nothing with the status.
 */
package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener {

	public AdInitListener(InterstitialAdManager manager){

	}

	public void onInitializationComplete(InitializationStatus status) {

	}
}
