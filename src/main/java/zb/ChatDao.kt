// Shrunk name zb.e_2: the app's chat DAO, under the name the Koin wiring resolves it by.
package zb

typealias e_2 = app.chat.db.ChatDao
