/*
 * Lets code refer to the Google emoji set provider by the app's own name.
 */
package emoji

typealias AppEmojiProvider = com.vanniktech.emoji.google.GoogleEmojiProvider
