// Stand-in for the Google Mobile Ads interstitial (shrunk name c.c.b.a.a.m): never loads.
package c.c.b.a.a;

import android.content.Context;

public class m {
    private String adUnitId;
    private c_2 listener;

    public m(Context context) {
    }

    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void b(e request) {
    }

    public void c(c_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void f() {
    }

    public void show() {
    }
}
