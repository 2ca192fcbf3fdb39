// Stand-in for the Google Mobile Ads native ad listener holder (shrunk name c.c.b.a.e.a.l5).
// Never called: no ad ever loads.
package c.c.b.a.e.a;

import c.c.b.a.a.w.j;

public class l5 {
    public l5(j.a_2 listener) {
    }
}
