/*
 * Binary byte units, each holding its size in bytes. toKilobytes multiplies before dividing, so
 * MEGABYTES.toKilobytes(3) gives 3 * 1048576 / 1024 = 3072.
 */
package perf;

/**
 * Utilities for common byte vs kilobyte conversions.
 */
public enum ByteUnit {
    TERABYTES(1L << 40) { },
    GIGABYTES(1L << 30) { },
    MEGABYTES(1L << 20) { },
    KILOBYTES( 1L << 10) { },
    BYTES(1L ) { };

    long bytesPerUnit;

    private ByteUnit(long bytesPerUnit) {
        this.bytesPerUnit = bytesPerUnit;
    }

    public long toKilobytes(long bytes) {
        return bytes * bytesPerUnit/KILOBYTES.bytesPerUnit;
    }
}
