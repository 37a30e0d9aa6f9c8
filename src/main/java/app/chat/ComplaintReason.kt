package app.chat

/** A reason a message can be reported for: the server's reason code and its text. */
typealias ComplaintReason = ExitInfo
