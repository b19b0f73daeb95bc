/*
 * Stand-in for the shop's server (part of the server stand-in): the pictures it names (goods,
 * slides, users, splash) are small placeholder PNGs drawn here, a colour per name.
 */
package shopserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Png {

    private static final int SIZE = 96;

    private Png() {
    }

    /** A SIZE x SIZE picture: a colour from the name, with a lighter frame and diagonal. */
    public static byte[] placeholder(String name) {
        int h = name.hashCode();
        int r = 64 + (h & 0x7f), g = 64 + ((h >> 7) & 0x7f), b = 64 + ((h >> 14) & 0x7f);
        byte[] raw = new byte[SIZE * (SIZE * 3 + 1)];
        int i = 0;
        for (int y = 0; y < SIZE; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < SIZE; x++) {
                boolean line = x < 4 || y < 4 || x >= SIZE - 4 || y >= SIZE - 4 || Math.abs(x - y) < 3;
                raw[i++] = (byte) (line ? 255 - (255 - r) / 3 : r);
                raw[i++] = (byte) (line ? 255 - (255 - g) / 3 : g);
                raw[i++] = (byte) (line ? 255 - (255 - b) / 3 : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) SIZE, 0, 0, 0, (byte) SIZE, 8, 2, 0, 0, 0}; // 8-bit RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int4(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int4(out, (int) crc.getValue());
    }

    private static void int4(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
