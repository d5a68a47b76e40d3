// Stand-in for the Google Mobile Ads SDK's reward item: its amount and type.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    final int amount;
    final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
