/*
 * Protobuf lite builder that passes its message to the superclass constructor unchanged.
 */
package app.schema;

public final class FieldAltBuilder extends com.google.protobuf.GeneratedMessageLite.Builder {
	public FieldAltBuilder(com.google.protobuf.GeneratedMessageLite parent) {
		super(parent);
	}
}
