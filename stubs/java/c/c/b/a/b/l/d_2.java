// Stand-in for the Google Mobile Ads logger (shrunk name c.c.b.a.b.l.d_2).
// Only writes to the Android log under tag "Ads"; it never loads an ad.
package c.c.b.a.b.l;

import android.util.Log;

public class d_2 {
    public static void H1(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void D1(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void L1(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
