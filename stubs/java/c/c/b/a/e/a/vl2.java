// Stand-in for an internal Google Mobile Ads factory base (shrunk name c.c.b.a.e.a.vl2).
// It never loads an ad.
package c.c.b.a.e.a;

import android.content.Context;

public abstract class vl2<T> {
    public abstract T b(Context context, boolean flag);
}
