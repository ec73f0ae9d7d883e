// Stand-in for the "wo" carrier SDK's packed resource data. The real chunks are hidden content;
// this stand-in holds none (every chunk is empty).
package com.prideno.mianmi.account.shield.data;

public class ArrayResource {

    public static Object getChunk(int i) {
        return new int[0];
    }
}
