/*
 * Lists the purchasable products, pairing each product id string with a numeric order id. The
 * order ids run from 1 to 14 with no repeats. Both constructor fields are private, so callers read
 * them only through orderName and orderID.
 */
package com.android.vpn.purchase

enum class SkuCategory(private val category: String, private val orderId: Int) {
  SKU_SUB_MONTHLY("vip_months", 1),
  SKU_SUB_YEAR("vip_year", 2),
  SKU_SUB_HALF_YEAR("vip_half_year", 3),
  SKU_SUB_MONTHLY_NEW("vip_months1", 4),
  SKU_SUB_YEAR_NEW("vip_year1", 5),
  SKU_SUB_HALF_YEAR_NEW("vip_half_year1", 6),
  SKU_ONETIME_WEEK("onetime_7day", 7),
  SKU_ONETIME_MONTHLY("onetime_1month", 8),
  SKU_ONETIME_HALF_YEAR("onetime_6months", 9),
  SKU_SUB_WEEK("vip_weeks", 10),
  SKU_ONETIME_YEAR("onetime_1year", 11),

  SKU_SUB_YEAR_NEW09("vip_year_201906", 12),
  SKU_SUB_MONTHLY_NEW09("vip_months_201906", 13),
  SKU_SUB_WEEK_NEW09("vip_weeks_201909", 14),

  ;

  val orderName: String
    get() = category

  val orderID: Int
    get() = orderId

  companion object // enum的方法、乃至属性，也使用{}，且前面加;
}
