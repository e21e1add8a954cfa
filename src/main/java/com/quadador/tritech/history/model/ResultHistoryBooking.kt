/*
 * Holds one booking record, made of twelve strings plus its list of Service entries, and passes it
 * between screens as a Parcelable. The parcel constructor reads in exactly the order writeToParcel
 * writes: the twelve strings first, then the typed list. A new field must therefore be added at
 * the same place in both.
 */
package com.quadador.tritech.history.model

import android.os.Parcel
import android.os.Parcelable

data class ResultHistoryBooking(
        val order_id: String?,
        val cost: String?,
        val status_detail: String?,
        val payment_type: String?,
        val payment: String?,
        val transaction_time: String?,
        val expired: String?,
        val tgl_peminjaman: String?,
        val tgl_pengembalian: String?,
        val pickup_address: String?,
        val time_pickup: String?,
        val days: String?,
        val services: MutableList<Service>?
) : Parcelable {
    /**
     * createTypedArrayList rebuilds each element with Service's CREATOR, the companion object
     * passed here by name, and a null list written by writeTypedList reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(Service)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_id)
        parcel.writeString(cost)
        parcel.writeString(status_detail)
        parcel.writeString(payment_type)
        parcel.writeString(payment)
        parcel.writeString(transaction_time)
        parcel.writeString(expired)
        parcel.writeString(tgl_peminjaman)
        parcel.writeString(tgl_pengembalian)
        parcel.writeString(pickup_address)
        parcel.writeString(time_pickup)
        parcel.writeString(days)
        // writeTypedList writes each Service's fields without its class name, which is why reading
        // needs the CREATOR rather than a class loader.
        parcel.writeTypedList(services)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultHistoryBooking> {
        override fun createFromParcel(parcel: Parcel): ResultHistoryBooking {
            return ResultHistoryBooking(parcel)
        }

        override fun newArray(size: Int): Array<ResultHistoryBooking?> {
            return arrayOfNulls(size)
        }
    }
}
