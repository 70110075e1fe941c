/*
 * Picks the best fix across all enabled providers. startAquire can first feed each provider's last
 * known fix through onLocationChanged, then registers this object for every update. Each fix goes
 * through isBetter; a winner becomes best and is passed to the listener. best outlives stopAquire,
 * so after a restart a new fix must beat the old one. stopAquire drops every registration at once.
 */
package dva.zoo_tierpark;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/** Listens to the enabled location providers and hands on each fix that is better than the best so far. */
public class LocationValet implements LocationListener
{
    public interface ILocationValetListener
    {
        void onBetterLocationFound(Location userLocation);
    }

    private static final long TWO_MINUTES_MS = 2 * 60 * 1000;

    private final LocationManager locationManager;
    private final ILocationValetListener listener;
    private Location best;

    public LocationValet(Context context, ILocationValetListener listener)
    {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    /** @param useLastKnown also take the providers' last known fixes as first candidates */
    public void startAquire(boolean useLastKnown)
    {
        for (String provider : locationManager.getProviders(true))
        {
            Location last = useLastKnown ? locationManager.getLastKnownLocation(provider) : null;
            if (last != null)
                onLocationChanged(last);
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
    }

    public void stopAquire()
    {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (isBetter(location))
        {
            best = location;
            listener.onBetterLocationFound(location);
        }
    }

    /** Clearly newer, or not clearly older and more accurate. */
    private boolean isBetter(Location location)
    {
        if (best == null)
            return true;
        // Example: best at 1000 ms with 50 m. A fix at 200000 ms is 199000 ms newer, over two
        // minutes, so it wins even at 200 m. A fix at 2000 ms with 100 m is not clearly newer and
        // is less accurate, so it loses.
        long newer = location.getTime() - best.getTime();
        if (newer > TWO_MINUTES_MS)
            return true;
        return newer >= -TWO_MINUTES_MS && location.getAccuracy() < best.getAccuracy();
    }
}
