// Stand-in for the Google Mobile Ads video controller (shrunk name c.c.b.a.a.s).
// There is never an ad, so never any video content.
package c.c.b.a.a;

public class s {
    public boolean a() {
        return false;
    }

    public void b(s.a_2 callbacks) {
    }

    public static abstract class a_2 {
        public void a() {
        }
    }
}
