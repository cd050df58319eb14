// Stand-in for the ad request that app/ads/load's AdLoader takes: buildRequest() builds the request
// data sent with a load, a new Bundle on each call.
package ads;

import android.os.Bundle;

public class RockHazard {
    public Bundle buildRequest() {
        return new Bundle();
    }
}
