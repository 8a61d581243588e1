package com.galraro.data.subscription

import io.reactivex.rxjava3.functions.Function

 /**
   * Maps any incoming value to true.
   */
internal class ConstantTrueMapper : Function<Any, Boolean> {
    override fun apply(any: Any) = true

     companion object {
         /**
          * Stateless, so one shared instance serves every caller.
          */
         val instance = ConstantTrueMapper()
     }
}
