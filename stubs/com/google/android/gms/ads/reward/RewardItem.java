// Stand-in for the Mobile Ads SDK's reward; the game reads nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
