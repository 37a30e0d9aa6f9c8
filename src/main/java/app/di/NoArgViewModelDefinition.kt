/*
 * Builds a KnowledgePresenter with no arguments; neither the Scope nor the passed parameters are
 * used.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import knowledge.KnowledgePresenter

object NoArgViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> KnowledgePresenter = {
        KnowledgePresenter()
    }
}
