// Stand-in for the old AdMob SDK's Ad: ad services are not rebuilt.
package com.google.ads;

public interface Ad {
}
