// Stand-in for the AppLovin SDK configuration: nothing is configured from a server, so it carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
