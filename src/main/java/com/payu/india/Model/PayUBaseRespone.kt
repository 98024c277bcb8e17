package com.payu.india.Model

import android.os.Parcel
import com.payu.india.Interfaces.CommonParcelable
import kotlinx.serialization.Serializable

/**
 * Base class for PayU responses carrying a status code and a message.
 */
@Serializable
abstract class PayUBaseRespone(
    var status: Int = 0,
    var message: String = "",
) : CommonParcelable() {

    override fun describeContents(): Int = 0

    /**
     * Reads status, then message, in the order they were written; a null message becomes "".
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readInt()
        message = parcel.readString().orEmpty()
    }
}
