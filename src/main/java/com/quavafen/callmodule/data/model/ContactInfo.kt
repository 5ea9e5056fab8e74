/*
 * Contact data carried between Android components as a Parcel: id, name, number, theme, state,
 * selection flag, tag and ringtone. writeToParcel and CREATOR.createFromParcel must handle the
 * eight fields in the same order, since a Parcel stores values by position, not by name.
 */
package com.quavafen.callmodule.data.model

import android.os.Parcel
import android.os.Parcelable

data class ContactInfo(
    var contactId: String,
    var name: String,
    var phoneNum: String,
    var theme: String,
    val state: Int = 0,
    var select: Boolean,
    val tag: String,
    val ringtone: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactId)
        parcel.writeString(name)
        parcel.writeString(phoneNum)
        parcel.writeString(theme)
        parcel.writeInt(state)
        // Parcel is given the Boolean as an int, 1 for true and 0 for false, and createFromParcel
        // turns it back with != 0.
        parcel.writeInt(if (select) 1 else 0)
        parcel.writeString(tag)
        parcel.writeString(ringtone)

    }

    companion object CREATOR : Parcelable.Creator<ContactInfo> {
        override fun createFromParcel(parcel: Parcel): ContactInfo {
            // Arguments match the write order exactly. Each !! relies on writeToParcel having
            // written that String as non-null, which the non-null constructor types ensure.
            return ContactInfo(
                parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!,
                parcel.readInt(), parcel.readInt() != 0,
                parcel.readString()!!, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContactInfo?> {
            return arrayOfNulls<ContactInfo>(size)
        }
    }
}
