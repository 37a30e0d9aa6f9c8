/*
 * Carries an optional title and message for one alert dialog.
 */
package model

data class BaseAlert(val title: String?, val message: String?)
