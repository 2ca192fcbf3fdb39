// Stand-in for the Facebook Audience Network ad type. Empty; no ad ever loads.
package com.facebook.ads;

public interface Ad {
}
