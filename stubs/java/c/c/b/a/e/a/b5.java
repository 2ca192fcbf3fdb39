// Stand-in for the Google Mobile Ads unified native ad implementation (shrunk name c.c.b.a.e.a.b5).
// All fields empty: no ad ever loads.
package c.c.b.a.e.a;

import android.graphics.drawable.Drawable;
import c.c.b.a.a.s;
import c.c.b.a.a.w.j;

public class b5 extends j {
    public b5.a_2 c_4;

    private String advertiser;
    private String body;
    private String callToAction;
    private String headline;
    private String price;
    private Double starRating;
    private String store;

    public static class a_2 {
        public Drawable b;
    }

    @Override
    public String a() {
        return advertiser;
    }

    @Override
    public String b() {
        return body;
    }

    @Override
    public String c() {
        return callToAction;
    }

    @Override
    public String d() {
        return headline;
    }

    @Override
    public String e() {
        return price;
    }

    @Override
    public Double f() {
        return starRating;
    }

    @Override
    public String g() {
        return store;
    }

    @Override
    public s h() {
        return new s();
    }
}
