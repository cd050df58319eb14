// Stand-in for the Play Core callback base that app/review's ReviewFlowCallback extends: the review
// service answers a request through onLaunchFlowResult.
package assetpack;

import android.os.Bundle;

public abstract class RemoteCallback {
    public abstract void onLaunchFlowResult(Bundle bundle);
}
