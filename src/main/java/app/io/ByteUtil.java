package app.io;

import java.nio.charset.Charset;

final class ByteUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Throws an ArrayIndexOutOfBoundsException if the range defined by {@code offset} and {@code
     * byteCount} is out of bounds for data of size {@code arrayLength}.
     */
    public static void checkOffsetAndCount(long arrayLength, long offset, long byteCount) {
        // Rejects a negative offset or count in one test, since OR-ing two longs is negative when
        // either is. Subtracting instead of adding offset + byteCount keeps large values from
        // overflowing.
        if ((offset | byteCount) < 0 || offset > arrayLength || arrayLength - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", arrayLength, offset, byteCount));
        }
    }

    /**
     * Compares bytesLimit bytes starting at segmentPos and bytesOffset. A limit of zero returns
     * true, and the caller must keep both ranges in bounds.
     */
    public static boolean rangeEquals(
            byte[] segment, int segmentPos, byte[] bytes, int bytesOffset, int bytesLimit) {
        for (int i = 0; i < bytesLimit; i++) {
            if (segment[i + segmentPos] != bytes[i + bytesOffset]) {
                return false;
            }
        }
        return true;
    }

}
