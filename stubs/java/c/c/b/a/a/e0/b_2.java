// Stand-in for the Google Mobile Ads rewarded video ad (shrunk name c.c.b.a.a.e0.b_2).
// Empty; no ad ever loads.
package c.c.b.a.a.e0;

public interface b_2 {
}
