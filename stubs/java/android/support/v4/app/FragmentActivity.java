// Stand-in for the Android support library's FragmentActivity: the base activity the game's
// activities extend. The callers use only what android.app.Activity already has.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
