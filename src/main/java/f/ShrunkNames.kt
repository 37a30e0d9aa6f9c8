// Shrunk name for androidx.appcompat.app: b_2 = AppCompatActivity.
package f

typealias b_2 = androidx.appcompat.app.AppCompatActivity
