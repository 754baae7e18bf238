package app.db.query

/**
 * A query's SQL text and the binding of its arguments to a statement.
 */
interface SqlQuery {
    val sql: String

    fun bindTo(statement: SqlStatement)
}
