// Stand-in for the Google Mobile Ads initialisation status (shrunk name c.c.b.a.a.z.b_2).
// Empty; no ad ever loads.
package c.c.b.a.a.z;

public interface b_2 {
}
