// Stand-in for the extra sign-in scope the game asks for: access to the saved-games app data.
package scopes;

import com.google.android.gms.common.api.Scope;

public class SignInScopes {
    public static final Scope EXTRA_SCOPE = new Scope("https://www.googleapis.com/auth/drive.appdata");
}
