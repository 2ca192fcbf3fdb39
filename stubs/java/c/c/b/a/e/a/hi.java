// Stand-in for the Google Mobile Ads rewarded video ad (shrunk name c.c.b.a.e.a.hi).
// No remote ad behind it (a is null): it never loads an ad.
package c.c.b.a.e.a;

import android.content.Context;
import c.c.b.a.a.e0.b_2;
import c.c.b.a.a.e0.c_2;

public class hi implements b_2 {
    public th a;
    public Context b;
    public final Object c = new Object();
    public final hi.a_2 d = new a_2();

    public hi(Context context) {
        this.b = context;
    }

    public static class a_2 {
        public c_2 b;
    }
}
