/*
 * Three states, where Progress holds a percent and a done flag that defaults to true.
 */
package app.state

sealed class Outcome
{
	object Idle : Outcome()
	
	object Done : Outcome()
	
	class Progress(val percent: Int, val done: Boolean = true) : Outcome()
}
