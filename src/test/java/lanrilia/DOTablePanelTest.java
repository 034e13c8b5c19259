/*
 * Tests the data-area table: the four offset fields of DOTablePanel, which hide rows and columns
 * at the edges of a string grid, its getXML output, and the way DOTableModel shifts indices and
 * writes edits into the backing array.
 */
package lanrilia;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.junit.Test;

public class DOTablePanelTest {
  private static String[][] grid() {
    return new String[][] {{"a", "b", "c"}, {"d", "e", "f"}, {"g", "h", "i"}, {"j", "k", "l"}};
  }

  /**
   * Setting the text fires no key event, so every key listener gets a released event, as if the
   * user had typed.
   */
  private static void type(JTextField field, String text) {
    field.setText(text);
    for (KeyListener l : field.getKeyListeners())
      l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
  }

  @Test
  public void typedOffsetsHideTheEdgesAndEditedCellsAreExported() {
    DOTablePanel panel = new DOTablePanel("D", new PageConfig(), grid());
    type(panel.jtfTop, "1");
    type(panel.jtfLeft, "1");
    type(panel.jtfBottom, "2");
    type(panel.jtfRight, "x");
    assertEquals("0", panel.jtfRight.getText());
    // The grid has 4 rows; taking 1 off the top and 2 off the bottom leaves 1. Of its 3 columns,
    // taking 1 off the left leaves 2, which start at "e".
    assertEquals(1, panel.table.getRowCount());
    assertEquals(2, panel.table.getColumnCount());
    assertEquals("e", panel.table.getValueAt(0, 0));
    panel.table.setValueAt("E", 0, 1);
    assertEquals("<DATOVA-OBLAST KOD=\"D\">\n  <RADEK PORADI=\"1\">\n    <SLOUPEC PORADI=\"1\">e</SLOUPEC>\n"
        + "    <SLOUPEC PORADI=\"2\">E</SLOUPEC>\n</RADEK>\n</DATOVA-OBLAST>\n", panel.getXML());
    type(panel.jtfTop, "-1");
    assertEquals("0", panel.jtfTop.getText());
    // With top back at 0 and bottom still 2, rows a–c and d–f remain; left offset 1 makes "b" the
    // first cell.
    assertEquals(2, panel.table.getRowCount());
    assertEquals("b", panel.table.getValueAt(0, 0));
  }

  @Test
  public void modelOffsetsShiftViewIndicesAndEditsWriteIntoTheArray() {
    String[][] values = grid();
    DOTableModel model = new DOTableModel(values);
    model.setTopOffset(2);
    model.setBottomOffset(1);
    model.setLeftOffset(1);
    model.setRightOffset(1);
    assertEquals(1, model.getRowCount());
    assertEquals(1, model.getColumnCount());
    assertEquals("h", model.getValueAt(0, 0));
    model.setValueAt("H", 0, 0);
    // The model edits the caller's array directly, and a null cell reads back as "".
    assertEquals("H", values[2][1]);
    values[2][1] = null;
    assertEquals("", model.getValueAt(0, 0));
  }

  @Test
  public void getXmlSkipsBlankAndOmittedCellsButKeepsTheirColumnNumbers() {
    PageConfig config = new PageConfig();
    config.setOmitCellMark("-");
    String[][] values = {{null, " ", " - ", "a&b "}, {"", "", "", ""}};
    DOTablePanel panel = new DOTablePanel("K\"1", config, values);
    // Blank, null and "-" cells are left out after trimming, but "a&b " keeps column number 4 and
    // its trailing space; an all-empty row still gets an empty RADEK.
    assertEquals("<DATOVA-OBLAST KOD=\"K&quot;1\">\n  <RADEK PORADI=\"1\">\n    <SLOUPEC PORADI=\"4\">a&amp;b </SLOUPEC>\n</RADEK>\n"
        + "  <RADEK PORADI=\"2\">\n</RADEK>\n</DATOVA-OBLAST>\n", panel.getXML());
  }
}
