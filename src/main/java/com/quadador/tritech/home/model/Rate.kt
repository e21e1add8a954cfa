/*
 * Pairs a type with its type_detail, both nullable strings, and parcels them as two strings that
 * are read back in the order written: type first, then type_detail.
 */
package com.quadador.tritech.home.model

import android.os.Parcel
import android.os.Parcelable

data class Rate(
        val type: String?,
        val type_detail: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // Swapping these two writes would swap the two fields on every read without any error.
        parcel.writeString(type_detail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Rate> {
        override fun createFromParcel(parcel: Parcel): Rate {
            return Rate(parcel)
        }

        override fun newArray(size: Int): Array<Rate?> {
            return arrayOfNulls(size)
        }
    }
}
