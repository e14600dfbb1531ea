// Stand-in for the Flutter Cloud Firestore plugin.
package io.flutter.plugins.firebase.firestore;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FlutterFirebaseFirestorePlugin {
    public static void G(FlutterFirebaseFirestorePlugin plugin, TaskCompletionSource<Void> source) {
        source.setResult(null);
    }

    public static void P(Boolean flag, GeneratedAndroidFirebaseFirestore.Result<Void> result) {
        result.success(null);
    }
}
