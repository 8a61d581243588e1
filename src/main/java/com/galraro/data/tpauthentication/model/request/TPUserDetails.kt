/*
 * Holds user profile fields mapped to JSON keys by Gson, and copies the non-null ones onto a User;
 * currentPassword travels as "OldPassword", and neither password is copied onto the User.
 */
package com.galraro.data.tpauthentication.model.request

import com.google.gson.annotations.SerializedName
import com.galraro.data.user.model.User

data class TPUserDetails(
    @SerializedName("Email")
    var email: String? = null,

    @SerializedName("Password")
    var password: String? = null,

    @SerializedName("OldPassword")
    var currentPassword: String? = null,

    @SerializedName("Country")
    var country: String? = null,

    @SerializedName("Language")
    var language: String? = null,

    @SerializedName("FirstName")
    var firstName: String? = null,

    @SerializedName("LastName")
    var lastName: String? = null,

    @SerializedName("Gender")
    var gender: String? = null,

    @SerializedName("Birthdate")
    var birthDate: String? = null

) {
    /**
     * Mutates the given User in place and returns that same instance; a null field leaves the
     * matching User property unchanged.
     */
    fun updateUserModel(user:  User) =  user.apply {
        // The email is stored as primaryEmail on the User.
        this@TPUserDetails.email?.let{ primaryEmail = it}
        this@TPUserDetails.country?.let{ this@apply.country = it}
        this@TPUserDetails.language?.let{ this@apply.language = it}
        this@TPUserDetails.firstName?.let{ this@apply.firstName = it}
        this@TPUserDetails.lastName?.let{this@apply.lastName = it}
        // Only the text after the last "/" is taken as the year, so "1/1/1990" sets birthYear to
        // 1990. A non-numeric tail leaves birthYear unchanged.
        this@TPUserDetails.birthDate?.let { dob ->
            dob.split("/")
                .last()
                .toIntOrNull()
                .let { if (it != null) this@apply.birthYear = it }
        }
        // Gender is trimmed of surrounding whitespace before it is stored, while the other strings
        // are copied as given.
        this@TPUserDetails.gender?.let { this@apply.gender = it.trim() }
    }
}
