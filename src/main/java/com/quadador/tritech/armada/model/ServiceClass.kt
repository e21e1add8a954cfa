/*
 * Holds one service class record (creation and update timestamps, id, seat, type and a list of
 * Fasilitas) and makes it Parcelable so it can travel between Android components. The Parcel
 * constructor, used by CREATOR, must read fields in exactly the order writeToParcel writes them.
 */
package com.quadador.tritech.armada.model

import android.os.Parcel
import android.os.Parcelable

data class ServiceClass(
        val created_at: String?,
        val fasilitas: List<Fasilitas>?,
        val id: Int?,
        val seat: String?,
        val type: String?,
        val updated_at: String?
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: created_at, fasilitas, id, seat, type,
     * updated_at. A boxed read of id lets a null id survive the round trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.createTypedArrayList(Fasilitas),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(created_at)
        parcel.writeTypedList(fasilitas)
        // writeValue rather than writeInt, so a null id is written and read back as null instead
        // of failing.
        parcel.writeValue(id)
        parcel.writeString(seat)
        parcel.writeString(type)
        parcel.writeString(updated_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceClass> {
        override fun createFromParcel(parcel: Parcel): ServiceClass {
            return ServiceClass(parcel)
        }

        override fun newArray(size: Int): Array<ServiceClass?> {
            return arrayOfNulls(size)
        }
    }
}
