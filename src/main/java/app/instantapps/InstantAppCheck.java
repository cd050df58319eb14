/*
 * Answers whether the app runs as an instant app. The answer is cached together with the
 * application context it was computed for, and a call with a different application context
 * recomputes it. The method is synchronized so the two static fields are read and written as a
 * pair.
 */
package app.instantapps;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppCheck {
  private static Context appContext;
  private static Boolean instantAppCache;

  public static synchronized boolean isInstantApp(@RecentlyNonNull Context context) {
    Context applicationContext = context.getApplicationContext();
    Context cachedContext = appContext;
    if (cachedContext != null) {
      Boolean cached = instantAppCache;
      // This is an identity comparison: the cache is reused only for the very same application
      // context object.
      if (cached != null && cachedContext == applicationContext) {
        return cached.booleanValue();
      }
    }
    // Cleared first, so if computing throws, the next call finds no cached value and recomputes.
    instantAppCache = null;
    // On Oreo and later the package manager answers directly; on earlier versions, whether the
    // runtime class loads decides.
    Boolean atLeastOreo = Boolean.valueOf(PlatformVersion.isAtLeastO());
    if (atLeastOreo.booleanValue()) {
      instantAppCache =
          Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
    } else {
      // Older platforms: detect the instant apps runtime by loading its class
      try {
        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        instantAppCache = Boolean.TRUE;
      } catch (ClassNotFoundException e) {
        instantAppCache = Boolean.FALSE;
      }
    }
    // Stored only after the cache is filled, so the context and the value always match.
    appContext = applicationContext;
    return instantAppCache.booleanValue();
  }
}
