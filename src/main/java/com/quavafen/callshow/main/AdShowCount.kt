package com.quavafen.callshow.main

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.quavafen.callshow.StringDecoder
import unnamed.ToStringHelper

class AdShowCount(private val todayCount: Int, private val lastTimed: Long) : Parcelable {
    fun getTodayCount(): Int {
        val count = todayCount
        if (Build.BRAND == "" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
        return count
    }

    private fun ifYouSayWow() {
        if (0x4000000L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
    }

    override fun describeContents(): Int {
        ifYouSayWow()
        return 0
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(StringDecoder.decode(""))
        ToStringHelper.appendIntField(builder, todayCount, "")
        return ToStringHelper.appendLongAndClose(builder, lastTimed, ')')
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(todayCount)
        parcel.writeLong(lastTimed)

        if (Build.BRAND == "" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
    }

    companion object CREATOR : Parcelable.Creator<AdShowCount> {
        override fun createFromParcel(parcel: Parcel): AdShowCount {
            return AdShowCount(parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<AdShowCount?> {
            return arrayOfNulls(size)
        }
    }
}
