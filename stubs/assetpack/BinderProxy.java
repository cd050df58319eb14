// Stand-in for the Play Core binder proxy base that assetpack's ExtractionCallbackProxy extends: it
// writes the interface token into each request and sends it one way over the remote binder, the
// same work as the Play services proxy base, under Play Core's method names.
package assetpack;

import android.os.IBinder;
import android.os.Parcel;

public class BinderProxy extends n4.BinderProxy {
    protected BinderProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    protected Parcel obtainData() {
        return obtainParcel();
    }

    protected void sendTransaction(int code, Parcel data) {
        transactOneway(code, data);
    }
}
