// Stand-in for the Google Mobile Ads rewarded video request (shrunk name c.c.b.a.e.a.fi).
// Only carries data; it never loads an ad.
package c.c.b.a.e.a;

public class fi {
    public fi(wk2 request, String adUnitId) {
    }
}
