// Stand-in for the full-screen content listener that app/ads/load's AdLoader takes in setListener:
// a() is called when the shown ad is dismissed.
package ads;

public abstract class Drawing {
    public abstract void a();
}
