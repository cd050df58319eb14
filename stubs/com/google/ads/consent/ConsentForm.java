// Stand-in for the ad consent form: it offers the choices its Builder enables, loads, shows, and is
// closed by close(), which stores the user's choice and reports it to the listener.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;
    private final boolean personalized, nonPersonalized, adFree;
    private boolean loaded, showing;

    private ConsentForm(Builder builder) {
        listener = builder.listener;
        personalized = builder.personalized;
        nonPersonalized = builder.nonPersonalized;
        adFree = builder.adFree;
    }

    public static class Builder {
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized, adFree;

        /**
         * This stub ignores both arguments, so a null privacy URL is accepted, while the consent
         * SDK refuses to build a form without one.
         */
        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalized ads. */
        public Builder k() {
            personalized = true;
            return this;
        }

        /** Offers non-personalized ads. */
        public Builder j() {
            nonPersonalized = true;
            return this;
        }

        /** Offers the ad-free option. */
        public Builder h() {
            adFree = true;
            return this;
        }

        /** Builds the form. */
        public ConsentForm g() {
            return new ConsentForm(this);
        }
    }

    /** Loads the form. */
    public void m() {
        // This stub loads at once and calls the listener before returning, while the consent SDK
        // loads the form in a web view and reports later.
        loaded = true;
        listener.c();
    }

    /** Shows the form; it must be loaded first. */
    public void n() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        showing = true;
        listener.d();
    }

    /** Test hook: whether the form is showing. */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Test hook: the user closes the showing form with one of the offered choices: ad-free, or a
     * consent status, which is stored.
     */
    public void close(ConsentStatus consentStatus, boolean userPrefersAdFree) {
        if (!showing) throw new IllegalStateException("The consent form is not showing");
        boolean offered = userPrefersAdFree ? adFree
                : consentStatus == ConsentStatus.PERSONALIZED ? personalized
                : consentStatus == ConsentStatus.NON_PERSONALIZED && nonPersonalized;
        if (!offered) throw new IllegalArgumentException("The consent form does not offer this choice");
        showing = false;
        if (!userPrefersAdFree) ConsentInformation.setConsentStatus(consentStatus);
        listener.onConsentFormClosed(consentStatus, userPrefersAdFree);
    }
}
