// Stand-in for the Flutter Remote Config plugin.
package io.flutter.plugins.firebase.firebaseremoteconfig;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseRemoteConfigPlugin {
    public static void h(FirebaseRemoteConfigPlugin plugin, TaskCompletionSource<Void> source) {
        source.setResult(null);
    }
}
