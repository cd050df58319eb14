// Stand-in for the full-screen content listener that app/ads/load's AdLoader takes in setListener,
// built by callers as a FullScreenContentCallback: how a shown ad ended.
package ads;

public abstract class Drawing {
    /** The ad was dismissed. */
    public abstract void a();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);
}
