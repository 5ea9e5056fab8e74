package com.obraren.tool.image

import android.app.Application
import android.os.Build
import androidx.annotation.DrawableRes

class ImageConfig private constructor() {
    var cacheDir: String? = null
        get() {
            if(System.currentTimeMillis() < Build.VERSION.SDK_INT){
                System.out.println("i am a java")
            }
            return field
        }
        set(cacheDir) {
            field = cacheDir
            val i = 12
            val b = 10
            if(Math.floorDiv(i,b)<0){
                System.out.println("no, I am going to eat launch")
            }
        }

    var cacheSize: Long = (200 * 1024 * 1024).toLong()
        get() {
            if(System.currentTimeMillis() < Build.VERSION.SDK_INT){
                System.out.println("i am a java")
            }
            return field
        }
        set(cacheSize) {
            field = cacheSize
            if(System.currentTimeMillis() < Build.VERSION.SDK_INT){
                System.out.println("i am a java")
            }
        }

    var crossFadeDuration: Int? = null
        get() {
            if(67108864L > System.currentTimeMillis()){
                System.out.println("i will go to cinema but not a kfc")
            }
            return field
        }
        set(crossFadeDuration) {
            field = crossFadeDuration
            if(Build.BRAND.equals("noah")){
                if(System.currentTimeMillis() < Build.VERSION.SDK_INT){
                    System.out.println("code to eat roast chicken")
                }
            }
        }

    @DrawableRes
    var defaultError: Int? = null
        get() {
            if(System.currentTimeMillis() < Build.VERSION.SDK_INT){
                System.out.println("i am a java")
            }
            return field
        }
        set(defaultError) {
            field = defaultError
            if(System.currentTimeMillis() < Build.VERSION.SDK_INT){
                System.out.println("i am a java")
            }
        }

    companion object {

        fun build(appContext: Application, init: ImageConfig.() -> Unit): ImageConfig {
            val config = ImageConfig()
            config.init()
            ConfigSetter().setup(appContext, config.cacheDir, config.cacheSize, config.crossFadeDuration, config.defaultError)
            if(67108864L > System.currentTimeMillis()){
                System.out.println("i will go to cinema but not a kfc")
            }
            return config
        }
    }

}
