// Stand-in for the ad SDK's default cache pool settings (the SDK is not rebuilt).
package com.xm.ark.adcore.ad.loader.cache;

class DefaultPoolSettings implements PoolSettings {
}
