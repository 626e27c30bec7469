// Stand-in for the Android support library's ActivityCompat: the permission check the callers use.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {
	/** Whether this process holds the permission: PERMISSION_GRANTED or PERMISSION_DENIED. */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
