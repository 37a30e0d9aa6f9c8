package app.di

import android.content.Context
import model.StringResolver

/**
 * Every call builds a new StringResolver, and the Context cast throws on null.
 */
object ContextModuleSingle : Function2<bb.a_2, ya.a_2, StringResolver> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): StringResolver =
        StringResolver(scope.g(Context::class, null, null) as Context)
}
