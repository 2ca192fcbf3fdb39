// Stand-in for the Google Mobile Ads ad request (shrunk name c.c.b.a.a.e).
// Only carries data; it never loads an ad.
package c.c.b.a.a;

import c.c.b.a.e.a.eo2;

public class e {
    public eo2 a;

    public static class a_2 {
        public eo2 a = new eo2();

        public e a() {
            e request = new e();
            request.a = a;
            return request;
        }
    }
}
