// Stand-in for the Google Mobile Ads ad listener holder (shrunk name c.c.b.a.e.a.tk2).
// Never called: no ad ever loads.
package c.c.b.a.e.a;

import c.c.b.a.a.c_2;

public class tk2 {
    public tk2(c_2 listener) {
    }
}
