// Stand-in for AppLovin MAX's ad description (no ad is ever served here).
package com.applovin.mediation;

/**
 * Declares no methods in this stub, unlike AppLovin's MaxAd, which describes the served ad.
 */
public interface MaxAd {
}
