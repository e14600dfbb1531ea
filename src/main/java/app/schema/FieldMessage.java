/*
 * Protobuf lite message holding a single FieldData field, number 1, with bit 0 of bitField0_
 * marking it as set. Static setField stores the value and sets that bit. The protobuf runtime
 * calls dynamicMethod for each operation it needs and gets back a fixed result built from the
 * shared default instance.
 */
package app.schema;

public final class FieldMessage extends
        com.google.protobuf.GeneratedMessageLite {
    public static final int FIELD_FIELD_NUMBER = 1;
    private int bitField0_;
    private FieldData field_;
    public static void setField(FieldMessage proto, FieldData value) {
        proto.field_= value;
        // Records that field 1 has been set; bitField0_ is listed in the message info so the
        // runtime can read this bit.
        proto.bitField0_ |= 0x00000001;
    }

    public static FieldBuilder newBuilder() {
        // Needs the static initializer to have run so DEFAULT_INSTANCE is non-null; the cast holds
        // because case 4 returns a FieldBuilder.
        return (FieldBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int $methodToCall) {
        // Cases in order: memoized is-initialized, set memoized is-initialized,
        // message info, new mutable instance, new builder, default instance, parser.
        switch (enums.MethodKinds.ordinal($methodToCall)) {
            case 0: {
                // Reports the message as always initialized.
                return (byte) 1;
            }
            case 1: {
                return null;
            }
            case 2: {
                Object[] $objects;
                String $info;
                {
                    $objects = new Object[]{
                            "bitField0_",
                            "field_",
                    };
                    $info = "";
                }
                return new com.google.protobuf.RawMessageInfo(
                        DEFAULT_INSTANCE, $info, $objects);
            }
            case 3: {
                return new FieldMessage();
            }
            case 4: {
                return new FieldBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                com.google.protobuf.Parser $parser = PARSER;
                if ($parser == null) {
                    synchronized (FieldMessage.class) {
                        $parser = PARSER;
                        if ($parser == null) {
                            // Double-checked locking: the volatile PARSER lets later calls skip
                            // the lock, and the recheck under the lock keeps one shared parser.
                            PARSER = $parser =
                                    new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return $parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final FieldMessage DEFAULT_INSTANCE;
    static {
        FieldMessage $instance = new FieldMessage();
        DEFAULT_INSTANCE = $instance;
        // Lets the protobuf runtime find this default instance by its class.
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                FieldMessage.class, $instance);
    }

    private static volatile com.google.protobuf.Parser PARSER;

}
