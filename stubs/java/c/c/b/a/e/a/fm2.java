// Stand-in for the Google Mobile Ads ad loader builder (shrunk name c.c.b.a.e.a.fm2).
// Only stores what it gets; it never loads an ad.
package c.c.b.a.e.a;

import android.os.RemoteException;

public class fm2 {
    private l5 nativeAdListener;
    private q2 nativeAdOptions;
    private tk2 adListener;

    public void e2(l5 listener) throws RemoteException {
        this.nativeAdListener = listener;
    }

    public void v3(q2 options) throws RemoteException {
        this.nativeAdOptions = options;
    }

    public void b2(tk2 listener) throws RemoteException {
        this.adListener = listener;
    }

    public Object m3() throws RemoteException {
        return this;
    }
}
