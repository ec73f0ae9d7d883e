/*
 * Converts between byte arrays and standard Base64 text built from the alphabet A–Z, a–z, 0–9, '+'
 * and '/', with '=' padding. encode reads the input three bytes at a time, packs each triplet into
 * a 24-bit int and emits four alphabet characters, then pads one or two leftover bytes. decode
 * hands the string to decodeToStream, which reads four characters per group, maps each through
 * decodeSextet and writes up to three bytes into a ByteArrayOutputStream. The two directions share
 * only the alphabet order, which decodeSextet reproduces by range arithmetic instead of a table
 * lookup.
 */
package cn.zenbedex.quicklogin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Base64 编解码</p>
 */
public class Base64Util {

    private static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();


    /**
     * Inverts the alphabet by range: 'A'..'Z' give 0..25, 'a'..'z' give 26..51 and '0'..'9' give
     * 52..61, so 'c' gives (99 - 97) + 26 = 28. '=' yields 0 so a padded group can still be
     * summed. Any other character, including whitespace inside a group, throws a RuntimeException.
     */
    private static int decodeSextet(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 65;
        }
        if (ch >= 'a' && ch <= 'z') {
            return ((ch - 97) + 26);
        }
        if (ch >= '0' && ch <= '9') {
            return (((ch - 48) + 26) + 26);
        }
        switch (ch) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + ch);
        }
    }

    /**
     * Encodes binary data into Base64; a space is inserted after every 15 groups
     *
     * @param binaryData Array containing binaryData
     * @return Encoded Base64 string
     */
    public static String encode(byte[] binaryData) {

        int lengthDataBits = binaryData.length;
        // The capacity is only an initial size hint; the buffer grows as needed, since the output
        // is about four characters per three bytes plus the spacing.
        StringBuffer encodedData = new StringBuffer((binaryData.length * 3) / 2);
        // Start index of the last triplet that still fits. For a 5-byte input it is 2, so the loop
        // runs only for i = 0 and leaves two bytes for the padding step.
        int lastTripletStart = lengthDataBits - 3;
        int numLines = 0;
        int i = 0;

        // Split all full triplets into four sextets
        while (i <= lastTripletStart) {
            int combinedValue = ((binaryData[i] & 0xff) << 16) | ((binaryData[i + 1] & 0xff) << 8) | (binaryData[i + 2] & 0xff);

            encodedData.append(base64Alphabet[(combinedValue >> 18) & 0x3f]);
            encodedData.append(base64Alphabet[(combinedValue >> 12) & 0x3f]);
            encodedData.append(base64Alphabet[(combinedValue >> 6) & 0x3f]);
            encodedData.append(base64Alphabet[combinedValue & 0x3f]);

            i += 3;

            // The old value is compared before the increment, so the 15th group sees 14 and
            // appends a space. Spaces follow groups 15, 30 and so on, never the padded tail.
            if (numLines++ >= 14) {
                numLines = 0;
                encodedData.append(" ");
            }
        }

        // After the loop i equals length, length - 2 or length - 1. When i equals length, nothing
        // more is appended. An empty array gives lastTripletStart = -3, skips the loop and returns
        // "". A 5-byte input leaves i = 3 = 5 - 2, producing three characters and one '='.
        if (i == (0 + lengthDataBits - 2)) {
            // Two bytes left: pad the last combined value with one zero byte
            int combinedValue = ((binaryData[i] & 0xff) << 16) | ((binaryData[i + 1] & 0xff) << 8);
            encodedData.append(base64Alphabet[(combinedValue >> 18) & 0x3f]);
            encodedData.append(base64Alphabet[(combinedValue >> 12) & 0x3f]);
            encodedData.append(base64Alphabet[(combinedValue >> 6) & 0x3f]);
            encodedData.append("=");
        } else if (i == (0 + lengthDataBits - 1)) {
            // One byte left: pad the last combined value with two zero bytes
            int combinedValue = (binaryData[i] & 0xff) << 16;
            encodedData.append(base64Alphabet[(combinedValue >> 18) & 0x3f]);
            encodedData.append(base64Alphabet[(combinedValue >> 12) & 0x3f]);
            encodedData.append("==");
        }

        return encodedData.toString();
    }

    /**
     * After whitespace is skipped, at least four more characters must exist. Otherwise charAt
     * throws StringIndexOutOfBoundsException, which is not an IOException and passes straight
     * through decode.
     */
    private static void decodeToStream(String data, OutputStream out) throws IOException {
        int dataLen = data.length();
        int i = 0;
        while (true) {
            // Skip whitespace before each group of four characters
            while (i < dataLen && data.charAt(i) <= ' ') {
                i++;
            }
            if (i == dataLen) {
                return;
            }
            // Worked group "TWE=": T=19, W=22, E=4, '='=0 gives (19<<18) + (22<<12) + (4<<6) =
            // 5071104 = 0x4D6100. That writes 0x4D and 0x61, then stops at the '=' in the fourth
            // position.
            int c = (((decodeSextet(data.charAt(i)) << 18) + (decodeSextet(data.charAt(i + 1)) << 12)) + (decodeSextet(data.charAt(i + 2)) << 6)) + decodeSextet(data.charAt(i + 3));
            out.write((c >> 16) & 255);
            // A '=' in the third position ends decoding after one byte, and the fourth character
            // is never examined. Any padded group ends the whole decode, so whatever text follows
            // it is ignored.
            if (data.charAt(i + 2) != '=') {
                out.write((c >> 8) & 255);
                if (data.charAt(i + 3) != '=') {
                    out.write(c & 255);
                    i += 4;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Translates from Base64 to binary values
     *
     * @param encodedData String containing base64 data
     * @return Byte array of translated bytes
     */
    public static byte[] decode(String encodedData) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            decodeToStream(encodedData, out);
            return out.toByteArray();
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not throw IOException, so this branch only
            // satisfies the checked signature. Bad characters surface as RuntimeExceptions from
            // decodeSextet and propagate unchanged.
            throw new RuntimeException();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
