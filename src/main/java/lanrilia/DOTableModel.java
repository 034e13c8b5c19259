/*
 * Presents a two-dimensional string array to a JTable as an editable table whose visible area can
 * be cropped on each side. View indexes are shifted by the top and left offsets, while the bottom
 * and right offsets only shrink the counts. Each offset setter fires a structure change so the
 * table rebuilds its columns.
 */
package lanrilia;

import javax.swing.table.AbstractTableModel;

public class DOTableModel extends AbstractTableModel {
    private String[][] values;
    int topOffset = 0;
    int leftOffset = 0;
    int bottomOffset = 0;
    int rightOffset = 0;
    public DOTableModel (String[][] values) {
        this.values = values;
    }
    public int getRowCount() {
        // For example, 10 rows with top 2 and bottom 1 show 7 rows, and view row 0 is values[2].
        // Offsets have no bounds applied.
        return values.length-topOffset-bottomOffset;
    }
    public int getColumnCount() {
        // The width is taken from values[0], so the array needs at least one row.
        return values[0].length-leftOffset-rightOffset;
    }
    public Object getValueAt(int rowIndex, int columnIndex) {
        String value = values[rowIndex+topOffset][columnIndex+leftOffset];
        if (value == null) value ="";
        return value;
    }
    @Override
    public boolean isCellEditable(int row, int col) {
        return true;
    }
    @Override
    public void setValueAt(Object value, int row, int col) {
        // Edits write into the array passed to the constructor, so its holder sees them. A null
        // value throws NullPointerException.
        values[row+topOffset][col+leftOffset] = value.toString();
        fireTableCellUpdated(row, col);
    }
    public void setTopOffset (int offset) {
        topOffset = offset;
        fireTableStructureChanged();
    }
    public void setBottomOffset (int offset) {
        bottomOffset = offset;
        fireTableStructureChanged();
    }
    public void setLeftOffset (int offset) {
        leftOffset = offset;
        fireTableStructureChanged();
    }
    public void setRightOffset (int offset) {
        rightOffset = offset;
        fireTableStructureChanged();
    }
}
