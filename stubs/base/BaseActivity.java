// Stand-in for the app's base activity from an outside library: a plain Activity.
package base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
