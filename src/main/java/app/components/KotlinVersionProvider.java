/*
 * Returns the running Kotlin library version as text, or null when the Kotlin classes are absent
 * at runtime.
 */
package app.components;

import kotlin.KotlinVersion;

public final class KotlinVersionProvider {
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
