// Stand-in for the Android support library's MultiDexApplication. A JVM loads every class from
// the class path, so there is no secondary dex to install: it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
