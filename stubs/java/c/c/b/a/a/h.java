// Stand-in for the Google Mobile Ads banner view (shrunk name c.c.b.a.a.h):
// an empty FrameLayout that never loads an ad.
package c.c.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

public class h extends FrameLayout {
    private String adUnitId;
    private f adSize;

    public h(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f size) {
        this.adSize = size;
    }

    public void a(e request) {
    }
}
