// Stand-in for the ad SDK's default cache pool debugger (the SDK is not rebuilt).
package com.xm.ark.adcore.ad.loader.cache;

class DefaultPoolDebugger implements PoolDebugger {
}
