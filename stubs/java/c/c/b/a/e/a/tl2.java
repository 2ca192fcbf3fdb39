// Stand-in for an internal Google Mobile Ads factory (shrunk name c.c.b.a.e.a.tl2).
// Hands out an fm2 that never loads an ad.
package c.c.b.a.e.a;

import android.content.Context;

public class tl2 extends vl2<fm2> {
    public tl2(jl2 client, Context context, String adUnitId, nb adapterCreator) {
    }

    @Override
    public fm2 b(Context context, boolean flag) {
        return new fm2();
    }
}
