package com.galraro.data.subscription

import io.reactivex.rxjava3.functions.Function as n_2

 /**
   * Maps any incoming value to true.
   */
internal class ConstantTrueMapper : n_2<Any, Boolean> {
    override fun apply(any: Any) = true

     companion object {
         /**
          * Stateless, so one shared instance serves every caller.
          */
         val instance = ConstantTrueMapper()
     }
}
