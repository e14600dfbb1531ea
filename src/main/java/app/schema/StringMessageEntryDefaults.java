package app.schema;

public abstract class StringMessageEntryDefaults {
	/**
	 * Default map entry for string keys and message values.
	 */
	public static final com.google.protobuf.d0 messageEntry =
			new com.google.protobuf.d0(com.google.protobuf.X0_2.STRING, com.google.protobuf.X0_2.MESSAGE, MapValue.getDefaultInstance());
}
