/*
 * Runs a self-rescheduling Runnable on the main looper. onResume posts it one interval ahead, each
 * run requests an ad and posts itself again, and onPause removes it, ending the chain.
 */
package dva.zoo_tierpark;

import android.os.Handler;
import android.os.Looper;

import com.millennialmedia.android.MMAdView;

/** Asks the ad view for a new ad at a fixed interval while the activity is resumed. */
public class RefreshHandler extends Handler
{
    static final long REFRESH_INTERVAL_MS = 60 * 1000;

    private final MMAdView adView;
    private final Runnable refresh = new Runnable()
    {
        @Override
        public void run()
        {
            adView.getAd();
            postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    public RefreshHandler(MMAdView adView)
    {
        super(Looper.getMainLooper());
        this.adView = adView;
    }

    public void onResume()
    {
        // Removing first keeps repeated onResume calls from starting a second chain.
        removeCallbacks(refresh);
        postDelayed(refresh, REFRESH_INTERVAL_MS);
    }

    public void onPause()
    {
        removeCallbacks(refresh);
    }
}
