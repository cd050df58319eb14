// Stand-in for the androidx.annotation marker that app/instantapps and app/ads/load put on values
// that are not null.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
