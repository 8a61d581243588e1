// Stand-in for Firebase common KTX (com.google.firebase.ktx.Firebase): the receiver of the Firebase
// product extensions.
package com.google.firebase.ktx

object Firebase
