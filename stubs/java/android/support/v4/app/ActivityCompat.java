// Stand-in for the v4 support library: permission calls handed on to the framework.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
