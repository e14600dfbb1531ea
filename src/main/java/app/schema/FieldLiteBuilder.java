/*
 * Protobuf lite builder that passes its message to the superclass constructor unchanged.
 */
package app.schema;

public final class FieldLiteBuilder extends com.google.protobuf.GeneratedMessageLite.Builder {
	public FieldLiteBuilder(com.google.protobuf.GeneratedMessageLite parent) {
		super(parent);
	}
}
