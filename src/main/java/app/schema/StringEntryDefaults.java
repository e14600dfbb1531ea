package app.schema;

public abstract class StringEntryDefaults {
	/**
	 * Default map entry for string keys and string values.
	 */
	public static final com.google.protobuf.d0 stringEntry =
			new com.google.protobuf.d0(com.google.protobuf.X0_2.STRING, com.google.protobuf.X0_2.STRING, "");
}
