// Stand-in for the RewardedVideoAd of play-services-ads, which no registry here serves: only the members called.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {

    boolean isLoaded();

    void show();
}
