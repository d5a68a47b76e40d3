// Stand-in for the Google Mobile Ads SDK's reward listener.
package d2;

import u2.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
