// Stand-in for the Google Mobile Ads unified native ad (shrunk name c.c.b.a.a.w.j).
// No ad ever loads, so no instance is ever handed to the app.
package c.c.b.a.a.w;

import c.c.b.a.a.s;

public abstract class j {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract Double f();

    public abstract String g();

    public abstract s h();

    public interface a_2 {
        void c(j ad);
    }
}
