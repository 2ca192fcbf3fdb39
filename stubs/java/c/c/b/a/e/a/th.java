// Stand-in for the Google Mobile Ads remote rewarded video ad (shrunk name c.c.b.a.e.a.th).
// Nothing implements it: no ad ever loads.
package c.c.b.a.e.a;

import android.os.RemoteException;

public interface th {
    void W(hi.a_2 listener) throws RemoteException;

    boolean isLoaded() throws RemoteException;

    void show() throws RemoteException;

    void C5(fi request) throws RemoteException;
}
