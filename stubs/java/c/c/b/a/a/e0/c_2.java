// Stand-in for the Google Mobile Ads rewarded video listener (shrunk name c.c.b.a.a.e0.c_2).
// No ad ever loads, so nothing calls these.
package c.c.b.a.a.e0;

import c.c.b.a.e.a.ai;

public interface c_2 {
    void D();

    void z0(ai item);

    void y0();

    void r0();

    void onRewardedVideoCompleted();

    void t0();

    void n0();

    void g0(int errorCode);
}
