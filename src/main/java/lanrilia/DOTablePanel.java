/*
 * Shows a two-dimensional string array in a scrollable JTable under a strip of four numeric offset
 * fields, and exports the table as XML. The constructor builds the strip in jbInit, then wraps the
 * array in a DOTableModel and puts the table in the centre. A key release in any offset field
 * calls applyOffsets, which parses all four fields, passes them to the model and repaints. getXML
 * walks the model's rows and columns as it reports them and nests column elements inside numbered
 * row elements inside one area element carrying the panel name.
 */
package lanrilia;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DOTablePanel extends JPanel {

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  XYLayout xYLayout1 = new XYLayout();
  JTextField jtfTop = new JTextField();
  JLabel jLabel2 = new JLabel();
  JTextField jtfLeft = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField jtfBottom = new JTextField();
  JLabel jLabel4 = new JLabel();
  JTextField jtfRight = new JTextField();
  JLabel jLabel5 = new JLabel();
  
  /**
   * Created in the constructor only after jbInit returns, so both are null while jbInit runs;
   * applyOffsets and getXML dereference them without checks.
   */
  DOTableModel doTableModel;
  JTable table;
  
  private String name = "Unspecified";
  
  /**
   * Within this class it is read only for the omit mark in getXML; its stored offsets are not used
   * here.
   */
  private PageConfig pageConfig;

  public DOTablePanel(String name, PageConfig pageConfig, String[][] docTable) {
    // A failure in jbInit is only printed, and construction goes on, so the table is still built
    // and added.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
    this.name = name;
    this.pageConfig = pageConfig;
    
    doTableModel = new DOTableModel(docTable);
    table = new JTable(doTableModel);
    
    // AUTO_RESIZE_OFF keeps each column at its own width instead of squeezing all columns into the
    // viewport, so a wide table gets a horizontal scrollbar.
    table.setPreferredScrollableViewportSize(new Dimension(500, 700));
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    //Create the scroll pane and add the table to it.
    JScrollPane scroll = new JScrollPane(table);
    
    add(scroll, BorderLayout.CENTER);
  }
  
  /**
   * Overrides Component.getName, so callers get the name passed to the constructor rather than the
   * Swing component name.
   */
  public String getName() {
    return name;
  }
  
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    // BorderLayout gives the NORTH strip its preferred height of 25 pixels and stretches its
    // width, which leaves room for one row of fields.
    jPanel1.setMinimumSize(new Dimension(25, 25));
    jPanel1.setPreferredSize(new Dimension(25, 25));
    jPanel1.setLayout(xYLayout1);
    jLabel1.setText("Vynechat řádky:");
    jtfTop.setText("0");
    jtfTop.addKeyListener(new DOTablePanel_jtfTop_keyAdapter(this));
    jLabel2.setText("zvrchu");
    jtfLeft.setText("0");
    jtfLeft.addKeyListener(new DOTablePanel_jtfLeft_keyAdapter(this));
    jLabel3.setText("zleva");
    jtfBottom.setText("0");
    jtfBottom.addKeyListener(new DOTablePanel_jtfBottom_keyAdapter(this));
    jLabel4.setText("zespodu");
    jtfRight.setText("0");
    jtfRight.addKeyListener(new DOTablePanel_jtfRight_keyAdapter(this));
    jLabel5.setText("zprava");
    // XYConstraints take x, y, width and height in pixels; each field is 20 pixels wide, and -1
    // leaves a size at its preferred value.
    jPanel1.add(jLabel1, new XYConstraints(3, 5, -1, -1));
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jtfTop, new XYConstraints(94, 2, 20, -1));
    jPanel1.add(jLabel2, new XYConstraints(116, 4, -1, -1));
    jPanel1.add(jtfLeft, new XYConstraints(171, 2, 20, -1));
    jPanel1.add(jtfBottom, new XYConstraints(236, 2, 20, -1));
    jPanel1.add(jtfRight, new XYConstraints(322, 2, 20, -1));
    jPanel1.add(jLabel4, new XYConstraints(258, 4, -1, -1));
    jPanel1.add(jLabel3, new XYConstraints(194, 4, -1, -1));
    jPanel1.add(jLabel5, new XYConstraints(345, 4, -1, -1));
  }
  
  /**
   * Reads all four fields on every call. Text Integer.valueOf rejects (empty, letters, beyond int
   * range, a lone "-") and negative numbers become 0, and the field is reset to "0".
   */
  public void applyOffsets() {
    int offset = 0;
    
    try {
      offset = Integer.valueOf(jtfTop.getText()).intValue();
      if (offset < 0) throw new NumberFormatException();
    }
    catch(Exception ex) {
      offset = 0;
      jtfTop.setText("0");
    }
    
    // The four offsets go to the model in the order top, left, bottom, right, and the repaint
    // comes once after all four. For example, " 5" with a space or "-3" in the bottom field
    // becomes 0 and the field shows "0" again.
    doTableModel.setTopOffset(offset);
    
    offset = 0;
    
    try {
      offset = Integer.valueOf(jtfLeft.getText()).intValue();
      if (offset < 0) throw new NumberFormatException();
    }
    catch(Exception ex) {
      offset = 0;
      jtfLeft.setText("0");
    }
    
    doTableModel.setLeftOffset(offset);
    
    offset = 0;
    
    try {
      offset = Integer.valueOf(jtfBottom.getText()).intValue();
      if (offset < 0) throw new NumberFormatException();
    }
    catch(Exception ex) {
      offset = 0;
      jtfBottom.setText("0");
     }
    
    doTableModel.setBottomOffset(offset);
    
    offset = 0;
    
    try {
      offset = Integer.valueOf(jtfRight.getText()).intValue();
      if (offset < 0) throw new NumberFormatException();
    }
    catch(Exception ex) {
      offset = 0;
      jtfRight.setText("0");
    }
    
    doTableModel.setRightOffset(offset);
    table.repaint();
  }
    
  /**
   * All four handlers call the same method, so typing in one field also re-checks and resets bad
   * text in the other three.
   */
  public void jtfTop_keyReleased(KeyEvent e) {
    applyOffsets();
  }

  public void jtfLeft_keyReleased(KeyEvent e) {
    applyOffsets();
  }

  public void jtfBottom_keyReleased(KeyEvent e) {
    applyOffsets();
  }

  public void jtfRight_keyReleased(KeyEvent e) {
    applyOffsets();
  }
  
  public String getXML() {
    StringBuffer xml = new StringBuffer();
    
    xml.append("<"); xml.append(Core.TAG_NAME_DATOVA_OBLAST);
    xml.append(" "); xml.append(Core.ATTRIBUTE_NAME_KOD); xml.append("=\"");
    xml.append(Core.escapeXML(name)); xml.append("\">\n");
    
    String omitMark = pageConfig.getOmitCellMark();
    
    // Rows are numbered from 1 and columns keep their table position. For a row holding "x", " "
    // and null, only column 1 is written. A row whose cells are all skipped still produces an
    // empty row element.
    for(int i=0;i<doTableModel.getRowCount();i++) {
      xml.append("  <"); xml.append(Core.TAG_NAME_RADEK);
      xml.append(" "); xml.append(Core.ATTRIBUTE_NAME_PORADI); xml.append("=\"");
      xml.append(Core.escapeXML(String.valueOf(i + 1))); xml.append("\">\n");
      
      for(int j=0;j<doTableModel.getColumnCount();j++) {
        String cellValue = (String)doTableModel.getValueAt(i, j);
        // Cells are compared after trimming but written untrimmed. If the omit mark is null,
        // equals returns false and no cell is skipped for it.
        if (cellValue == null) continue;
        if (cellValue.trim().equals("")) continue;
        if (cellValue.trim().equals(omitMark)) continue;
        
        xml.append("    <"); xml.append(Core.TAG_NAME_SLOUPEC);
        xml.append(" "); xml.append(Core.ATTRIBUTE_NAME_PORADI); xml.append("=\"");
        xml.append(Core.escapeXML(String.valueOf(j+1))); xml.append("\">");
        xml.append(Core.escapeXML(cellValue));
        xml.append("</"); xml.append(Core.TAG_NAME_SLOUPEC);
        xml.append(">\n");
      }
      
      xml.append("</"); xml.append(Core.TAG_NAME_RADEK); xml.append(">\n");
    }
    
    xml.append("</"); xml.append(Core.TAG_NAME_DATOVA_OBLAST); xml.append(">\n");
    
    return xml.toString();
  }
  
}
