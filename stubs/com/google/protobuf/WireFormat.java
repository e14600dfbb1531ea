// Stand-in for the protobuf lite runtime's field types.
package com.google.protobuf;

public final class WireFormat {
    public enum FieldType {
        STRING,
        MESSAGE
    }
}
