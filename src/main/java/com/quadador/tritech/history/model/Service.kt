/*
 * Holds one service line of a booking: its ServiceClass, cost, Pivot, Rate and pickup and
 * destination City. It parcels these in a fixed order. Each nested object goes through
 * writeParcelable, which records the object's class name, so the constructor reads it back with
 * that class's loader. A null nested object is written as null and read back as null.
 */
package com.quadador.tritech.history.model

import android.os.Parcel
import android.os.Parcelable
import com.quadador.tritech.armada.model.ServiceClass
import com.quadador.tritech.home.model.City
import com.quadador.tritech.home.model.Rate

data class Service(
        val service_class: ServiceClass?,
        val cost: String?,
        val pivot: Pivot?,
        val rate: Rate?,
        val pickup_place: City?,
        val destination: City?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(ServiceClass::class.java.classLoader),
            parcel.readString(),
            parcel.readParcelable(Pivot::class.java.classLoader),
            parcel.readParcelable(Rate::class.java.classLoader),
            parcel.readParcelable(City::class.java.classLoader),
            parcel.readParcelable(City::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(service_class, flags)
        parcel.writeString(cost)
        parcel.writeParcelable(pivot, flags)
        parcel.writeParcelable(rate, flags)
        // pickup_place and destination share the City type, so only their order tells them apart
        // in the parcel.
        parcel.writeParcelable(pickup_place, flags)
        parcel.writeParcelable(destination, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Service> {
        override fun createFromParcel(parcel: Parcel): Service {
            return Service(parcel)
        }

        override fun newArray(size: Int): Array<Service?> {
            return arrayOfNulls(size)
        }
    }
}
