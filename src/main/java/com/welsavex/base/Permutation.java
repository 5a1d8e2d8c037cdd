package com.welsavex.base;

/**
 * A step that transforms state in place; the byte arrays are input and output buffers.
 */
interface Permutation {

    void permute(byte[] in, byte[] out);
}
