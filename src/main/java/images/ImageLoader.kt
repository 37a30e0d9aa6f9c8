// The Glide entry point under the name app.ui.util imports it by (ImageLoader.a = Glide.with).
package images

typealias ImageLoader = qb.b_2
