// Stand-in for the protobuf lite runtime's Parser.
package com.google.protobuf;

public interface Parser {
}
