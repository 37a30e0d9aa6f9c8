/*
 * Turns a resource of b3.c_2 into a byte-array resource, built from the ByteBuffer that its c()
 * returns.
 */
package c3;

import java.nio.ByteBuffer;

import q2.v_2;

public class d_2 implements e_2<b3.c_2, byte[]> {

    @Override
    public v_2<byte[]> a(final v_2<b3.c_2> resource, n2.e_2 options) {
        final ByteBuffer bb = resource.get().c();
        return new y2.b_2(j3.a_2.d(bb));
    }
}
