/*
 * Writes messages to the Android log under the "[Koin]" tag, only when e() <= level, mapping DEBUG
 * and INFO to their own methods and every other level to error.
 */
package app.logging

import android.util.Log
import app.logging2.b_2
import app.logging2.c_2

class AndroidLogger(level: b_2) : c_2(level) {

    override fun h(level: b_2, msg: String) {
        if (e() <= level) logToAndroid(msg, level)
    }

    private fun logToAndroid(msg: String, level: b_2){
        when(level){
            b_2.DEBUG -> Log.d("[Koin]", msg)
            b_2.INFO -> Log.i("[Koin]", msg)
            else -> Log.e("[Koin]", msg)
        }
    }

}
