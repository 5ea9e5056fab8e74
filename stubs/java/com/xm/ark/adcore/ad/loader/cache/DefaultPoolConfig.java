// Stand-in for the ad SDK's default cache pool config (the SDK is not rebuilt).
package com.xm.ark.adcore.ad.loader.cache;

class DefaultPoolConfig implements PoolConfig {
}
