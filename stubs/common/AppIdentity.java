// Stand-in for the app id lookup that identity's CachedIdProvider calls: resolveId reads the device's
// Settings.Secure.ANDROID_ID through the given context, null when there is none.
package common;

import android.content.Context;
import android.provider.Settings;

public final class AppIdentity {
    public static String resolveId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
