package errors

import android.content.Context
import model.ApiResult
import model.toMessage
import ru.telralor.ed.R

/** The text a failed chat message shows under it, in the words BaseFragment's alerts use. */
fun ApiResult.toErrorMessage(context: Context): String? = when (this) {
    is ApiResult.MessageFailure -> getMessage(context)
    is ApiResult.NetworkFailure -> context.getString(R.string.failure_network_connection)
    is ApiResult.SslFailure -> context.getString(R.string.failure_ssl)
    is ApiResult.NullDataFailure -> context.getString(R.string.failure_null_data_error)
    is ApiResult.TextFailure -> text
    is ApiResult.ServerFailure -> message
    is ApiResult.HttpErrorState -> data.getFirstErrorMessage()
    is ApiResult.ExceptionFailure -> exception.message
    is ApiResult.ResourceFailure -> toMessage(context)
    else -> context.getString(R.string.failure_unknown_error)
}
