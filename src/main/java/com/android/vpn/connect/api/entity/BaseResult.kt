/*
 * Empty marker base class, and ResultData accepts only its subclasses as payload.
 */
package com.android.vpn.connect.api.entity

import androidx.annotation.Keep

@Keep
open class BaseResult {
}
