package enums

/** Method kinds that GeneratedMessageLite.dynamicMethod is asked for, as codes from 1, in the order of FieldMessage.dynamicMethod's comment. */
object MethodKinds {
    /** The code's position in that order; an unknown code gets no case. */
    @JvmStatic
    fun ordinal(code: Int) = code - 1
}
