/*
 * Marks a subclass of the helper library's PostData as kotlinx-serialisable, adding no members.
 */
package com.payu.india.Model

import kotlinx.serialization.Serializable

@Serializable
class PostData : com.payu.paymentparamhelper.PostData() {}
