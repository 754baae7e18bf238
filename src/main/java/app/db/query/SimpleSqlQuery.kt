/*
 * Holds a SQL string with an optional argument array and binds those arguments to a statement when
 * asked. bindTo forwards both to the companion's bindAll, which walks the array and picks a bind
 * method per value from its runtime type.
 */
package app.db.query

internal class SimpleSqlQuery @JvmOverloads constructor(override val sql: String, private val bindArgs: Array<Any?>? = null) :
    SqlQuery {
    /**
     * A null bindArgs binds nothing, so the statement runs with no arguments.
     */
    override fun bindTo(statement: SqlStatement) = bindAll(statement, bindArgs)

    companion object ArgBinder {
        // Float is widened to double, Int, Short and Byte to long, and Boolean is stored as 1 or
        // 0; any other type throws IllegalArgumentException.
        private fun bindValue(sqLiteStatement: SqlStatement, i: Int, obj: Any?) {
            if (obj == null) {
                sqLiteStatement.bindNull(i)
                return
            }
            when (obj) {
                is ByteArray -> sqLiteStatement.bindBlob(i, obj)
                is Float -> sqLiteStatement.bindDouble(i, obj.toDouble())
                is Double -> sqLiteStatement.bindDouble(i, obj)
                is Long -> sqLiteStatement.bindLong(i, obj)
                is Int -> sqLiteStatement.bindLong(i, obj.toLong())
                is Short -> sqLiteStatement.bindLong(i, obj.toLong())
                is Byte -> sqLiteStatement.bindLong(i, obj.toLong())
                is String -> sqLiteStatement.bindString(i, obj)
                is Boolean -> sqLiteStatement.bindLong(i, if (obj) 1 else 0)
                else -> throw IllegalArgumentException("Cannot bind $obj at index $i Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String")
            }
        }

        fun bindAll(sqLiteStatement: SqlStatement, args: Array<Any?>?) {
            // Statement indices start at 1, so args[0] goes to index 1; for example arrayOf("a",
            // 5) binds "a" at 1 and 5L at 2.
            if (args != null) for (i in args.indices) bindValue(sqLiteStatement, i + 1, args[i])
        }
    }
}
