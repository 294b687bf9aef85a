/*
 * Lists three row kinds for a cell as plain tags with no data of their own.
 */
package com.brarono.andrometv.view.cell.viewmodels

enum class CellRowType {
    FIRST_ROW,
    SECOND_ROW,
    SCHEDULE_LINE
}
