/*
 * Holds one preference value as a protobuf oneof: valueCase records which field number is set, and
 * value holds the boxed Java object. Setters store both together; getters cast value and throw
 * ClassCastException when another case is set. writeTo encodes only the set field, and field turns
 * a decoded wire value back into its typed object.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Value { oneof { bool 1; float 2; int32 3; int64 4; string 5; StringSet 6; double 7; bytes 8 } }.
 * The value case is the set field's number, 9 when none is set.
 */
public final class PreferenceValue extends ProtoMessage {
    /**
     * With case 9, value stays null, so writeTo writes nothing.
     */
    int valueCase = 9;
    Object value;

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new PreferenceValue());
    }

    public int getValueCase() {
        return valueCase;
    }

    public boolean getBoolean() {
        return (Boolean) value;
    }

    public float getFloat() {
        return (Float) value;
    }

    public double getDouble() {
        return (Double) value;
    }

    public int getInteger() {
        return (Integer) value;
    }

    public long getLong() {
        return (Long) value;
    }

    public String getString() {
        return (String) value;
    }

    public StringSetProto getStringSet() {
        return (StringSetProto) value;
    }

    public ProtoBytes getBytes() {
        return (ProtoBytes) value;
    }

    /**
     * Case and value change together here, so any earlier value of another case is replaced.
     */
    static void set(PreferenceValue v, int valueCase, Object value) {
        v.valueCase = valueCase;
        v.value = value;
    }

    public static void setBoolean(PreferenceValue v, boolean x) {
        set(v, 1, x);
    }

    public static void setFloat(PreferenceValue v, float x) {
        set(v, 2, x);
    }

    public static void setInteger(PreferenceValue v, int x) {
        set(v, 3, x);
    }

    public static void setLong(PreferenceValue v, long x) {
        set(v, 4, x);
    }

    public static void setString(PreferenceValue v, String x) {
        set(v, 5, x);
    }

    public static void setStringSet(PreferenceValue v, StringSetProto x) {
        set(v, 6, x);
    }

    public static void setDouble(PreferenceValue v, double x) {
        set(v, 7, x);
    }

    public static void setBytes(PreferenceValue v, ProtoBytes x) {
        set(v, 8, x);
    }

    @Override
    public void writeTo(CodedOutput out) throws IOException {
        if (value != null) {
            out.writeField(valueCase, value);
        }
    }

    @Override
    void field(int number, Object v) throws IOException {
        Object x;
        switch (number) {
            // Numeric wire values arrive as Long; a bool is true for any nonzero varint.
            case 1: x = (Long) v != 0; break;
            // Fixed32 floats arrive as a sign-extended Long whose low 32 bits are the float's
            // bits.
            case 2: x = Float.intBitsToFloat(((Long) v).intValue()); break;
            case 3: x = ((Long) v).intValue(); break;
            case 4: x = (Long) v; break;
            case 5: x = text((ByteBuffer) v); break;
            // A StringSet is a nested message, decoded from its length-delimited slice.
            case 6: x = new StringSetProto().merge((ByteBuffer) v); break;
            case 7: x = Double.longBitsToDouble((Long) v); break;
            case 8: x = new ProtoBytes(bytes((ByteBuffer) v)); break;
            // Unknown field numbers are dropped and leave the current case unchanged.
            default: return;
        }
        set(this, number, x);
    }
}
