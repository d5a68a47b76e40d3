// Stand-in for the legacy Google AdMob SDK's ad type.
package com.google.ads;

public interface Ad {
}
