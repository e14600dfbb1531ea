/*
 * Constructor hands the given message to the protobuf lite builder base, adding nothing.
 */
package app.schema;

/**
 * Builder for {@link FieldMessage}.
 */
public final class FieldBuilder extends
        com.google.protobuf.GeneratedMessageLite.Builder {
	public FieldBuilder(com.google.protobuf.GeneratedMessageLite parent) {
		super(parent);
	}
}
