// Stand-in for the Google Mobile Ads ad size (shrunk name c.c.b.a.a.f).
// Only holds a width; it never loads an ad.
package c.c.b.a.a;

import android.content.Context;

public class f {
    private final int widthDp;

    private f(int widthDp) {
        this.widthDp = widthDp;
    }

    public static f a(Context context, int widthDp) {
        return new f(widthDp);
    }
}
