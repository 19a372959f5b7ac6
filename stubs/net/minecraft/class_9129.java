// Stand-in for Minecraft 1.21's RegistryByteBuf: bytes written at the end, read from the front.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class class_9129 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int read;

    public class_9129() {}

    public class_9129(byte[] data) { bytes.writeBytes(data); }

    public int readableBytes() { return bytes.size() - read; }

    public void method_52979(byte[] dst) {
        if (dst.length > readableBytes()) throw new IndexOutOfBoundsException("buffer underrun");
        System.arraycopy(bytes.toByteArray(), read, dst, 0, dst.length);
        read += dst.length;
    }

    public void method_52983(byte[] src) { bytes.writeBytes(src); }

    /** Host: what is left to read. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(bytes.toByteArray(), read, bytes.size());
    }
}
