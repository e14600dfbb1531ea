/*
 * Protobuf lite builder that passes its message to the superclass constructor unchanged.
 */
package app.schema;

public final class FieldLiteBuilderAlt extends com.google.protobuf.GeneratedMessageLite.Builder {
	public FieldLiteBuilderAlt(com.google.protobuf.GeneratedMessageLite parent) {
		super(parent);
	}
}
