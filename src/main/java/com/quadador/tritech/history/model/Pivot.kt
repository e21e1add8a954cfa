/*
 * Wraps a single jumlah string so that it can travel inside a Service parcel; it is written and
 * read as one string, so a null value survives the round trip.
 */
package com.quadador.tritech.history.model

import android.os.Parcel
import android.os.Parcelable

data class Pivot(val jumlah: String?) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jumlah)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Pivot> {
        override fun createFromParcel(parcel: Parcel): Pivot {
            return Pivot(parcel)
        }

        override fun newArray(size: Int): Array<Pivot?> {
            return arrayOfNulls(size)
        }
    }
}
