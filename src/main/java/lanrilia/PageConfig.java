/*
 * Holds one page's settings: a name, four counts of rows or columns to exclude at the edges, and a
 * mark for cells to omit. Setters store any int, including negatives, without checks. clone gives
 * a shallow copy whose String fields are shared, which is harmless because Strings are immutable.
 */
package lanrilia;

public class PageConfig implements Cloneable {
    
    private String name;
    private int excludeRowsTop = 0;
    private int excludeRowsBottom = 0;
    private int excludeRowsLeft = 0;
    private int excludeRowsRight = 0;
    private String omitCellMark = "";
    
    /**
     * Leaves name null, all four counts 0 and the omit mark empty.
     */
    public PageConfig() {
    }
    
    /**
     * The arguments come in the order top, left, bottom, right, which differs from the order of
     * the fields. The omit mark keeps its empty default.
     */
    public PageConfig(String name, int excludeRowsTop, int excludeRowsLeft, int excludeRowsBottom, int excludeRowsRight) {
        this.name = name;
        this.excludeRowsLeft = excludeRowsLeft;
        this.excludeRowsTop = excludeRowsTop;
        this.excludeRowsBottom = excludeRowsBottom;
        this.excludeRowsRight = excludeRowsRight;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getExcludeRowsTop() {
        return excludeRowsTop;
    }
    
    public void setExcludeRowsTop(int excludeRows) {
        this.excludeRowsTop = excludeRows;
    }
    
    public int getExcludeRowsBottom() {
        return excludeRowsBottom;
    }
    
    public void setExcludeRowsBottom(int excludeRows) {
        this.excludeRowsBottom = excludeRows;
    }
    
    public int getExcludeRowsLeft() {
        return excludeRowsLeft;
    }
    
    public void setExcludeRowsLeft(int excludeRows) {
        this.excludeRowsLeft = excludeRows;
    }
    
    public int getExcludeRowsRight() {
        return excludeRowsRight;
    }
    
    public void setExcludeRowsRight(int excludeRows) {
        this.excludeRowsRight = excludeRows;
    }
    
    public void setOmitCellMark(String omitCellMark) {
        this.omitCellMark = omitCellMark;
    }
    
    public String getOmitCellMark() {
        return omitCellMark;
    }
    
    /**
     * The class implements Cloneable, so Object.clone does not throw here and the null branch is
     * not expected to run.
     */
    public PageConfig clone() {
        try {
            return (PageConfig)super.clone();
        }
        catch(CloneNotSupportedException ex) {
            return null;
        }
    }
    
}
