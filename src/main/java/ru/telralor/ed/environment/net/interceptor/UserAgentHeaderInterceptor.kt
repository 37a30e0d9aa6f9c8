/*
 * Sets one User-Agent on every outgoing request, replacing any earlier value, built from the
 * Android release and device model.
 */
package ru.telralor.ed.environment.net.interceptor

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder()
            .header("User-Agent", "ed-android (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})").build())
}
