// Stand-in for the enums of com.payu.base.models used by PayUSIParams (billing cycle, limit and rule) of the maker's
// base-models library; PaymentHashBuilder reads only their name (through JSONObject.put and `name`).
package com.payu.base.models

enum class PayUBillingCycle { DAILY, WEEKLY, MONTHLY, YEARLY, ONCE, ADHOC }

enum class PayUBillingLimit { ON, BEFORE, AFTER }

enum class PayUBillingRule { MAX, EXACT }
