// Stand-in for androidx.activity's ComponentActivity.
package androidx.activity;

import android.app.Activity;
import backnav.BackDispatcher;

public class ComponentActivity extends Activity {
    private BackDispatcher backDispatcher;

    public static void _access$addObserverForBackInvoker(ComponentActivity activity, BackDispatcher dispatcher) {
        activity.backDispatcher = dispatcher;
    }

    @Override
    public void onBackPressed() {
        // If unset, uses Activity's handling; androidx always has one.
        if (backDispatcher != null) {
            backDispatcher.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
