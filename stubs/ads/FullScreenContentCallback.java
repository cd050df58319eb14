// Stand-in for the mobile ads full-screen callback: how a shown ad ended.
package ads;

public abstract class FullScreenContentCallback {
    /** The ad was dismissed. */
    public abstract void a();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);
}
