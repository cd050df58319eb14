// Stand-in for the mobile ads full-screen callback: the Drawing listener under the name callers use.
package ads;

public abstract class FullScreenContentCallback extends Drawing {
}
