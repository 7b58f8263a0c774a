// Stand-in for AppLovin MAX's error description.
package com.applovin.mediation;

public interface MaxError {
}
