// Stand-in for the Remote Config plugin's update listener.
package io.flutter.plugins.firebase.firebaseremoteconfig;

import io.flutter.plugin.common.EventChannel;
import java.util.ArrayList;

public final class FirebaseRemoteConfigPlugin$onListen$1 {
    public static void a(EventChannel.EventSink sink, ArrayList<String> keys) {
        sink.success(keys);
    }
}
