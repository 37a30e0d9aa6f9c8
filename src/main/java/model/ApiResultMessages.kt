package model

import android.content.Context
import ru.telralor.ed.R

/** The text shown for an HTTP error the app has no better message for. */
fun ApiResult.ResourceFailure.toMessage(context: Context): String =
    context.getString(R.string.failure_server_error) + " Код $code"
