/*
 * Client-side binder proxy that forwards each ExtractionCallback event under the
 * IAssetPackExtractionServiceCallback descriptor. Each method obtains a data parcel, writes its
 * Bundles in parameter order, and sends it with a fixed transaction code: 2 for started, 3 for
 * progress and 4 for finished.
 */
package assetpack;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class ExtractionCallbackProxy extends BinderProxy implements ExtractionCallback{
    ExtractionCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.assetpacks.protocol.IAssetPackExtractionServiceCallback");
    }

    @Override
    public final void onExtractionStarted(Bundle extras, Bundle pendingExtras) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, extras);
        ParcelUtils.writeParcelable(parcel, pendingExtras);
        sendTransaction(2, parcel);
    }

    @Override
    public final void onExtractionProgress(Bundle progress) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, progress);
        sendTransaction(3, parcel);
    }

    @Override
    public final void onExtractionFinished(Bundle result) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, result);
        sendTransaction(4, parcel);
    }
}
