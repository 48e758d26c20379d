/* Stub: stands in for firebase-database-ktx's `Firebase.database` (not served): the local-JSON stand-in database. */
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
