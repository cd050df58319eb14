/*
 * Binder callback contract for the start, progress and finish of an extraction, each carrying
 * Bundles.
 */
package assetpack;

import android.os.Bundle;
import android.os.IInterface;

public interface ExtractionCallback extends IInterface {
    void onExtractionStarted(Bundle extras, Bundle pendingExtras);

    void onExtractionProgress(Bundle progress);

    void onExtractionFinished(Bundle result);
}
