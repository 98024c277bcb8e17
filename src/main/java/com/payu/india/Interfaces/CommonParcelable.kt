/*
 * Base Parcelable that writes nothing and reads nothing, so subclasses such as CardStatus must
 * write and read their own fields; its CREATOR returns a new, empty instance.
 */
package com.payu.india.Interfaces

import android.os.Parcel
import android.os.Parcelable

open class CommonParcelable : Parcelable {
    constructor()

    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<CommonParcelable> {
        override fun createFromParcel(parcel: Parcel): CommonParcelable {
            return CommonParcelable(parcel)
        }

        override fun newArray(size: Int): Array<CommonParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
