// Stand-in for the platform version checks that app/instantapps calls: each compares the running
// Build.VERSION.SDK_INT with the API level of that release.
package platform;

import android.os.Build;

public final class SdkLevel {
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
