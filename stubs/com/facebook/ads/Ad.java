// Stand-in for Facebook Audience Network (not served here): an ad.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
