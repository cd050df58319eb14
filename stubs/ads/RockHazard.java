// Stand-in for the ad request that app/ads/load's AdLoader takes, built by callers as an AdRequest:
// buildRequest() builds the request data sent with a load, a new Bundle on each call.
package ads;

import android.os.Bundle;

public abstract class RockHazard {
    public abstract Bundle buildRequest();
}
