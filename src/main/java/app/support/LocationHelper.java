/*
 * Hands the device's last known location to a callback without requesting new updates. When the
 * callback is non-null it runs once, on the caller's thread, before requestLastLocation returns.
 * It receives null when there is no LocationManager, when neither location permission is granted,
 * when neither GPS nor network is an enabled provider, or when the chosen provider has no stored
 * fix.
 */
package app.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.dc.battery.monitor2.app.MyApp;

import java.util.List;

public class LocationHelper {
    private static volatile LocationHelper instance;

    public interface LocationCallback {
        void onLocationResult(Location location);
    }

    private LocationHelper() {
    }

    /**
     * Uses a volatile field with a second check inside the lock so that only one instance is made.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public void requestLastLocation(LocationCallback callback) {
        Context ctx = MyApp.getInstance();
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            if (callback != null) callback.onLocationResult(null);
            return;
        }
        // Either the fine or the coarse permission is enough to continue.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) callback.onLocationResult(null);
            return;
        }
        List<String> providers = lm.getProviders(true);
        // getProviders(true) lists enabled providers only, and GPS is preferred over network.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (callback != null) callback.onLocationResult(loc);
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (callback != null) callback.onLocationResult(loc);
        } else {
            if (callback != null) callback.onLocationResult(null);
        }
    }
}
