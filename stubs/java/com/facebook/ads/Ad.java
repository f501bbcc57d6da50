// Stand-in for Facebook Audience Network (not served here): Ad with only the members this app calls. No ad network is reachable, so every load reports failure.
package com.facebook.ads;

public interface Ad {
}
