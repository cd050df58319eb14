/*
 * Wraps a Context's package manager and permission checks in instance methods, passing package
 * names and flags straight through. Two methods add logic. isCallerInstantApp decides for the
 * current Binder caller, using InstantAppCheck when the caller is this process. isPackageOfUid
 * checks that a package name belongs to a uid, through AppOpsManager on KitKat and later and by
 * scanning the uid's packages before that.
 */
package app.instantapps;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.util.PlatformVersion;

import util.ValuePair;

public class PackageHelper {
  @RecentlyNonNull
  protected final Context context;

  public PackageHelper(@RecentlyNonNull Context context) {
    this.context = context;
  }

  /**
   * Grants if either the current IPC caller or this app holds the permission.
   */
  public int checkSelfPermission(@RecentlyNonNull String permission) {
    return this.context.checkCallingOrSelfPermission(permission);
  }

  public int checkPackagePermission(@RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
    return this.context.getPackageManager().checkPermission(permission, packageName);
  }

  /**
   * NameNotFoundException reaches the caller when the package is unknown, here and in the other
   * lookups below.
   */
  @RecentlyNonNull
  public ApplicationInfo getApplicationInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getApplicationInfo(packageName, flags);
  }

  @RecentlyNonNull
  public CharSequence getApplicationLabel(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
  }

  @RecentlyNonNull
  public ValuePair<CharSequence, Drawable> getAppLabelAndIcon(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
    // The ApplicationInfo is fetched once and used for both the label and the icon.
    ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(packageName, 0);
    return ValuePair.of(this.context.getPackageManager().getApplicationLabel(applicationInfo), this.context.getPackageManager().getApplicationIcon(applicationInfo));
  }

  @RecentlyNonNull
  public PackageInfo getPackageInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getPackageInfo(packageName, flags);
  }

  public boolean isCallerInstantApp() {
    // When the caller is this same process, the cached instant-app check for this app is used.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return InstantAppCheck.isInstantApp(this.context);
    }
    // For another caller, its uid is resolved to a package name on Oreo and later. An unresolved
    // uid or an older platform yields false.
    if (PlatformVersion.isAtLeastO()) {
      String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (nameForUid != null) {
        return this.context.getPackageManager().isInstantApp(nameForUid);
      }
      return false;
    }
    return false;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final boolean isPackageOfUid(int uid, @RecentlyNonNull String query) {
    if (PlatformVersion.isAtLeastKitKat()) {
      try {
        AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
          throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
        }
        // checkPackage throws SecurityException when the package does not belong to the uid, which
        // becomes false. A missing service throws the NullPointerException above, which is not
        // caught.
        appOpsManager.checkPackage(uid, query);
        return true;
      } catch (SecurityException e) {
        return false;
      }
    }
    // Before KitKat, a null query or a uid with no packages gives false; otherwise the query must
    // equal one of the uid's package names exactly.
    String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
    if (query != null && packagesForUid != null) {
      for (int i = 0; i < packagesForUid.length; i++) {
        if (query.equals(packagesForUid[i])) {
          return true;
        }
      }
    }
    return false;
  }
}
