package com.lorriza.truefishing.api.web;

public class SntpClient {

    public long mNtpTime;

    /**
     * Rejects unusable NTP replies: leap 3 means unsynchronized, mode must be server (4) or
     * broadcast (5), stratum must be 1 to 15, and transmit time must be nonzero.
     */
    public static void checkValidServerReply(
            byte leap, byte mode, int stratum, long transmitTime)
            throws InvalidServerReplyException {
        if (leap == 3) {
            throw new InvalidServerReplyException("unsynchronized server");
        }
        if ((mode != 4) && (mode != 5)) {
            throw new InvalidServerReplyException("untrusted mode: " + mode);
        }
        if ((stratum == 0) || (stratum > 15)) {
            throw new InvalidServerReplyException("untrusted stratum: " + stratum);
        }
        if (transmitTime == 0) {
            throw new InvalidServerReplyException("zero transmitTime");
        }
    }

    public static class InvalidServerReplyException extends Exception {
        InvalidServerReplyException(String message) {
            super(message);
        }
    }

    /**
     * Returns the 32 bit unsigned integer represented by the 4 bytes at <code>offset</code>.
     * Bytes are considered to be unsigned, so merely copying the bits into a long works only
     * if the value has the MSB cleared.
     *
     * @param buffer buffer to read from
     * @param offset offset where 4 bytes should be read
     * @return 32 bit unsigned value (still in a signed 64 bit long)
     */
    public static long read32(byte[] buffer, int offset) {
        byte b0 = buffer[offset];
        byte b1 = buffer[offset+1];
        byte b2 = buffer[offset+2];
        byte b3 = buffer[offset+3];

        // convert signed bytes to unsigned values
        int i0 = ((b0 & 0x80) == 0x80 ? (b0 & 0x7F) + 0x80 : b0);
        int i1 = ((b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 0x80 : b1);
        int i2 = ((b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 0x80 : b2);
        int i3 = ((b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 0x80 : b3);

        // Shifting as long keeps a high first byte from going negative: bytes F0 00 00 01 give
        // 4026531841.
        return ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + (long) i3;
    }

    /**
     * Reads a timestamp at offset
     *
     * @param buffer buffer to read from
     * @param offset where the timestamp starts
     * @return the time as milliseconds since January 1, 1970
     */
    public static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);

        // 0x83AA7E80 is 2208988800 seconds from 1900, the NTP epoch, to 1970. The fraction counts
        // 1/2^32 seconds, so 0x80000000 adds 500 ms. An all-zero timestamp returns 0 instead of a
        // 1900 date.
        return seconds == 0 && fraction == 0
                ? 0
                : (seconds - 0x83AA7E80L) * 1000
                + (fraction * 1000L) / 0x100000000L;
    }
}
