// Stand-in for Room's invalidation tracker callback that the copied branch 13 names.
package database

open class QueryTracker
