// Stand-in for the Google Mobile Ads SDK's banner listener, under the names the code calls.
// k: impression, V: clicked, e: closed, h: opened.
package d2;

public abstract class AdListener {
    public void V() {
    }

    public void k() {
    }

    public void e() {
    }

    public void h() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
