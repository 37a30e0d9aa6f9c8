/*
 * Pulls ids out of deep-link paths with whole-string regex matches and checks links against the
 * DeepLinkType values.
 */
package app.deeplink

import java.util.regex.Pattern
import ru.telralor.ed.app.deeplinks.DeepLinkType

/**
 * The greedy group spans slashes: "/news/a/b/" gives "a/b", and "/news/42/" gives "42".
 */
private val newsWithId = Pattern.compile("/news/(.+)/")
private val chatWithRoomId = Pattern.compile("/chat/(.+)")


fun getNewsId(link: String?): String? {
    return link.matchGroup(newsWithId, 1)
}

fun getChatRoomId(link: String?): Int? {
    // "/chat/15" gives 15; "/chat/abc" gives null.
    return link.matchGroup(chatWithRoomId, 1)?.toIntOrNull()
}

private fun String?.matchGroup(pattern: Pattern, group: Int): String? {
    if (this == null) return null
    val matcher = pattern.matcher(this)
    return if (matcher.matches()) matcher.group(group) else null
}

fun isDeepLink(link: String?): Boolean {
    if (link == null) return false
    for (type in DeepLinkType.values()) {
        // Only an exact match counts, with no prefix or pattern matching.
        if (type.value == link) {
            return true
        }
    }
    return false
}
