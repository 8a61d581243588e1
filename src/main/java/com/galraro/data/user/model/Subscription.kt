package com.galraro.data.user.model

import com.google.gson.annotations.SerializedName
import com.galraro.data.util.LocalisedString
import java.util.Date

/**
 * One of the user's subscriptions to a package: its name, period, renewal and the package cost
 * it was bought at.
 */
data class Subscription(
        @SerializedName("Name") val name: List<LocalisedString>,
        @SerializedName("StartDate") val startDate: Date,
        @SerializedName("EndDate") val endDate: Date,
        @SerializedName("IsAutoRenew") val isAutoRenew: Boolean,
        @SerializedName("PackageCostId") val packageCostId: Int?,
        @SerializedName("RenewalCostTitle") val renewalCostTitle: List<LocalisedString>
)
