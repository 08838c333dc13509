/*
 * Names column layouts as integer codes and maps each code to weights for the left, center and
 * right columns through three parallel when expressions. A caller passes the same code to each
 * getter; for L_75_R_25 it gets 75, 0 and 25.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * Source retention means only lint checks this annotation; at run time any Int can reach the
 * getters, which is why each of them has an else branch.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    ColumnWidth.EQUAL_2_COLUMNS,
    ColumnWidth.EQUAL_2_COLUMNS_LEFT_CENTER,
    ColumnWidth.LEFT_FULL,
    ColumnWidth.LEFT_ALL,
    ColumnWidth.RIGHT_FULL,
    ColumnWidth.L_75_R_25,
    ColumnWidth.L_65_R_35,
    ColumnWidth.L_25_R_75,
    ColumnWidth.EQUAL_3_COLUMNS,
    ColumnWidth.LEFT_COLUMN_FULL,
    ColumnWidth.CENTER_COLUMN_FULL,
    ColumnWidth.RIGHT_COLUMN_FULL
)
annotation class ColumnWidth {
    companion object {
        //Equal width 2 columns (DEFAULT)
        const val EQUAL_2_COLUMNS = 0
        const val EQUAL_2_COLUMNS_LEFT_CENTER = 1
        const val LEFT_FULL = 2
        const val LEFT_ALL = 3
        const val RIGHT_FULL = 4
        const val L_75_R_25 = 100
        const val L_65_R_35 = 101
        const val L_25_R_75 = 200
        const val EQUAL_3_COLUMNS = 300
        const val LEFT_COLUMN_FULL = 310
        const val CENTER_COLUMN_FULL = 311
        const val RIGHT_COLUMN_FULL = 312

        /**
         * Unknown codes give 50 here and in getRightWeight, with 0 for the center, so they lay out
         * like EQUAL_2_COLUMNS. Some codes give -2 instead of a share, so callers must handle a
         * negative result and not only 0 to 100.
         */
        fun getLeftWeight(
            @ColumnWidth columnWidth: Int
        ) = when (columnWidth) {
            LEFT_ALL -> 100
            LEFT_COLUMN_FULL -> 100
            L_75_R_25 -> 75
            L_65_R_35 -> 65
            EQUAL_2_COLUMNS_LEFT_CENTER -> 50
            EQUAL_2_COLUMNS -> 50
            L_25_R_75 -> 25
            // EQUAL_3_COLUMNS gives 33 for each of the three columns, so the shares add up to 99,
            // not 100.
            EQUAL_3_COLUMNS -> 33
            RIGHT_FULL -> -2
            RIGHT_COLUMN_FULL -> -2
            CENTER_COLUMN_FULL -> -2
            LEFT_FULL -> 100
            else -> 50
        }

        fun getRightWeight(
            @ColumnWidth columnWidth: Int
        ) = when (columnWidth) {
            // LEFT_ALL gives 0 here while LEFT_FULL gives -2, so both have a left weight of 100
            // but differ on the right.
            LEFT_ALL -> 0
            LEFT_COLUMN_FULL -> -2
            EQUAL_2_COLUMNS_LEFT_CENTER -> -2
            RIGHT_FULL -> 100
            RIGHT_COLUMN_FULL -> 100
            CENTER_COLUMN_FULL -> -2
            L_65_R_35 -> 35
            L_75_R_25 -> 25
            L_25_R_75 -> 75
            EQUAL_3_COLUMNS -> 33
            LEFT_FULL -> -2
            EQUAL_2_COLUMNS -> 50
            else -> 50
        }

        fun getCenterWeight(
            @ColumnWidth columnWidth: Int
        ) = when (columnWidth) {
            LEFT_ALL -> 0
            LEFT_COLUMN_FULL -> -2
            EQUAL_2_COLUMNS_LEFT_CENTER -> 50
            RIGHT_FULL -> 0
            RIGHT_COLUMN_FULL -> -2
            L_65_R_35 -> 0
            L_75_R_25 -> 0
            L_25_R_75 -> 0
            EQUAL_3_COLUMNS -> 33
            CENTER_COLUMN_FULL -> 100
            LEFT_FULL -> 0
            EQUAL_2_COLUMNS -> 0
            else -> 0
        }
    }
}
