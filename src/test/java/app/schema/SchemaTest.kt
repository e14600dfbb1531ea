package app.schema

import com.google.protobuf.RawMessageInfo
import com.google.protobuf.X0_2
import org.junit.Assert.*
import org.junit.Test

class SchemaTest {
    @Test
    fun fieldMessageAnswersEachMethodKindAndSetsItsField() {
        val default = FieldMessage.newBuilder().defaultInstance as FieldMessage
        assertEquals(listOf(1.toByte(), null, default), listOf(default.h(1), default.h(2), default.h(6)))
        assertArrayEquals(arrayOf("bitField0_", "field_"), (default.h(3) as RawMessageInfo).objects)
        assertSame(default, (default.h(5) as FieldBuilder).defaultInstance)
        assertSame(default.h(7), default.h(7))
        assertThrows(UnsupportedOperationException::class.java) { default.h(8) }
        val message = default.h(4) as FieldMessage
        val data = FieldData()
        FieldMessage.setField(message, data)
        val field = { name: String -> FieldMessage::class.java.getDeclaredField(name).apply { isAccessible = true }.get(message) }
        assertEquals(listOf(data, 1), listOf(field("field_"), field("bitField0_")))
    }

    @Test
    fun mapEntryDefaultsKeepTheirTypesAndDefault() {
        val strings = StringEntryDefaults.stringEntry
        val messages = StringMessageEntryDefaults.messageEntry
        assertEquals(listOf(X0_2.STRING, X0_2.STRING, ""), listOf(strings.keyType, strings.valueType, strings.defaultValue))
        assertEquals(listOf(X0_2.STRING, X0_2.MESSAGE), listOf(messages.keyType, messages.valueType))
        assertSame(MapValue.getDefaultInstance(), messages.defaultValue)
    }
}
