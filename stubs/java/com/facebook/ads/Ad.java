// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
// There is no network, so an ad never fills: it says so to its listener and shows nothing.
package com.facebook.ads;

public interface Ad {
}
