/*
 * Describes one armada offer, with its cost, unit count and ServiceClass, plus ordered, a mutable
 * count chosen on the armada screen, and moves it between screens as a Parcelable.
 */
package com.quadador.tritech.armada.model

import android.os.Parcel
import android.os.Parcelable

data class ResultArmada(
        val id: Int?,
        val cost: String?,
        val units: Int?,
        val service_class: ServiceClass?,
        var ordered: Int = 0
) : Parcelable {
    /**
     * Reads in exactly the write order: id, cost, units, service_class, then ordered; swapping any
     * two would misread every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readParcelable(ServiceClass::class.java.classLoader),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(cost)
        parcel.writeValue(units)
        parcel.writeParcelable(service_class, flags)
        // ordered can never be null, so a plain int is enough, while the nullable id and units go
        // through writeValue.
        parcel.writeInt(ordered)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultArmada> {
        override fun createFromParcel(parcel: Parcel): ResultArmada {
            return ResultArmada(parcel)
        }

        override fun newArray(size: Int): Array<ResultArmada?> {
            return arrayOfNulls(size)
        }
    }
}
