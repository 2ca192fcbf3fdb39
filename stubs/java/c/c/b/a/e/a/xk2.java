// Stand-in for an internal Google Mobile Ads request helper (shrunk name c.c.b.a.e.a.xk2).
// It never loads an ad.
package c.c.b.a.e.a;

import android.content.Context;

public class xk2 {
    public static wk2 a(Context context, eo2 request) {
        return new wk2();
    }
}
