// Stand-in for the protobuf lite runtime's field types.
package com.google.protobuf;

public enum X0_2 {
    STRING,
    MESSAGE
}
