/*
 * Holds a parcelable pair of a today count and a last-timed value, exposing only the count.
 * writeToParcel writes the int and then the long, and the companion creator reads them back in
 * that same order.
 */
package com.quavafen.callshow.main

import android.os.Parcel
import android.os.Parcelable
import com.quavafen.callshow.StringDecoder
import unnamed.ToStringHelper

class AdShowCount(private val todayCount: Int, private val lastTimed: Long) : Parcelable {
    fun getTodayCount(): Int {
        return todayCount
    }

    override fun describeContents(): Int {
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

    }

    companion object CREATOR : Parcelable.Creator<AdShowCount> {
        override fun createFromParcel(parcel: Parcel): AdShowCount {
            // The reads must follow writeToParcel's order, int first and then long, or the two
            // values would be misread.
            return AdShowCount(parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<AdShowCount?> {
            return arrayOfNulls(size)
        }
    }
}
