/*
 * Checks InstantAppCheck and PackageHelper under Robolectric against the shadow package manager of
 * the test application. The first test shows the instant-app answer is kept per context: after the
 * private flag on the app's own package info is set and the check runs once, clearing the flag
 * still yields true. The second test covers uid-to-package matching, a caller that is not an
 * instant app, and the exception for the label of an unknown package.
 */
package app.instantapps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstantAppsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void instantAppAnswerComesFromThePackageManagerAndIsKeptPerContext() {
        ApplicationInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        // The flag is changed on the shadow's own package info, so the package manager sees it
        // without reinstalling.
        info.privateFlags |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        assertTrue(InstantAppCheck.isInstantApp(context));
        info.privateFlags &= ~ApplicationInfo.PRIVATE_FLAG_INSTANT;
        // Still true after clearing: the first answer for this context was kept.
        assertTrue(InstantAppCheck.isInstantApp(context));
    }

    @Test
    public void helperAnswersAboutPackagesAndUids() throws Exception {
        PackageHelper helper = new PackageHelper(context);
        assertTrue(helper.isPackageOfUid(Process.myUid(), context.getPackageName()));
        // Any uid other than the test process's own does not own this package.
        assertFalse(helper.isPackageOfUid(Process.myUid() + 1, context.getPackageName()));
        assertFalse(helper.isCallerInstantApp());
        try {
            // An unknown package throws NameNotFoundException rather than returning a default
            // label.
            helper.getApplicationLabel("no.such.pkg");
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }
}
