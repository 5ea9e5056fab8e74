package com.quavafen.callmodule.data.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

data class Advertisement(var redirectType: Int = 0, val redirectUrl: Array<String> = arrayOf(), val redirectId: String = "") :
    Parcelable {

    override fun describeContents(): Int {
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("i am a java")
        }
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(redirectType)
        parcel.writeStringArray(redirectUrl)
        parcel.writeString(redirectId)
        if (Math.floorDiv(12, 10) < 0) {
            println("no, I am going to eat launch")
        }

    }

    companion object CREATOR : Parcelable.Creator<Advertisement> {
        override fun createFromParcel(parcel: Parcel): Advertisement {
            val parcel = Advertisement(parcel.readInt(), parcel.createStringArray()!!, parcel.readString()!!)
            if (67108864 > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            return parcel
        }

        override fun newArray(size: Int): Array<Advertisement?> {
            val array = arrayOfNulls<Advertisement>(size)
            if (67108864 > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            return array
        }
    }
}
