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
