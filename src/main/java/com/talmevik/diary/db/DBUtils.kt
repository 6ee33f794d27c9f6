/*
 * Opens an SQLCipher-encrypted database under the app's private "flutter" directory, with a key
 * read as text from a file beside it, and looks up diary entries by day. The today and yesterday
 * methods turn the current date into year, month and day for one query helper, which returns an
 * entry id or -1. The database stays open from construction until close is called.
 */
package com.talmevik.diary.db

import android.content.Context
import net.zetetic.database.sqlcipher.SQLiteDatabase
import java.io.File
import java.util.Calendar

class DBUtils(var context: Context) {

    private val database: SQLiteDatabase

    init {
        // The native library has to be loaded before the database is opened below.
        System.loadLibrary("sqlcipher")
        val path = this.context.applicationContext.getDir("flutter", Context.MODE_PRIVATE).path
        val sqlitePath = path + '/' + FLUTTER_DB_LOC
        val dbKeyPath = path + '/' + FLUTTER_DB_KEY
        // The key is the file's whole text, and a missing file makes construction throw.
        val dbKey = File(dbKeyPath).readText()
        database = SQLiteDatabase.openOrCreateDatabase(sqlitePath, dbKey, null, null, null)
    }

    fun getTodayDiary(): Int {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        return getDiaryFromDateTime(year, month, day)
    }

    fun getYesterdayDiary(): Int {
        val calendar = Calendar.getInstance()
        // Calendar rolls the month and year when needed, so 1 March becomes the last day of
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        return getDiaryFromDateTime(year, month, day)
    }

    private fun getDiaryFromDateTime(year: Int, month: Int, day: Int): Int {
        var id = -1
        val calendar = Calendar.getInstance()
        // The window runs from local 00:00:00 to 23:59:59 and is divided down to epoch seconds to
        // compare with diary_at.
        calendar.set(year, month, day, 0, 0, 0)
        val startTimeInSeconds = calendar.timeInMillis/1000
        println("startTimeInSeconds = $startTimeInSeconds")
        calendar.set(year, month, day, 23, 59, 59)
        val endTimeInSeconds = calendar.timeInMillis/1000
        println("endTimeInSeconds = $endTimeInSeconds")
        val cursor =
            database.query(
                "diaries",
                arrayOf("id", "diary_at", "plain_content", "delete_state"),
                "diary_at >= $startTimeInSeconds and diary_at <= $endTimeInSeconds and delete_state == 0",
                null,
                null,
                null,
                null
            )
        // Only the first matching undeleted row is read, and no match leaves id at -1.
        if (cursor.moveToNext()) {
            val idColumn = cursor.getColumnIndexOrThrow("id")
            id = cursor.getInt(idColumn)
            val diaryAtColumn = cursor.getColumnIndexOrThrow("diary_at")
            val diaryAt = cursor.getLong(diaryAtColumn)
            println("id = $id")
            println("diaryAt = $diaryAt")
        }
        cursor.close()
        return id
    }

    fun close() {
        database.close()
    }

    companion object {
        private const val FLUTTER_DB_LOC = "TianYueDiary/db.sqlite"
        private const val FLUTTER_DB_KEY = "TianYueDiary/keystore"
    }
}
