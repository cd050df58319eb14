// Stand-in for the reward a rewarded ad grants.
package rewarded;

public class RewardItem {
    RewardItem() {
    }
}
