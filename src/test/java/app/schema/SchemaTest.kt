/*
 * Checks the schema classes: each dynamic-method code FieldMessage answers, its field setter, and
 * the key type, value type and default of two map entries.
 */
package app.schema

import com.google.protobuf.RawMessageInfo
import com.google.protobuf.WireFormat.FieldType
import org.junit.Assert.*
import org.junit.Test

class SchemaTest {
    @Test
    fun fieldMessageAnswersEachMethodKindAndSetsItsField() {
        val default = FieldMessage.newBuilder().defaultInstance as FieldMessage
        // Codes 1, 2 and 6 are expected to give the byte 1, null and the default instance itself.
        assertEquals(listOf(1.toByte(), null, default), listOf(default.dynamicMethod(1), default.dynamicMethod(2), default.dynamicMethod(6)))
        // Code 3 gives message info that lists the presence bits field ahead of the field.
        assertArrayEquals(arrayOf("bitField0_", "field_"), (default.dynamicMethod(3) as RawMessageInfo).objects)
        assertSame(default, (default.dynamicMethod(5) as FieldBuilder).defaultInstance)
        // Code 7 returns the same object on every call, and code 8 is rejected.
        assertSame(default.dynamicMethod(7), default.dynamicMethod(7))
        assertThrows(UnsupportedOperationException::class.java) { default.dynamicMethod(8) }
        val message = default.dynamicMethod(4) as FieldMessage
        val data = FieldData()
        // Setting the field stores the object and sets the lowest bit of bitField0_, so that field
        // reads 1.
        FieldMessage.setField(message, data)
        val field = { name: String -> FieldMessage::class.java.getDeclaredField(name).apply { isAccessible = true }.get(message) }
        assertEquals(listOf(data, 1), listOf(field("field_"), field("bitField0_")))
    }

    @Test
    fun mapEntryDefaultsKeepTheirTypesAndDefault() {
        val strings = StringEntryDefaults.stringEntry
        val messages = StringMessageEntryDefaults.messageEntry
        assertEquals(listOf(FieldType.STRING, FieldType.STRING, ""), listOf(strings.keyType, strings.valueType, strings.defaultValue))
        assertEquals(listOf(FieldType.STRING, FieldType.MESSAGE), listOf(messages.keyType, messages.valueType))
        // Message-valued entries default to the shared MapValue instance, checked by identity.
        assertSame(MapValue.getDefaultInstance(), messages.defaultValue)
    }
}
