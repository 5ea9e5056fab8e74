// Stand-in for the ad SDK's cache pool stats (the SDK is not rebuilt); the app reads none of it.
package com.xm.ark.adcore.ad.loader.cache;

public interface PoolStats {
}
