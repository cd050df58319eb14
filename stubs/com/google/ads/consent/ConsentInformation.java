// Stand-in for the ad consent information: the stored consent status and whether the user is in the
// EEA. By default the status is unknown and the user is outside the EEA; a test can set both.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    private ConsentStatus status = ConsentStatus.UNKNOWN;
    private boolean inEea;

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /**
     * This stub ignores the publisher ids and returns the stored status at once, while the consent
     * SDK queries a server and can fail.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(status);
    }

    /** Whether the user is in the EEA. */
    public boolean h() {
        return inEea;
    }

    /** Test hook, also used by the form: stores the consent status. */
    public static void setConsentStatus(ConsentStatus status) {
        instance.status = status;
    }

    /** Test hook: puts the user inside or outside the EEA. */
    public static void setInEea(boolean inEea) {
        instance.inEea = inEea;
    }
}
