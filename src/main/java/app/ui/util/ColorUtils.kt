/*
 * Context helpers for leaving the app and for resources: dialling, opening links and email,
 * file-picking intents, colour, drawable and dimension lookup, locale-wrapped contexts, toasts and
 * vibration. Most launch helpers ignore null or empty input and catch the exception startActivity
 * throws when nothing handles the intent, so such a failure stays silent. sendEmail catches
 * nothing. The ColorUtils object forwards to some of these extensions, taking the context as its
 * first argument.
 */
package app.ui.util

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.webkit.URLUtil
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.download.VersionCheck
import ru.telralor.ed.R
import java.util.Locale

/**
 * The number goes into a tel: URI after a space. ACTION_DIAL only opens the dialer with the number
 * filled in, so no call permission is needed.
 */
fun Context.dialPhone(tel: String) {
    try {
        if (tel.isNotEmpty()) {
            val intent = Intent()
            intent.action = Intent.ACTION_DIAL
            intent.data = Uri.parse("tel: $tel")
            startActivity(intent)
        }
    } catch (e: Exception) {
    }
}

fun Context.dialUri(uri: String?) {
    try {
        if (!uri.isNullOrEmpty()) {
            val intent = Intent()
            intent.action = Intent.ACTION_DIAL
            intent.data = Uri.parse(uri)
            startActivity(intent)
        }
    } catch (e: Exception) {
    }
}

fun Any.createPickFileIntent(allowedTypes: Array<String>, multiSelect: Boolean): Intent {
    return Intent(Intent.ACTION_GET_CONTENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = if (allowedTypes.size == 1) allowedTypes[0] else "*/*"
            if (allowedTypes.isNotEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, allowedTypes)
            }
        } else {
            var mimeTypes = ""
            for (s in allowedTypes) {
                mimeTypes += "$s|"
            }
            type = mimeTypes.substring(0, mimeTypes.length - 1)
        }
    }
}

fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

/**
 * The theme-aware overload is used when VersionCheck.isAtLeastMarshmallow() is true; otherwise the
 * older overload without a theme is used.
 */
fun Context.getColorStateList2(@ColorRes colorRes: Int): android.content.res.ColorStateList {
    return if (VersionCheck.isAtLeastMarshmallow()) {
        resources.getColorStateList(colorRes, theme)
    } else {
        resources.getColorStateList(colorRes)
    }
}

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? {
    return AppCompatResources.getDrawable(this, drawableRes)
}

fun Context.getIntegerRes(id: Int): Int = resources.getInteger(id)

/**
 * Null when no network is currently active.
 */
val Context.activeNetworkInfo: NetworkInfo?
    get() {
        return (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    }

fun Context.getDimensionPixelSize2(@DimenRes dimenValue: Int): Int {
    return resources.getDimensionPixelSize(dimenValue)
}

/**
 * Builds a new context from a copy of the configuration, so the receiver's resources keep their
 * locale. Only lookups through the returned context see the new locale, and applyLocale below does
 * the same.
 */
fun Context.withLocale(locale: Locale): Context {
    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    val context = createConfigurationContext(config)

    return context
}

fun Context.openUrl(url: String?){
    if (url.isNullOrEmpty()) return
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: Exception) {
    }
}

/**
 * An address that has no "mailto:" anywhere gets that prefix. Nothing is caught here, so if no app
 * handles ACTION_SENDTO the error from startActivity reaches the caller.
 */
fun Context.sendEmail(email: String?) {
    if (!email.isNullOrEmpty()) {
        val emailValue = if (!email.contains("mailto:")) "mailto:$email" else email
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(emailValue)))
    }
}

fun Context.showToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/**
 * A null link opens nothing. A valid URL opens as it is; any other text is URI-encoded and
 * appended to the google prefix, so "cats and dogs" opens the prefix followed by
 * "cats%20and%20dogs". The page opens in a custom tab with the colorDarkPeach toolbar.
 */
fun Context.openLink(link: String?, google: String? = "https://google.com/search?q=", chromeAuth: String? = "") {
    try {
        val uri: Uri? = when {
            link == null -> null
            URLUtil.isValidUrl(link) -> Uri.parse(link)
            else -> Uri.parse("$google${Uri.encode(link)}")
        }

        if (uri != null) {
            CustomTabsIntent.Builder()
                .setToolbarColor(this.getColorCompat(R.color.colorDarkPeach))
                .build().launchUrl(this, uri)
        }
    } catch (e: java.lang.Exception) {
        Log.e("error Url", "tryOpenLink error: $e")
        // If opening the link throws, the link is opened as a search with the given prefix in
        // whatever handles ACTION_VIEW.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$google${Uri.encode(link)}")))
        } catch (e: Exception) {
            Log.e("error Url", "fallback open error: $e")
        }
    }
}

/**
 * The amplitude applies only from Android O on; older devices vibrate for the given time at their
 * own fixed strength.
 */
fun Context.vibrate(milliseconds: Long, amplitude: Int = VibrationEffect.DEFAULT_AMPLITUDE) {
    // Получаем Vibrator из системных сервисов
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    // Проверяем версию Android для использования нужного API
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Android 8.0 (API 26) и выше
        val vibrationEffect = VibrationEffect.createOneShot(milliseconds, amplitude)
        vibrator.vibrate(vibrationEffect)
    } else {
        // Для версий ниже Android 8.0
        @Suppress("DEPRECATION")
        vibrator.vibrate(milliseconds)
    }
}

fun Context.applyLocale(newLocale: Locale): Context {

    // This changes a copy of the configuration held by this context's resources, before a new
    // context is created from it.
    val config = Configuration(resources.configuration)
    config.setLocale(newLocale)

    return createConfigurationContext(config)
}

/**
 * The helpers above, called as ColorUtils.name(context, ...).
 */
object ColorUtils {
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = context.getColorCompat(colorRes)

    fun getColorCompat(context: Context, @ColorRes colorRes: Int): Int = context.getColorCompat(colorRes)

    fun getColorStateList(context: Context, @ColorRes colorRes: Int) = context.getColorStateList2(colorRes)

    fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? = context.getDrawableCompat(drawableRes)

    fun getDrawableCompat(context: Context, @DrawableRes drawableRes: Int): Drawable? = context.getDrawableCompat(drawableRes)

    fun openUrl(context: Context, url: String?) = context.openUrl(url)

    fun showToast(context: Context, msg: String?) = context.showToast(msg)

    fun wrapLocale(context: Context, locale: Locale): Context = context.withLocale(locale)

    /**
     * query becomes the link, searchPageUrl becomes the search prefix, and suffix is passed as
     * chromeAuth.
     */
    fun openSearchPage(context: Context, query: String?, searchPageUrl: String?, suffix: String?) =
        context.openLink(query, searchPageUrl, suffix)
}
