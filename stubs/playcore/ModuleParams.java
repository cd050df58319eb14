// Stand-in for the Play Core call parameters that app/review sends with a request: forModule gives a
// Bundle naming the module the call is for.
package playcore;

import android.os.Bundle;

public final class ModuleParams {
    public static Bundle forModule(String module) {
        Bundle params = new Bundle();
        params.putString("module", module);
        return params;
    }
}
