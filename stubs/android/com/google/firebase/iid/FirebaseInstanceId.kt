// Stand-in for Firebase Instance ID (no-op, nothing leaves the machine), so the app's code runs without that SDK.
package com.google.firebase.iid

class FirebaseInstanceId private constructor() {
    fun deleteInstanceId() {}

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic fun getInstance() = instance
    }
}
