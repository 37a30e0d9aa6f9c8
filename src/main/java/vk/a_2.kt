/*
 * Lets code in package vk refer to logging.AppLogger as a_2.
 */
package vk

typealias a_2 = logging.AppLogger
