/*
 * Names the internal payment failures, each carrying a string code in value.
 */
package com.android.vpn.purchase

/**
 * 内部错误转换
 */
enum class PayError(val value: String) {
  ERROR_GOOGLE_INIT("google_init_error"),
  ERROR_CHECK_SKU("check_sku_error"),
  ERROR_CHECK_SKU_ASYNC("check_sku_async_error"),
  ERROR_PURCHASE_FAILED("purchase_failed_error");

}
