// Stand-in for the Flutter engine's MethodChannel.
package io.flutter.plugin.common;

public final class MethodChannel {
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
