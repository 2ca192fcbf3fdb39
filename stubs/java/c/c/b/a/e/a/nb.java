// Stand-in for an internal Google Mobile Ads helper type (shrunk name c.c.b.a.e.a.nb).
// Empty; it never loads an ad.
package c.c.b.a.e.a;

public class nb {
    public nb() {
    }
}
