// Stand-in for the Google Mobile Ads SDK's initialization listener.
package i2;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
