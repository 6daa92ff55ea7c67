// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): the calls the mod makes, with
// the bytes kept in a real netty ByteBuf. Var-ints take 7 bits a byte, low bits first; strings
// are a var-int byte count and UTF-8.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            this.parent.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.parent.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = this.parent.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public class_2540 method_10814(String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        this.parent.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        int length = method_10816();
        String string = this.parent.toString(this.parent.readerIndex(), length, StandardCharsets.UTF_8);
        this.parent.skipBytes(length);
        return string;
    }

    public ByteBuf writeLong(long value) {
        return this.parent.writeLong(value);
    }

    public long readLong() {
        return this.parent.readLong();
    }

    public ByteBuf writeBoolean(boolean value) {
        return this.parent.writeBoolean(value);
    }

    public boolean readBoolean() {
        return this.parent.readBoolean();
    }
}
