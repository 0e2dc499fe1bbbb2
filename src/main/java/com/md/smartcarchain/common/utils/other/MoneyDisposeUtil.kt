/*
 * Works out how much a discount takes off a payment, in BigDecimal, for three preferType codes.
 * getPreferMoney picks the raw amount for the code, caps it by userDiscountProfitNum, then caps it
 * by payMoney through compare. havaTwo truncates a Double to two decimal places.
 */
package com.md.smartcarchain.common.utils.other

import java.math.BigDecimal

/**
 * @works: 对金额进行操作
 */
class MoneyDisposeUtil
{
    companion object
    {
        fun getPreferMoney(preferType: String,
                           payMoney: BigDecimal,
                           consumeMoney: BigDecimal,
                           discountMoney: BigDecimal,
                           userDiscountProfitNum: BigDecimal): BigDecimal
        {
            when (preferType)
            {
                "1" -> // 每笔立减
                {
                    // Threshold met: pay 50, consume 30, discount 10 and user 8 give compare(8,
                    // 50) = 8. Below the threshold the reduction is 0.
                    return if (payMoney >= consumeMoney)
                    {
                        if (userDiscountProfitNum >= discountMoney)
                        {
                            compare(discountMoney, payMoney)
                        }
                        else
                        {
                            compare(userDiscountProfitNum, payMoney)
                        }
                    }
                    else
                    {
                        BigDecimal(0)
                    }
                }
                "2" -> // 折扣优惠 N折
                {
                    return if (payMoney >= consumeMoney)
                    {
                        // discountMoney is read as a percent of payMoney, cut down to cents: pay
                        // 80 and discount 90 give 72.00.
                        val preferMoney = payMoney.multiply(discountMoney.divide(BigDecimal(100))).setScale(2, BigDecimal.ROUND_DOWN)
                        if (userDiscountProfitNum >= preferMoney)
                        {
                            compare(preferMoney, payMoney)
                        }
                        else
                        {
                            compare(userDiscountProfitNum, payMoney)
                        }
                    }
                    else
                    {
                        BigDecimal(0)
                    }
                }
                "3" -> // 满减优惠
                {
                    return if (payMoney >= consumeMoney)
                    {
                        // Counts the whole thresholds reached: pay 250 and consume 100 give 2
                        // times, so discount 20 yields 40.
                        val times = payMoney.divide(consumeMoney, 0, BigDecimal.ROUND_DOWN)// N满则抵
                        val preferMoney = times.multiply(discountMoney)
                        if (userDiscountProfitNum >= preferMoney)
                        {
                            compare(preferMoney, payMoney)
                        }
                        else
                        {
                            compare(userDiscountProfitNum, payMoney)
                        }
                    }
                    else
                    {
                        BigDecimal(0)
                    }
                }
            }
            // Any other preferType yields no reduction.
            return BigDecimal(0)
        }

        // ROUND_DOWN truncates toward zero: 1.239 gives 1.23 and -1.239 gives -1.23.
        fun havaTwo(f: Double): BigDecimal = BigDecimal.valueOf(f).setScale(2, BigDecimal.ROUND_DOWN)

        // Returns the smaller of the two; on a tie preferMoney is returned.
        fun compare(preferMoney: BigDecimal, payMoney: BigDecimal): BigDecimal = if (preferMoney.compareTo(payMoney) == 1) payMoney else preferMoney
    }
}
