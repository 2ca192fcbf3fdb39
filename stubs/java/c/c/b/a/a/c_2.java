// Stand-in for the Google Mobile Ads ad listener (shrunk name c.c.b.a.a.c_2).
// No ad ever loads, so nothing calls these.
package c.c.b.a.a;

public abstract class c_2 {
    public void D() {
    }

    public void u(int code) {
    }

    public void n() {
    }
}
