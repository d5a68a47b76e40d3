// Stand-in for the legacy Google AdMob SDK's listener, under the names the code calls.
// d: received, a(ad, error): failed, c: presented, a(ad): dismissed, b: left the application.
package com.google.ads;

public interface AdListener {
    void a(Ad ad, AdRequest.ErrorCode error);

    void b(Ad ad);

    void a(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
