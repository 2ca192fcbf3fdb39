// Stand-in for the Google Mobile Ads null-check helper (shrunk name c.c.b.a.a.a0.b.o0).
// Has nothing to do with loading; it never loads an ad.
package c.c.b.a.a.a0.b;

public class o0 {
    public static <T> T g(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
