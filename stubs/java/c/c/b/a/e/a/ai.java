// Stand-in for the Google Mobile Ads reward item (shrunk name c.c.b.a.e.a.ai).
// Empty; no ad ever loads, so no reward is ever given.
package c.c.b.a.e.a;

public class ai {
}
