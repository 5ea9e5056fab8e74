/*
 * An advertisement redirect, made of an integer type, URL strings and an id, each empty or zero by
 * default. It is Parcelable, so writeToParcel and CREATOR must use the same field order.
 */
package com.quavafen.callmodule.data.model

import android.os.Parcel
import android.os.Parcelable

data class Advertisement(var redirectType: Int = 0, val redirectUrl: Array<String> = arrayOf(), val redirectId: String = "") :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(redirectType)
        parcel.writeStringArray(redirectUrl)
        parcel.writeString(redirectId)

    }

    companion object CREATOR : Parcelable.Creator<Advertisement> {
        override fun createFromParcel(parcel: Parcel): Advertisement {
            // Reads fields in write order; each !! holds because all three are written non-null.
            return Advertisement(parcel.readInt(), parcel.createStringArray()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Advertisement?> {
            return arrayOfNulls<Advertisement>(size)
        }
    }
}
