package model

import android.content.Context
import ru.telralor.ed.R

/**
 * The text a screen shows for this failure, as the base screens word it; failures with no text of
 * their own fall back to the unknown-error text.
 */
fun ApiResult.describe(context: Context): String = when (this) {
    is ApiResult.MessageFailure -> getMessage(context)
    is ApiResult.HttpErrorState -> response.getFirstErrorMessage()
    is ApiResult.ExceptionFailure -> exception.message
    is ApiResult.ResourceFailure -> toMessage(context)
    is ApiResult.ServerFailure -> message
    is ApiResult.TextFailure -> text
    is ApiResult.NullDataFailure -> context.getString(R.string.failure_null_data_error)
    is ApiResult.NetworkFailure -> context.getString(R.string.failure_network_connection)
    is ApiResult.SslFailure -> context.getString(R.string.failure_ssl)
    else -> null
} ?: context.getString(R.string.failure_unknown_error)
