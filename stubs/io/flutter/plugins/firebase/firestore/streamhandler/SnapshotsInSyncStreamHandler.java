// Stand-in for the Cloud Firestore plugin's snapshots-in-sync handler.
package io.flutter.plugins.firebase.firestore.streamhandler;

import io.flutter.plugin.common.EventChannel;

public final class SnapshotsInSyncStreamHandler {
    public static void a(EventChannel.EventSink sink) {
        sink.success(null);
    }
}
