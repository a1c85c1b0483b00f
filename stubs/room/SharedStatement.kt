// Stand-in for Room's SharedSQLiteStatement: its query and database.
package room

abstract class SharedStatement(val database: Any) {
    abstract fun createQuery(): String
}
