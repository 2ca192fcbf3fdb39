// Stand-in for the Google Mobile Ads native ad options holder (shrunk name c.c.b.a.e.a.q2).
// It never loads an ad.
package c.c.b.a.e.a;

import c.c.b.a.a.w.c_2;

public class q2 {
    public q2(c_2 options) {
    }
}
