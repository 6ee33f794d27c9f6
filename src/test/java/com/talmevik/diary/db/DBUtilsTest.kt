/*
 * Checks DBUtils against a SQLCipher database laid out as the Flutter side writes it: a keystore
 * file holding the key, next to db.sqlite under the app's flutter directory. Each test writes its
 * rows first. It then builds DBUtils from the Robolectric application context and reads diary ids
 * back.
 */
package com.talmevik.diary.db

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class DBUtilsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val folder = File(context.getDir("flutter", Context.MODE_PRIVATE), "TianYueDiary")

    /** Writes the database and its key as the Flutter side does. */
    private fun writeDiaries(vararg rows: String) {
        folder.mkdirs()
        File(folder, "keystore").writeText("secret")
        // This needs a sqlcipher command on the PATH, and the SQL is fed to it on standard input.
        val shell = ProcessBuilder("sqlcipher", File(folder, "db.sqlite").path).start()
        val sql = "PRAGMA key = 'secret'; CREATE TABLE diaries(id INTEGER, diary_at INTEGER, plain_content, delete_state);"
        // Closing the stream ends the input, so the shell exits and waitFor can return; a nonzero
        // exit means the SQL failed.
        shell.outputStream.use { it.write((sql + rows.joinToString("") { "INSERT INTO diaries VALUES($it);" }).toByteArray()) }
        assertEquals(0, shell.waitFor())
    }

    @Test
    fun findsTodaysAndYesterdaysUndeletedDiary() {
        // Row 2 is from today but deleted, and row 4 is too old, so today should give 3 and
        // yesterday should give 1.
        writeDiaries(
            "1, strftime('%s', 'now', '-1 day'), 'yesterday', 0",
            "2, strftime('%s', 'now'), 'deleted', 1",
            "3, strftime('%s', 'now'), 'today', 0",
            "4, strftime('%s', 'now', '-2 day'), 'two days ago', 0"
        )
        val out = java.io.ByteArrayOutputStream()
        val stdout = System.out
        // Stdout is captured so the last assertion can check that the diary text is never printed.
        System.setOut(java.io.PrintStream(out))
        val dbUtils = DBUtils(context)
        assertEquals(3, dbUtils.getTodayDiary())
        assertEquals(1, dbUtils.getYesterdayDiary())
        System.setOut(stdout)
        assertFalse(out.toString().contains("today"))
        dbUtils.close()
    }

    @Test
    fun givesMinusOneWhenOnlyADeletedDiary() {
        writeDiaries("2, strftime('%s', 'now'), 'deleted', 1")
        val dbUtils = DBUtils(context)
        assertEquals(-1, dbUtils.getTodayDiary())
        dbUtils.close()
    }

    @Test(expected = FileNotFoundException::class)
    fun throwsWithoutKeyFile() {
        DBUtils(context)
    }
}
