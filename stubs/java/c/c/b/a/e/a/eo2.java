// Stand-in for the Google Mobile Ads request parcel (shrunk name c.c.b.a.e.a.eo2).
// Only carries test device ids; it never loads an ad.
package c.c.b.a.e.a;

import java.util.HashSet;
import java.util.Set;

public class eo2 {
    public final Set<String> d = new HashSet<>();
}
