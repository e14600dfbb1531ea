package app.schema;

public abstract class StringMessageEntryDefaults {
	/**
	 * Default map entry for string keys and message values.
	 */
	public static final com.google.protobuf.MapEntryLite messageEntry =
			new com.google.protobuf.MapEntryLite(com.google.protobuf.WireFormat.FieldType.STRING, com.google.protobuf.WireFormat.FieldType.MESSAGE, MapValue.getDefaultInstance());
}
