// Stand-in for Minecraft 1.21.1 network/PacketByteBuf: encodes VarInts, strings, UUIDs and identifiers on a
// netty ByteBuf, with the game's wire formats.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) { this.parent = parent; }

    /** writeVarInt: 7 bits a byte, low bits first, high bit set on every byte but the last. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            parent.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = parent.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeBoolean */
    public class_2540 method_52964(boolean value) {
        parent.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() { return parent.readBoolean(); }

    public int readableBytes() { return parent.readableBytes(); }

    /** writeString: VarInt byte length, then UTF-8 bytes. */
    public class_2540 method_10814(String s) {
        if (s.length() > MAX_STRING_LENGTH) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }

    /** readString */
    public String method_19772() {
        int length = method_10816();
        // Decoded text longer than MAX_STRING_LENGTH characters is not rejected, and failures are
        // plain RuntimeExceptions, while Minecraft checks that length and throws netty's
        // DecoderException.
        if (length < 0 || length > MAX_STRING_LENGTH * 3) throw new RuntimeException("The received encoded string buffer length is invalid: " + length);
        if (length > parent.readableBytes()) throw new RuntimeException("Not enough bytes for a string of " + length);
        byte[] bytes = new byte[length];
        parent.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** writeUuid: most then least significant long. */
    public class_2540 method_10797(UUID uuid) {
        parent.writeLong(uuid.getMostSignificantBits());
        parent.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    /** readUuid */
    public UUID method_10790() { return new UUID(parent.readLong(), parent.readLong()); }

    /** writeIdentifier */
    public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); }

    /** readIdentifier */
    public class_2960 method_10810() { return class_2960.method_60654(method_19772()); }

    /** readBytes(byte[]) */
    public class_2540 method_52979(byte[] dst) {
        parent.readBytes(dst);
        return this;
    }
}
