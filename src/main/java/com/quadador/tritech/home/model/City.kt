/*
 * Wraps one city name so that lists of places can pass through intents as Parcelables;
 * DestinationActivity shows the name and returns the whole object.
 */
package com.quadador.tritech.home.model

import android.os.Parcel
import android.os.Parcelable

data class City(val city: String?) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            return City(parcel)
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }
}
