/*
 * Resolves the identity through AppIdentity once per instance and returns the cached value after
 * that. A null result is cached too, because loaded is set either way.
 */
package identity;

import common.AppIdentity;

public class CachedIdProvider implements IdSource {
    private final android.content.Context context;
    private boolean loaded = false;
    private String cachedId;

    public CachedIdProvider(android.content.Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        if (!loaded) {
            cachedId =  AppIdentity.resolveId(context);
            loaded = true;
        }
        return (cachedId != null) ? cachedId : null;
    }
}
