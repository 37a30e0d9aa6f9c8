package knowledge

import model.BaseViewModel

/**
 * The knowledge base screen's view model: the page itself is a web page, so only the base
 * state, message and navigation streams are used.
 */
class KnowledgePresenter : BaseViewModel()
