package com.quavafen.callshow.bean

/**
 * The SDK parts the application registers at start.
 */
enum class SdkType {
    Alive,
    Noya,
    Wake,
    Scene
}
