/*
 * Pairs a dialog outcome with optional text for a result listener.
 */
package poll3

import app.profile.Outcome

class PollAnswer constructor(val button: Outcome, val text: String?)
