/*
 * Map value type that exposes one shared default instance.
 */
package app.schema;

public final class MapValue {
    private static final MapValue DEFAULT_INSTANCE = new MapValue();

    public static MapValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
