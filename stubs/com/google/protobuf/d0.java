// Stand-in for the protobuf lite runtime's map entry defaults.
package com.google.protobuf;

public final class d0 {
    public final X0_2 keyType;
    public final X0_2 valueType;
    public final Object defaultValue;

    public d0(X0_2 keyType, X0_2 valueType, Object defaultValue) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }
}
