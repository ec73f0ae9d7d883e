// Stand-in for the "wo" carrier SDK's decoder of its packed resource data. It decodes nothing:
// the stand-in has no hidden content to turn into bytes, so the result is always empty.
package com.prideno.mianmi.account.shield.resource;

public class ArrayDecoder {

    public static byte[] decode(int[] data) {
        return new byte[0];
    }
}
