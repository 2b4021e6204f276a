// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.widget.table;

/**
 * Supplies a table's rows. section is the list's section (a plain table has the one section 0),
 * row the row's index in it.
 */
public interface TableViewDataSource {

    int getRows(int section);

    Object getEntity(int section, int row);

    /**
     * A cell for the row; the table then calls its refresh with getEntity(section, row).
     */
    TableViewCell getTableViewCell(int section, int row);

    /**
     * The row's kind of cell, 0 to getItemViewTypeCount() - 1.
     */
    int getItemViewType(int section, int row);

    int getItemViewTypeCount();
}
