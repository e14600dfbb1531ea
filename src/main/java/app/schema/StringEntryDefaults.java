package app.schema;

public abstract class StringEntryDefaults {
	/**
	 * Default map entry for string keys and string values.
	 */
	public static final com.google.protobuf.MapEntryLite stringEntry =
			new com.google.protobuf.MapEntryLite(com.google.protobuf.WireFormat.FieldType.STRING, com.google.protobuf.WireFormat.FieldType.STRING, "");
}
