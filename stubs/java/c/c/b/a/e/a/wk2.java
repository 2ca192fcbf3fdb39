// Stand-in for an internal Google Mobile Ads request type (shrunk name c.c.b.a.e.a.wk2).
// Empty; it never loads an ad.
package c.c.b.a.e.a;

public class wk2 {
}
