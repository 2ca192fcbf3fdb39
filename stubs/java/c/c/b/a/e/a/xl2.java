// Stand-in for an internal Google Mobile Ads shared holder (shrunk name c.c.b.a.e.a.xl2).
// Holds one empty jl2; it never loads an ad.
package c.c.b.a.e.a;

public class xl2 {
    public static final xl2 j = new xl2();

    public final jl2 b = new jl2();
}
