/*
 * Builds an IssueViewModel from a FieldsAndOptions passed as the first definition parameter, plus
 * IssuesInteractor and Context from the scope.
 */
package app.di

import android.content.Context
import app.issue.form.IssueViewModel
import app.issues2.IssuesInteractor
import app.issue.form.FieldsAndOptions
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The FieldsAndOptions must sit at index 0; any other value there breaks creation of the view
 * model.
 */
internal val ContractStringFactory: (Scope, DefinitionParameters) -> IssueViewModel = { scope, params ->
    val fieldsAndOptions: FieldsAndOptions = params.elementAt(0, FieldsAndOptions::class)
    IssueViewModel(
        fieldsAndOptions,
        scope.get(IssuesInteractor::class, null, null),
        scope.get(Context::class, null, null),
    )
}
