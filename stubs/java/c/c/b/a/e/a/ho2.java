// Stand-in for the Google Mobile Ads mobile ads entry point (shrunk name c.c.b.a.e.a.ho2).
// Initialises nothing and never loads an ad.
package c.c.b.a.e.a;

import android.content.Context;
import c.c.b.a.a.e0.b_2;
import c.c.b.a.a.z.c_2;

public class ho2 {
    private static final ho2 INSTANCE = new ho2();

    public static ho2 g() {
        return INSTANCE;
    }

    public void d(Context context, String appId, c_2 listener) {
    }

    public b_2 b(Context context) {
        return new hi(context);
    }
}
