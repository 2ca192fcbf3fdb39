// Stand-in for the Google Mobile Ads initialisation listener (shrunk name c.c.b.a.a.z.c_2).
// Never called: nothing is initialised and no ad ever loads.
package c.c.b.a.a.z;

public interface c_2 {
    void a(b_2 status);
}
