// Stand-in for the Cloud Firestore plugin's generated channel code.
package io.flutter.plugins.firebase.firestore;

public final class GeneratedAndroidFirebaseFirestore {
    public interface Result<T> {
        void success(T result);
    }
}
