// Stand-in for the Google Mobile Ads SDK's initialization status.
package i2;

public class InitializationStatus {
}
