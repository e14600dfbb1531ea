/*
 * Empty message payload that the schema test sets into a field.
 */
package app.schema;

public final class FieldData {
}
