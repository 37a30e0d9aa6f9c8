/*
 * Room's migration class, under the name the app's migrations use.
 */
package migrations

typealias SchemaMigration = androidx.room.migration.Migration
