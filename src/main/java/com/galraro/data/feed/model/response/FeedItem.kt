package com.galraro.data.feed.model.response

import com.google.gson.annotations.SerializedName
import java.util.Date

//{
//          "SourceId": "<guid>",
//          "SourceType": "User",
//          "DisplayName": "Sample User",
//          "Image": "https://images.example/some.image",
//          "Date": "2017-09-10T19:10:09",
//          "Action": "Commented",
//          "TargetType": "FanClub",
//          "TargetId": "<guid>",
//          "TargetDisplayName": "Sample Artist",
//          "TargetImage": "https://images.example/some.image",
//          "Message": "comment here"
//        }
data class FeedItem(
        @SerializedName("SourceId") var sourceId: String,
        @SerializedName("SourceType") var sourceType : String,
        @SerializedName("Image") var userImage: String,
        @SerializedName("DisplayName") var userDisplayName: String,
        @SerializedName("Date") var date: Date,
        @SerializedName("Action") var action: String,
        @SerializedName("TargetType") var targetType: String,
        @SerializedName("TargetId") var targetId: String,
        @SerializedName("TargetDisplayName") var targetDisplayName: String,
        @SerializedName("TargetImage") var targetImage: String?,
        @SerializedName("Message") var message: String?
)
