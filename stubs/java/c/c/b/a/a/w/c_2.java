// Stand-in for the Google Mobile Ads native ad options (shrunk name c.c.b.a.a.w.c_2).
// Only carries options; it never loads an ad.
package c.c.b.a.a.w;

import c.c.b.a.a.t;

public class c_2 {
    public static class a_2 {
        public t e;

        public c_2 a() {
            return new c_2();
        }
    }
}
