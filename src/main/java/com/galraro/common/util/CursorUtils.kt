package com.galraro.common.util

import android.database.Cursor

/** Reads the string from cursor by getting column index using the given column name */
fun Cursor.getString(columnName: String): String? = getString(getColumnIndex(columnName))

/** Reads the int from cursor by getting column index using the given column name */
fun Cursor.getInt(columnName: String): Int = getInt(getColumnIndex(columnName))

/** Reads the long from cursor by getting column index using the given column name */
fun Cursor.getLong(columnName: String): Long = getLong(getColumnIndex(columnName))

/** Reads the boolean from cursor by getting column index using the given column name */
fun Cursor.getBool(columnName: String): Boolean = getInt(columnName) == 1

/** The column readers in the static form that the legacy database migration calls. */
object CursorUtils {
    fun getString(cursor: Cursor, columnName: String): String? = cursor.getString(columnName)
    fun getInt(cursor: Cursor, columnName: String): Int = cursor.getInt(columnName)
    fun getLong(cursor: Cursor, columnName: String): Long = cursor.getLong(columnName)
    fun getBoolean(cursor: Cursor, columnName: String): Boolean = cursor.getBool(columnName)
}
