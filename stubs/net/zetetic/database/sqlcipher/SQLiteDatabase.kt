// Stand-in for SQLCipher for Android, whose libsqlcipher.so loads on Android only: it hands on to
// Debian's libsqlcipher through JNA.
package net.zetetic.database.sqlcipher

import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteException
import com.sun.jna.NativeLibrary
import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference

class SQLiteDatabase private constructor(private val handle: Pointer) {

    /**
     * Unlike SQLCipher for Android, this ignores selectionArgs, groupBy, having and orderBy, so
     * placeholders stay unbound.
     */
    fun query(table: String, columns: Array<String>, selection: String, selectionArgs: Array<String>?,
              groupBy: String?, having: String?, orderBy: String?): Cursor {
        val statement = PointerByReference()
        val sql = "SELECT ${columns.joinToString()} FROM $table WHERE $selection"
        if (call("sqlite3_prepare_v2", handle, sql, -1, statement, null) != 0) {
            throw SQLiteException(text("sqlite3_errmsg", handle))
        }
        val cursor = MatrixCursor(columns)
        while (call("sqlite3_step", statement.value) == SQLITE_ROW) {
            cursor.addRow(columns.indices.map { text("sqlite3_column_text", statement.value, it) })
        }
        call("sqlite3_finalize", statement.value)
        return cursor
    }

    fun close() {
        call("sqlite3_close", handle)
    }

    companion object {
        private const val SQLITE_ROW = 100
        private val library = NativeLibrary.getInstance("sqlcipher")

        private fun call(name: String, vararg args: Any?) = library.getFunction(name).invokeInt(args)

        private fun text(name: String, vararg args: Any?) =
            library.getFunction(name).invokeString(args, false)

        @JvmStatic
        fun openOrCreateDatabase(path: String, password: String, factory: Any?, errorHandler: Any?,
                                 databaseHook: Any?): SQLiteDatabase {
            val handle = PointerByReference()
            // A failed open is not reported here, whereas SQLCipher for Android throws.
            call("sqlite3_open", path, handle)
            val key = password.toByteArray()
            call("sqlite3_key", handle.value, key, key.size)
            return SQLiteDatabase(handle.value)
        }
    }
}
