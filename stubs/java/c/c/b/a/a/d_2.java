// Stand-in for the Google Mobile Ads ad loader (shrunk name c.c.b.a.a.d_2): never loads.
package c.c.b.a.a;

import android.content.Context;

public class d_2 {
    public d_2(Context context, Object loader) {
    }

    public void a(e request) {
    }
}
