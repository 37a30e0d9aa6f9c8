package app.issues3

/** How many issues the list shows under the "all" chip and how many of them are the user's own. */
data class IssuesCount(val all: Int, val own: Int)
