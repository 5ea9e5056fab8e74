// Stand-in for the ad SDK's default cache pool stats (the SDK is not rebuilt).
package com.xm.ark.adcore.ad.loader.cache;

class DefaultPoolStats implements PoolStats {
}
