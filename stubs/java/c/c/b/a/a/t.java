// Stand-in for the Google Mobile Ads video options (shrunk name c.c.b.a.a.t).
// Only carries an option; it never loads an ad.
package c.c.b.a.a;

public class t {
    public static class a_2 {
        public boolean a = true;

        public t a() {
            return new t();
        }
    }
}
