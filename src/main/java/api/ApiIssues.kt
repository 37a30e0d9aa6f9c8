package api

/** A request refused by the server with the given HTTP status code. */
class ApiIssues(val code: Int, message: String? = null) : RuntimeException(message ?: "HTTP $code")
