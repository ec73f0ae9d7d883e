/*
 * Builds an int array from ArrayResource chunks, passes it through ArrayDecoder, and returns the
 * decoded bytes in a fixed 15416-byte array, or null if any step throws.
 */
package com.prideno.mianmi.account.shield.resource;

import com.prideno.mianmi.account.shield.data.ArrayResource;

public class ResourceLoader {

    public static byte[] loadResource() {
        try {
            // Join the encoded chunks, then decode them into a fixed-size buffer
            int[] lds = new int[3854];
            int index = 0;
            // Only chunk 0 is read; a chunk longer than 3854 ints makes arraycopy throw, and the
            // method then returns null.
            for (int i = 0; i < 1; i++) {
                int[] src = (int[]) ArrayResource.getChunk(i);
                System.arraycopy(src, 0, lds, index, src.length);
                index += src.length;
            }
            byte[] results = ArrayDecoder.decode(lds);
            byte[] output = new byte[15416];
            // The output length is 4 × 3854; a shorter decoded result leaves zero bytes at the
            // end.
            System.arraycopy(results, 0, output, 0, results.length);

            return output;
        } catch (Exception e) {
        }
        return null;
    }
}
