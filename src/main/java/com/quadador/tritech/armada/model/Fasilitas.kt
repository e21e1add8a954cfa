/*
 * Carries an id and a nama between screens as a Parcelable; the parcel constructor reads the
 * fields in the same order that writeToParcel writes them.
 */
package com.quadador.tritech.armada.model

import android.os.Parcel
import android.os.Parcelable

data class Fasilitas(
        val id: Int?,
        val nama: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null id distinct from zero, which writeInt could not do.
        parcel.writeValue(id)
        parcel.writeString(nama)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Fasilitas> {
        override fun createFromParcel(parcel: Parcel): Fasilitas {
            return Fasilitas(parcel)
        }

        override fun newArray(size: Int): Array<Fasilitas?> {
            return arrayOfNulls(size)
        }
    }
}
