// Stand-in for the Google Mobile Ads SDK's reward item, under the names the code calls.
// a: the amount, b: the type.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    final int amount;
    final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int a() {
        return amount;
    }

    public String b() {
        return type;
    }
}
