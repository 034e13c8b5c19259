/*
 * Builds a Swing window whose tabbed pane holds one description tab (popisSheet) and one table tab
 * per data area, with menus that load, export and upload that content. Opening an .xls workbook
 * first reads the description sheet's label and value pairs and per-page settings into popisSheet,
 * then turns every other non-empty sheet into a DOTablePanel; CSV files add further table tabs.
 * saveXMLFile walks the same tabs to write one XML document, and SendXML reuses it to make a temp
 * file that it posts to the SDNS web application after logging in and finding the matching entry
 * with regexes over HTML pages. The fileOpened flag, set from popisSheet after an open, decides
 * through refreshMenu which menu items are enabled. The last chooser directory is kept in core's
 * config, which is saved on exit or close.
 */
package lanrilia;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class MainFrame extends JFrame {
    JPanel contentPane;
    MenuBar mainMenu = new MenuBar();
    Menu menu1 = new Menu();
    MenuItem miOtevrit = new MenuItem();
    MenuItem miExportovat = new MenuItem();
    MenuItem miZavrit = new MenuItem();
    MenuItem miKonec = new MenuItem();
    /**
     * Holds the description tab and the data tabs. The export loop and the offset-copy loop cast
     * every tab that is not popisSheet to DOTablePanel, so no other component type may be added
     * here.
     */
    JTabbedPane workbook = new JTabbedPane();
    JPanel jPanel1 = new JPanel();
    PaneLayout paneLayout1 = new PaneLayout();
    /**
     * Null until a workbook is read or miNovy creates an empty description; closeFile sets it back
     * to null. After an open, its presence decides fileOpened, and the CSV path and the upload
     * both read settings from it.
     */
    PopisSheet popisSheet;
    /**
     * Supplies the persisted settings, including the last chooser directory under the key
     * fileChooser.dir, and saves them through saveConfig.
     */
    Core core = null;
    Menu menu2 = new Menu();
    MenuItem miNacist = new MenuItem();
    MenuItem miOdstranit = new MenuItem();
    MenuItem miNovy = new MenuItem();
    MenuItem miOdeslat = new MenuItem();
    /**
     * Tracks whether a description is loaded; refreshMenu reads it to switch the five
     * file-dependent menu items on or off.
     */
    private boolean fileOpened = false;
    private Log log = LogFactory.getLog(MainFrame.class);
    
    //Construct the frame
    public MainFrame(Core core) {
    // A failure inside jbInit is only printed, so the frame is still built, possibly with a partly
    // set up menu or layout.
    this.core = core;
    try  {
        // Registered window listeners run before the default close operation, so the config save
        // in this_windowClosing happens before the JVM exits.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jbInit();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    //Component initialization
    private void jbInit() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(paneLayout1);
    this.setSize(new Dimension(640, 480));
    this.setTitle("lanriLia");
    this.addWindowListener(new MainFrame_this_windowAdapter(this));
    menu1.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    menu1.setLabel("Soubor");
    miOtevrit.setLabel("Otev\u0159\u00EDt");
    miOtevrit.addActionListener(new MainFrame_miOtevrit_actionAdapter(this));
    miExportovat.setLabel("Exportovat do XML");
    miExportovat.addActionListener(new MainFrame_miExportovat_actionAdapter(this));
    miOdeslat.setLabel("Nahr\u00E1n\u00ED do SDNS");
    miOdeslat.addActionListener(new MainFrame_miOdeslat_actionAdapter(this));
    miZavrit.setLabel("Zav\u0159\u00EDt");
    miZavrit.addActionListener(new MainFrame_miZavrit_actionAdapter(this));
    miKonec.setLabel("Konec");
    miKonec.addActionListener(new MainFrame_miKonec_actionAdapter(this));
    workbook.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 11));
    jPanel1.setFont(new java.awt.Font("Lucida Sans", java.awt.Font.PLAIN, 12));
    mainMenu.setFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 12));
    menu2.setLabel("Datov\u00E1 oblast");
    miNacist.setLabel("Na\u010D\u00EDst");
    miNacist.addActionListener(new MainFrame_miNacist_actionAdapter(this));
    miOdstranit.setLabel("Odstranit");
    miOdstranit.addActionListener(new MainFrame_miOdstranit_actionAdapter(this));
    miNovy.setLabel("Nov\u00FD");
    miNovy.addActionListener(new MainFrame_miNovy_actionAdapter(this));
    // The order of the add calls below is the order the items appear in each menu; the separator
    // sets miKonec apart at the end of the first menu.
    mainMenu.add(menu1);
    mainMenu.add(menu2);
    menu1.add(miNovy);
    menu1.add(miOtevrit);
    menu1.add(miExportovat);
    menu1.add(miOdeslat);
    menu1.add(miZavrit);
    menu1.addSeparator();
    menu1.add(miKonec);
    // jPanel1 is the root pane, and the tabbed pane is split off the top of it with proportion
    // 0.9033333, leaving the rest of the area to jPanel1.
    contentPane.add(jPanel1, new PaneConstraints("jPanel1", "jPanel1", "Root", 1.0f));
    contentPane.add(workbook, new PaneConstraints("jTabbedPane1", "jPanel1", "Top", 0.9033333f));
    menu2.add(miNacist);
    menu2.add(miOdstranit);
    setMenuBar(mainMenu);

    // fileOpened is still false here, so the window starts with the file-dependent items disabled.
    refreshMenu();

    }

    /**
     * Only these five items depend on a loaded description; miNovy, miOtevrit and miKonec stay
     * enabled in both states.
     */
    private void refreshMenu() {
        if (fileOpened) {
            miZavrit.setEnabled(true);
            miNacist.setEnabled(true);
            miOdstranit.setEnabled(true);
            miExportovat.setEnabled(true);
            miOdeslat.setEnabled(true);
        }
        else {
            miZavrit.setEnabled(false);
            miNacist.setEnabled(false);
            miOdstranit.setEnabled(false);
            miExportovat.setEnabled(false);
            miOdeslat.setEnabled(false);
        }
    }
    
    /**
     * Shows the message in a modal dialog on this frame, then logs the same message with the
     * exception at error level.
     */
    private void showErrorMessage(String userMessage, Exception ex) {
        JOptionPane.showMessageDialog(this, userMessage, "Chyba!", JOptionPane.ERROR_MESSAGE);
        log.error(userMessage, ex);
    }

    public void miOtevrit_actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        FileFilter ef = new ExtensionFilter("xls", "Soubory Microsoft Excel (*.xls)");
        fc.addChoosableFileFilter(ef);
        // The chooser starts in the directory remembered in config, when one was stored.
        if (core.getConfig("fileChooser.dir")!=null)
          fc.setCurrentDirectory(new File(core.getConfig("fileChooser.dir").toString()));
        if (fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
            // The directory is remembered before loading, so it is kept even when the chosen file
            // turns out to be unreadable.
            core.setConfig("fileChooser.dir", fc.getCurrentDirectory().getAbsolutePath());
            // Dropping the old tabs and popisSheet first means loadExcelFile starts with no tabs
            // and creates a fresh description tab at index 0.
            closeFile();
            loadExcelFile(fc.getSelectedFile().getAbsolutePath());
            // popisSheet stays null when the workbook could not be read.
            fileOpened = popisSheet != null;
            refreshMenu();
        }
    }

    public void miKonec_actionPerformed(ActionEvent e) {
    // dispose() fires no windowClosing, so the config is saved here.
    core.saveConfig();
    dispose();
    }

    public void loadExcelFile(String filename) {
       try {
            // Parsing with this pattern accepts one- or two-digit day and month fields separated
            // by dots, with a four-digit year last.
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.M.yyyy");

            // An unreadable file makes getWorkbook throw BiffException or IOException before any
            // tab has been added; both are shown in a dialog by the catches at the end.
            Workbook w = Workbook.getWorkbook(new File(filename));
            // After closeFile popisSheet is null, so the description tab is created here and
            // becomes the first tab, ahead of all data tabs.
            if (popisSheet==null) {
                popisSheet = new PopisSheet();
                workbook.addTab("Popis v\u00FDskytu", popisSheet);
            }
            // First pass reads only the description sheet, its name compared trimmed and
            // case-insensitively with Core.SHEET_VYSKYT_POPIS. It runs over all sheets before any
            // data tab is built, so page settings are in place whatever position that sheet has in
            // the workbook.
            for (int sheet=0; sheet<w.getNumberOfSheets(); sheet++) {
                Sheet s = w.getSheet(sheet);
                if (s.getName().trim().equalsIgnoreCase(Core.SHEET_VYSKYT_POPIS))
                for (int i=0; i<s.getRows(); i++)
                { Cell[] row = s.getRow(i);
                  // Each cell is a candidate label and the cell to its right is its value.
                  // Stopping one short keeps j+1 in range, so a label in a row's last cell is
                  // ignored. After a match the loop moves to the next cell, which means the value
                  // cell is then itself tested as a label.
                  for (int j=0; j<row.length-1; j++) {
                      String cell = row[j].getContents().trim();                      
					     if (cell.equalsIgnoreCase("metodika")) {
                          popisSheet.setMetodika(row[j+1].getContents().trim());
                          continue;}
						 if (cell.equalsIgnoreCase("nazev") || cell.equalsIgnoreCase("n\u00E1zev dokumentu") || cell.equalsIgnoreCase("n\u00E1zev")) {
                          popisSheet.setNazevDokumentu(row[j+1].getContents().trim());
                          continue;}
                      if (cell.equalsIgnoreCase("funkce") || cell.equalsIgnoreCase("funkce zpr\u00E1vy")) {
                          popisSheet.setFunkceZpravy(row[j+1].getContents().trim());
                          continue;}
                      // A native date cell gives its date directly. Any other cell fails the cast
                      // with ClassCastException, and its text is then parsed with DateFormat's
                      // default short date-and-time style for the current locale, then as
                      // day.month.year (sdf2). Only text that fails both gives the current date.
                      if (cell.equalsIgnoreCase("datum")) {
                          try {
                              popisSheet.setDatum(((DateCell)row[j+1]).getDate());}
                          catch (Exception ex2) {
                              try {
                                  popisSheet.setDatum(SimpleDateFormat.getInstance().parse(row[j+1].getContents().trim()));}
                              catch (ParseException ex1) {
                                  try {
                                      popisSheet.setDatum(sdf2.parse(row[j+1].getContents().trim()));}
                                  catch (ParseException ex3) {
                                      popisSheet.setDatum(new Date());}}}
                          continue;}
                      if (cell.equalsIgnoreCase("datovy soubor") || cell.equalsIgnoreCase("datov\u00fd soubor")) {
                          popisSheet.setDatovySoubor(row[j+1].getContents().trim());
                          continue;}
                      if (cell.equalsIgnoreCase("subjekt"))
                          { popisSheet.setSubjekt(row[j+1].getContents().trim());
                            continue;}
                      if (cell.equalsIgnoreCase("rozsah subjektu") || cell.equalsIgnoreCase("rozsah") || cell.equalsIgnoreCase("rozsah vykazovani") || cell.equalsIgnoreCase("rozsah vykazov\u00E1n\u00ED"))
                        { popisSheet.setRozsahSubjektu(row[j+1].getContents().trim());
                          continue;}
                      // Same fallback chain as "datum": a date cell, then locale short
                      // date-and-time text, then day.month.year text, then the current date.
                      if (cell.equalsIgnoreCase("stav ke dni")) {
                          try {
                              popisSheet.setStavKeDni(((DateCell)row[j+1]).getDate());}
                          catch (Exception ex2) {
                              try {
                                  popisSheet.setStavKeDni(SimpleDateFormat.getInstance().parse(row[j+1].getContents().trim()));}
                              catch (ParseException ex1) {
                                  try {
                                      popisSheet.setStavKeDni(sdf2.parse(row[j+1].getContents().trim()));
                                  } catch (ParseException ex3) {
                                      popisSheet.setStavKeDni(new Date());
                                  }
                              }
                          }
                          continue;}
                      // Any other label of the form page.setting is split at its first dot only:
                      // "Sheet2.excludeRows.top" gives page "Sheet2" and setting
                      // "excludeRows.top". A label with no dot, or with nothing after the dot,
                      // gets no page config.
                      String[] s1 = cell.split("\\.",2);
                      if((s1.length>1) && (s1[1]!=null) && !(s1[1].trim().equals(""))) {
                          s1[1] = s1[1].trim();
                          s1[0] = s1[0].trim();
                          PageConfig pc;
                          // The page name default, in any case, selects the shared default config;
                          // any other name asks popisSheet for the config stored under that page
                          // name.
                          if (s1[0].equalsIgnoreCase("default"))
                              pc = popisSheet.getDefaultPageConfig();
                          else                       
                              pc = popisSheet.getPageConfig(s1[0]);
                          // Setting names are matched case-sensitively. The four exclude values go
                          // through Integer.parseInt, so non-numeric text throws
                          // NumberFormatException, which neither catch at the end of this method
                          // handles.
                          if (s1[1].equals("excludeRows.top"))
                              pc.setExcludeRowsTop(Integer.parseInt(row[j+1].getContents().trim()));
                          if (s1[1].equals("excludeRows.bottom"))
                              pc.setExcludeRowsBottom(Integer.parseInt(row[j+1].getContents().trim()));
                          if (s1[1].equals("excludeRows.left"))
                              pc.setExcludeRowsLeft(Integer.parseInt(row[j+1].getContents().trim()));
                          if (s1[1].equals("excludeRows.right"))
                              pc.setExcludeRowsRight(Integer.parseInt(row[j+1].getContents().trim()));
                          // The omit mark is stored as the trimmed text of the value cell, with no
                          // conversion.
                          if (s1[1].equals("omitCellMark"))
                              pc.setOmitCellMark(row[j+1].getContents().trim());
                      }
                  }
                }
            }
            // Second pass turns every sheet except the description sheet into a data tab, in
            // workbook order.
            for (int sheet=0; sheet<w.getNumberOfSheets(); sheet++) {
                Sheet s = w.getSheet(sheet);
                if (!s.getName().trim().equalsIgnoreCase(Core.SHEET_VYSKYT_POPIS)) {
                    ArrayList<Integer> al = new ArrayList<Integer>();
                    Cell[] row = null;
                  
                    // Index of the rightmost used column over all rows, zero-based; it stays -1
                    // when no cell on the sheet counts as used.
                    int maxlenAll = -1;
                    for (int i=0; i<s.getRows(); i++)
                    { row = s.getRow(i);
                      int maxlen = -1;
                      // A cell counts as used when its type is not EMPTY or its trimmed text is
                      // non-blank; maxlen ends as the index of the last used cell, so used cells
                      // at 0 and 3 give 3.
                      for (int j=0; j<row.length; j++)
                          if (row[j].getType()!=CellType.EMPTY || !row[j].getContents().trim().equals(""))
                              if (j>maxlen) maxlen = j;
                      // al collects, in ascending order, the indexes of rows with at least one
                      // used cell; fully blank rows are dropped from the table.
                      if (maxlen>-1) al.add(new Integer(i));
                      if (maxlenAll<maxlen) maxlenAll = maxlen;
                    }
                    // preskoc prazdne listy
                    if(maxlenAll < 0 || al.size() == 0){ continue; }
                    
                    // Builds a rectangle of kept rows by maxlenAll+1 columns. If rows 1 and 4 are
                    // the only used rows and the widest reaches column 5, values is 2 by 6, with
                    // row 1 in values[0] and row 4 in values[1].
                    String[][] values = new String[al.size()][maxlenAll+1];
                    // rc is the compacted row index and advances only for kept rows.
                    int rc = 0; 
                    for (int i=0; i<s.getRows(); i++)
                    { if (al.contains(new Integer(i)))
                      { row = s.getRow(i);
                        // Columns past the end of a short row stay null from array creation. Here
                        // a cell must have both a non-EMPTY type and non-blank text, so a cell
                        // that counted as used in the first pass can still be stored as null.
                        for (int j=0; j<=maxlenAll; j++)
                      if (j<row.length)
                            if (row[j].getType() != CellType.EMPTY && !row[j].getContents().trim().equals(""))
                            { if (row[j].getType()==CellType.NUMBER || row[j].getType()==CellType.NUMBER_FORMULA)
                                  values[rc][j] = row[j].getContents().replace(',', '.');
                              else values[rc][j] = row[j].getContents(); }
                            else
                                values[rc][j] = null;
                        rc++;
                      }
                    }
                    // The tab title and the panel name are the sheet name, and the panel gets the
                    // page config stored under that name, which the first pass may have filled
                    // from labels such as SheetName.excludeRows.top.
                    workbook.addTab(s.getName(), new DOTablePanel(s.getName(), popisSheet.getPageConfig(s.getName()), values));
                }
            }
        }
        catch (BiffException ex) {
            // These dialogs have no parent frame. After either catch, execution continues into the
            // offset loop below.
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
        catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
        // Copies each data tab's four exclude values from its page config, looked up by the
        // panel's getName(), into the panel's text fields, then lets the panel apply them. After
        // closeFile and a failed read there are no tabs, so this loop does nothing.
        for (int i=0; i<workbook.getTabCount(); i++) {
            Component c = workbook.getComponentAt(i);
            if (c!=popisSheet) {
                DOTablePanel doTablePanel = (DOTablePanel)c;
                doTablePanel.jtfBottom.setText(String.valueOf(popisSheet.getPageConfig(doTablePanel.getName()).getExcludeRowsBottom()));
                doTablePanel.jtfTop.setText(String.valueOf(popisSheet.getPageConfig(doTablePanel.getName()).getExcludeRowsTop()));
                doTablePanel.jtfLeft.setText(String.valueOf(popisSheet.getPageConfig(doTablePanel.getName()).getExcludeRowsLeft()));
                doTablePanel.jtfRight.setText(String.valueOf(popisSheet.getPageConfig(doTablePanel.getName()).getExcludeRowsRight()));
                doTablePanel.applyOffsets();

            }
        }
    }

    /**
     * The chosen directory is remembered after saving, whether saveXMLFile succeeded or not.
     */
    public void miExportovat_actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        FileFilter ef = new ExtensionFilter("xml", "Soubory XML (*.xml)");
        fc.addChoosableFileFilter(ef);
        if (core.getConfig("fileChooser.dir")!=null)
          fc.setCurrentDirectory(new File(core.getConfig("fileChooser.dir").toString()));
        if (fc.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {
            saveXMLFile(fc.getSelectedFile().getAbsolutePath());
            core.setConfig("fileChooser.dir", fc.getCurrentDirectory().getAbsolutePath());
        }

    }

    /**
     * Builds the document by string concatenation. The writer's UTF-8 matches the declared
     * encoding, text values go through Core.escapeXML, and both dates are written as yyyyMMdd,
     * eight digits with the year first. Returns false when writing failed, after showing the error.
     */
    public boolean saveXMLFile(String filename) {
        // Declared outside the try so that the finally block can reach the writer.
        java.io.BufferedWriter fw = null;
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");

            Charset charset = Charset.forName("UTF-8");
            fw = new java.io.BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(filename), charset));
            // Writes, in this order: header, the opening root tag, the
            // TAG_NAME_IDENTIFIKACE_ZPRAVY block, the TAG_NAME_IDENTIFIKACE_VYKAZU block with the
            // TAG_NAME_VYSKYT block nested inside it, the TAG_NAME_DATA block, then the closing
            // root tag and footer.
            fw.write(Core.XML_HEADER);
            fw.newLine();
            fw.write(Core.TAG_VYDANI_OPENING);
            fw.write("<"+Core.TAG_NAME_IDENTIFIKACE_ZPRAVY+">");
            fw.newLine();
            // The document name and the function value are written as the kod attribute of empty
            // elements; the other description values are element text.
            fw.write("  <"+Core.TAG_NAME_NAZEV_DOKUMENTU+" "+Core.ATTRIBUTE_NAME_KOD+"=\""+Core.escapeXML(popisSheet.getNazevDokumentu())+"\"/>");
            fw.newLine();
            fw.write("  <"+Core.TAG_NAME_METODIKA+">"+Core.escapeXML(popisSheet.getMetodika())+"</"+Core.TAG_NAME_METODIKA+">");
            fw.newLine();
            fw.write("  <"+Core.TAG_NAME_FUNKCE_ZPRAVY+" "+Core.ATTRIBUTE_NAME_KOD+"=\""+Core.escapeXML(popisSheet.getFunkceZpravy())+"\"/>");
            fw.newLine();
            fw.write("  <"+Core.TAG_NAME_DATUM+">"+Core.escapeXML(sdf2.format(popisSheet.getDatum()))+"</"+Core.TAG_NAME_DATUM+">");
            fw.newLine();
            fw.write("</"+Core.TAG_NAME_IDENTIFIKACE_ZPRAVY+">");
            fw.newLine();
            fw.write("<"+Core.TAG_NAME_IDENTIFIKACE_VYKAZU+">");
            fw.newLine();
            fw.write("  <"+Core.TAG_NAME_DATOVY_SOUBOR+">"+Core.escapeXML(popisSheet.getDatovySoubor())+"</"+Core.TAG_NAME_DATOVY_SOUBOR+">");
            fw.newLine();
            fw.write("  <"+Core.TAG_NAME_VYSKYT+">");
            fw.newLine();
            fw.write("    <"+Core.TAG_NAME_SUBJEKT+">"+Core.escapeXML(popisSheet.getSubjekt())+"</"+Core.TAG_NAME_SUBJEKT+">");
            fw.newLine();
            fw.write("    <"+Core.TAG_NAME_ROZSAH_SUBJEKTU+">"+Core.escapeXML(popisSheet.getRozsahSubjektu())+"</"+Core.TAG_NAME_ROZSAH_SUBJEKTU+">");
            fw.newLine();
            fw.write("    <"+Core.TAG_NAME_STAV_KE_DNI+">"+Core.escapeXML(sdf2.format(popisSheet.getStavKeDni()))+"</"+Core.TAG_NAME_STAV_KE_DNI+">");
            fw.newLine();
            fw.write("  </"+Core.TAG_NAME_VYSKYT+">");
            fw.newLine();
            fw.write("</"+Core.TAG_NAME_IDENTIFIKACE_VYKAZU+">");
            fw.newLine();
            fw.write("<"+Core.TAG_NAME_DATA+">");
            fw.newLine();
            // Data tabs are written in tab order. Each DOTablePanel supplies its own XML fragment,
            // which is written here as it is, with no escaping.
            for (int i=0; i<workbook.getTabCount(); i++) {
                Component c = workbook.getComponentAt(i);
                if (c!=popisSheet) {
                    DOTablePanel doTablePanel = (DOTablePanel)c;
                    fw.write(doTablePanel.getXML());
                }
            }
            fw.write("</"+Core.TAG_NAME_DATA+">");
            fw.newLine();
            fw.write(Core.TAG_VYDANI_CLOSING);
            fw.newLine();
            fw.write(Core.XML_FOOTER);
            fw.close();
            return true;
        }
        catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        finally {
            // After a failure the file is still open; closing it again after success does nothing.
            try { if (fw != null) fw.close(); } catch (IOException ex) {}
        }
   }
    /**
     * Removes every tab, the description tab included, and puts the menu back into its no-file
     * state.
     */
    public void closeFile() {
        workbook.removeAll();
        popisSheet = null;
        fileOpened = false;
        refreshMenu();
    }

    public void miZavrit_actionPerformed(ActionEvent e) {
    closeFile();
    // dispose() fires windowClosed, not windowClosing, so this_windowClosing does not run on this
    // path and the config is saved here.
    core.saveConfig();
    dispose();
    } 

    /**
     * Reached only through the window adapter when the user closes the window; with EXIT_ON_CLOSE
     * the JVM ends right after this listener returns.
     */
    public void this_windowClosing(WindowEvent e) {
    core.saveConfig();
    }

    /**
     * The description tab cannot be removed this way; any other selected tab is removed by its
     * index.
     */
    public void miOdstranit_actionPerformed(ActionEvent e) {
        if (workbook.getSelectedComponent() != popisSheet)
            workbook.remove(workbook.getSelectedIndex());
    }

    public void miNacist_actionPerformed(ActionEvent e) {
       JFileChooser fc = new JFileChooser();
        FileFilter ef = new ExtensionFilter("csv", "Soubory CSV (*.csv)");
        fc.addChoosableFileFilter(ef);
        if (core.getConfig("fileChooser.dir")!=null)
          fc.setCurrentDirectory(new File(core.getConfig("fileChooser.dir").toString()));
       
       if (fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
            // The proposed name is the chosen file name without its extension. The entered text
            // becomes the tab title, the panel name and the key for the page config.
            Object input = JOptionPane.showInputDialog(this, "Zadejte n\u00E1zev datov\u00E9 oblasti:", "Specifikace n\u00E1zvu datov\u00E9 oblasti", JOptionPane.PLAIN_MESSAGE, null, null, Core.stripExtension(fc.getSelectedFile().getName()));
            // dialog was cancelled
            if (input == null)
                return;
            String desc = input.toString();
            loadCSVFile(fc.getSelectedFile().getAbsolutePath(), desc);
            // The directory is remembered only after a load, so cancelling either dialog leaves
            // the stored directory unchanged.
            core.setConfig("fileChooser.dir", fc.getCurrentDirectory().getAbsolutePath());
        }
    }

    /**
     * Reachable from the menu only while fileOpened is true, which miOtevrit sets only when
     * popisSheet is non-null; getPageConfig below relies on that.
     */
    public void loadCSVFile(String filename, String desc) {
        DOTablePanel doTablePanel = null;
        try {
            // Fields are separated by semicolons and may be quoted with double quotes; parseCSV
            // gives one list of field strings per line.
            CSVParser cp = new CSVParser(';', '"');
            ArrayList<ArrayList<String>> values = cp.parseCSV(filename);
            ArrayList<Integer> al = new ArrayList<Integer>();
            ArrayList<String> row = null;

            int maxlenAll = -1;
            // Same two-pass compaction as the sheet path, except that a field counts as used only
            // when its trimmed text is non-blank.
            for (int i=0; i<values.size(); i++)
            { row = values.get(i);
              int maxlen = -1;
              for (int j=0; j<row.size(); j++)
                  if (!row.get(j).trim().equals(""))
                      if (j>maxlen) maxlen = j;
              if (maxlen>-1) al.add(new Integer(i));
              if (maxlenAll<maxlen) maxlenAll = maxlen;
            }
            // For parsed rows [a, "", b], ["", "", ""] and [c], rows 0 and 2 are kept, maxlenAll
            // is 2 and values2 is 2 by 3: {a, null, b} and {c, null, null}.
            String[][] values2 = new String[al.size()][maxlenAll+1];
            int rc = 0;
            for (int i=0; i<values.size(); i++)
            { if (al.contains(new Integer(i)))
              { row = values.get(i);
                for (int j=0; j<=maxlenAll; j++)
                  if (j<row.size() && row.get(j)!=null && !row.get(j).trim().equals(""))
                    values2[rc][j] = row.get(j);
                  else
                      values2[rc][j] = null;
                rc++;
              }
            }
            // The new tab is appended after the existing tabs and gets the page config stored
            // under desc.
            doTablePanel = new DOTablePanel(desc, popisSheet.getPageConfig(desc), values2);
            workbook.addTab(desc, doTablePanel);
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Starts an empty description: previous tabs are dropped and a fresh PopisSheet becomes the
     * only tab.
     */
    public void miNovy_actionPerformed(ActionEvent e) {
        closeFile();
        popisSheet = new PopisSheet();
        workbook.add("Popis v\u00FDskytu", popisSheet);
    }

    /**
     * Goes ahead only when showDialog returns APPROVE_OPTION. The credentials reach SendXML
     * before the modal progress dialog runs it.
     */
    public void miOdeslat_actionPerformed(ActionEvent e) {
        SendXML sdnsProcess = new SendXML();

        JPasswordDialog js = new JPasswordDialog();
        if (js.showDialog() == JPasswordDialog.APPROVE_OPTION) {
            sdnsProcess.setName(js.getName());
            sdnsProcess.setPass(js.getPassword());
            ProgressDialog pf = new ProgressDialog(this, "Odesl\u00E1n\u00ED dat do SDNS", true);
            pf.showProgress(sdnsProcess);
        }
    }

    /**
     * Upload task run by ProgressDialog. Every failure ends in abortedWithError or
     * finishedWithError and returns; success ends in finishedWithMessage. Zrušit interrupts the
     * thread, and the task then returns at its next step without a message.
     */
    class SendXML implements IMultipartOperation {

        private String name;
        private String pass;
        private IProgressViewer progressViewer;
        /**
         * Number of progress steps reported through setStep, numbered 1 to 6 in sendXML;
         * getPartsCount hands this total to the viewer.
         */
        private int parts = 6;

        /**
         * Runs the whole upload in one pass: log in, find the list entry that matches popisSheet,
         * select it, write the XML to a temp file and post it, then read the result from the HTML
         * reply. One HttpClient carries the session across all of these requests.
         */
        public void sendXML(String name, String pass){

            progressViewer.setStep(1, "P\u0159ipojov\u00E1n\u00ED k SDNS.");
            // Collects the three context ids found in the list; it later builds the selection URL
            // and the sendfile_ipars form value from them.
            SDNSStoredParams ipars = new SDNSStoredParams();
            try {                          
                HttpClient httpclient = new HttpClient();
                // All methods below use relative paths, so this host configuration supplies the
                // scheme, the host and the port: sdns.protocol, sdns.host and sdns.port, by default
                // Core.SDNS_PROTOCOL, SDNS_HOST and SDNS_PORT.
                httpclient.getHostConfiguration().setHost(System.getProperty("sdns.host", Core.SDNS_HOST), Integer.getInteger("sdns.port", Core.SDNS_PORT).intValue(), System.getProperty("sdns.protocol", Core.SDNS_PROTOCOL));
                // Browser-compatible cookie handling keeps the cookies set during login for the
                // later requests on this same client.
                httpclient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
                
                // login to SDNS
                GetMethod authget = new GetMethod(Core.SDNS_URL_LOGIN);
                // The login form is fetched and then posted with three form fields. Both status
                // lines are only logged; nothing here checks them.
                httpclient.executeMethod(authget);
                log.debug("Login form get: " + authget.getStatusLine().toString());
                authget.releaseConnection();

                PostMethod authpost = new PostMethod(Core.SDNS_URL_LOGIN_POST);
                NameValuePair provider_type = new NameValuePair("provider_type", "un-pwd");
                NameValuePair user_name = new NameValuePair("user_name", name);
                NameValuePair password = new NameValuePair("password", pass);

                authpost.setRequestBody(new NameValuePair[]{provider_type,user_name,password});
                
                httpclient.executeMethod(authpost);
                log.debug("Login form post: " + authpost.getStatusLine().toString());
                authpost.releaseConnection();

                progressViewer.setStep(2, "Hled\u00E1n\u00ED v\u00FDskytu na SDNS.");
                // Cancellation is checked right after announcing each step from 2 to 5, so a
                // request already running in a step completes first.
                if (Thread.currentThread().isInterrupted()) return;

                // search for our vyskyt on SDNS

                PatternCompiler compiler = new Perl5Compiler();
                Perl5Matcher matcher = new Perl5Matcher();

                matcher.setMultiline(true);

                GetMethod vyskytGet = new GetMethod(Core.SDNS_URL_VYSKYT);
                httpclient.executeMethod(vyskytGet);

                Pattern pattern = null;
                try {
                    // SINGLELINE_MASK lets the dot match line breaks, so one pattern can span the
                    // multi-line HTML of the list table.
                    pattern = compiler.compile(Core.SDNS_PARSE_VYSKYT_TABLE, Perl5Compiler.SINGLELINE_MASK);
                } catch (MalformedPatternException ex1) {
                    progressViewer.abortedWithError("Vnit\u0159n\u00ED chyba programu", ex1);
                    return;
                }

                // Group 1 of the table pattern is the list table's HTML; on the first page only
                // this fragment is searched for the page count and for the row.
                if (matcher.contains(vyskytGet.getResponseBodyAsString(), pattern)) {
                    MatchResult result = matcher.getMatch();
                    
                    String vyskytTable = result.group(1);
						   log.debug("vyskytTable:\n"+vyskytTable);
									// ziskame vymezeni, abychom vedeli, co hledat
					  try {
						  pattern = compiler.compile(Core.SDNS_PARSE_VYSKYT_PAGE_COUNT, Perl5Compiler.SINGLELINE_MASK);
					  } catch (MalformedPatternException ex1) {
							progressViewer.abortedWithError("Vnit\u0159n\u00ED chyba programu", ex1);
							return;
					  }
					  if (matcher.contains(vyskytTable, pattern)) {
							result = matcher.getMatch();
							// With pageCount 3, pages 2 and 3 are fetched below when the row is
							// not on the first page; with pageCount 1 no further page is fetched.
							int pageCount = Integer.parseInt(result.group(1));
							SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                     // Row pattern for one entry of the list. The @...@ placeholders are filled
                     // from popisSheet before compiling. Groups 1 to 3 capture the two ids and the
                     // dotted date that select the row. The repeated block is group 4 and is never
                     // read. The three text values are quoted for the pattern and for replaceFirst,
                     // so each matches only itself. The date must be in the page's dd.MM.yyyy form.
                     // The last placeholder becomes "Test" when isFunkceZpravyTestovaci() is true
                     // and &nbsp; otherwise.
                     String vyskyt_row = Core.SDNS_PARSE_VYSKYT_ROW.replaceFirst("@DAT_SOUB@",java.util.regex.Matcher.quoteReplacement(Perl5Compiler.quotemeta(popisSheet.getDatovySouborBezVerze()))).
                             replaceFirst("@SUBJEKT@",java.util.regex.Matcher.quoteReplacement(Perl5Compiler.quotemeta(popisSheet.getSubjekt()))).
                             replaceFirst("@ROZSAH@",java.util.regex.Matcher.quoteReplacement(Perl5Compiler.quotemeta(popisSheet.getRozsahSubjektu()))).
                             replaceFirst("@STAV_KE_DNI@", sdf.format(popisSheet.getStavKeDni())).
                             replaceFirst("@TEST@", popisSheet.isFunkceZpravyTestovaci()? "Test" : "&nbsp;");
                     try {
                        pattern = compiler.compile(vyskyt_row, Perl5Compiler.SINGLELINE_MASK);
                        log.debug("vyskyt_row RegExp: "+vyskyt_row);
                     } catch (MalformedPatternException ex1) {
                         progressViewer.abortedWithError("Nepoda\u0159ilo se sestavit v\u00FDraz pro hled\u00E1n\u00ED v\u00FDskytu.", ex1);
                         return;
                     }
                     // Groups 1, 2 and 3 of the row pattern become the three context ids, in that
                     // order.
                     if (matcher.contains(vyskytTable, pattern)) {
                       result = matcher.getMatch();
                       ipars.setContextDsIid(result.group(1));
                       ipars.setContextCasBod(result.group(2));
							  ipars.setContextVdsIid(result.group(3));
                     } else {
                       Pattern iparsPattern = null;
							  try {
									// Group 1 of this pattern, taken from the whole first-page
									// response, is appended after the page number and an ampersand
									// to build each next-page URL.
									iparsPattern = compiler.compile(Core.SDNS_PARSE_VYSKYT_TABLE_IPARS, Perl5Compiler.SINGLELINE_MASK);
							  } catch (MalformedPatternException ex1) {
									progressViewer.abortedWithError("Vnit\u0159n\u00ED chyba programu.", ex1);
									return;
							  }
							  if (matcher.contains(vyskytGet.getResponseBodyAsString(), iparsPattern)) {
                         String vyskytTableIpars = matcher.getMatch().group(1);
                         boolean found = false;
                         // Later pages are searched as whole response bodies, not only their
                         // table, and the previous GET's connection is released before each new
                         // request.
                         for (int stranka=2; stranka <= pageCount ; stranka++) {
                             vyskytGet.releaseConnection();
                             vyskytGet = new GetMethod(Core.SDNS_URL_VYSKYT_NEXT_PAGE+stranka+"&"+vyskytTableIpars);
                             httpclient.executeMethod(vyskytGet);
                             if (matcher.contains(vyskytGet.getResponseBodyAsString(), pattern))
                             {
                                result = matcher.getMatch();
                                ipars.setContextDsIid(result.group(1));
                                ipars.setContextCasBod(result.group(2));
                                ipars.setContextVdsIid(result.group(3));
                                found=true;
                                break;
                             }
                         }
                         // found stays false when no later page matched, and also when pageCount
                         // is below 2 so the loop never ran.
                         if (!found)
                            { progressViewer.abortedWithError("Nepoda\u0159ilo se nal\u00E9zt specifikovan\u00FD v\u00FDskyt.", null); return; }
                     } else {
                             progressViewer.abortedWithError("Odpov\u011B\u010F SDNS neobsahuje po\u017Eadovan\u00FD \u0159et\u011Bzec.", null);
                             return;
                     }
                     }
                  } else {
                            progressViewer.abortedWithError("Chyba p\u0159i parsov\u00E1n\u00ED odpov\u011Bdi SDNS.", null);
                            return;
                  } } else {
                    progressViewer.abortedWithError("Na SDNS se nepoda\u0159ilo se naj\u00EDt tabulku v\u00FDskyt\u016F.", null);
                    return;
                }
                // Reaching this point means all three context ids were set, either from the first
                // page or from a later one.
                progressViewer.setStep(3, "Zvolen\u00ED v\u00FDskytu na SDNS.");
                if (Thread.currentThread().isInterrupted()) return;
               // here we have enough params to select this row
                vyskytGet.releaseConnection();
                // Requesting the selection URL makes this entry the current one for the session
                // before the upload; the reply is only logged.
                vyskytGet = new GetMethod(ipars.getSelectVyskytURL());
                httpclient.executeMethod(vyskytGet);
                log.debug("vyskytGet.getResponseBody:\n"+vyskytGet.getResponseBodyAsString());

                // now proceed with upload
                vyskytGet.releaseConnection();
                // Created before the inner try so that its finally block releases this connection
                // on every exit, early returns included.
                PostMethod filePost = new PostMethod(Core.SDNS_URL_UPLOAD_POST);

                try {
                   progressViewer.setStep(4, "Vytv\u00E1\u0159en\u00ED XML souboru.");
                   if (Thread.currentThread().isInterrupted()) return;
                   // createTempFile needs a prefix of at least three characters, and "tmp_"
                   // guarantees that for any data file name. saveXMLFile reports its own
                   // IOException in a dialog and returns false, and the upload stops there.
                   File tempFile = File.createTempFile("tmp_" + popisSheet.getDatovySoubor(), ".xml");
                   // Delete temp file when program exits.
                   tempFile.deleteOnExit();
                   if (!saveXMLFile(tempFile.getAbsolutePath()))
                      { progressViewer.abortedWithError("Nepoda\u0159ilo se vytvo\u0159it XML soubor.", null); return; }
                   // With Expect: 100-continue turned off, the body is sent straight after the
                   // headers instead of waiting for an interim reply.
                   filePost.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, false);
                   log.debug("Uploading " + tempFile.getName() + " to "+ Core.SDNS_HOST + Core.SDNS_URL_UPLOAD_POST);
                   FilePart fp= new FilePart("DATA_NAME", tempFile, "text/xml", null );
						 // A null charset and a null transfer encoding leave those two details out
						 // of the file part's headers.
						 fp.setCharSet(null);
						 fp.setTransferEncoding(null);
                   // The multipart form has two parts: sendfile_ipars built from the selected
                   // entry's context ids, then the XML file under the field name DATA_NAME.
                   Part[] parts = { 
                   new StringPart("sendfile_ipars", ipars.getIpars()),
                   fp
                   };
                   filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));

                   progressViewer.setStep(5, "Nahr\u00E1n\u00ED dat z XML souboru na SDNS.");
                   if (Thread.currentThread().isInterrupted()) return;
                   int status = httpclient.executeMethod(filePost);
                   // Writing the request entity a second time into a buffer reads the temp file
                   // again, so the debug log shows the body that was sent.
                   if (log.isDebugEnabled()) {
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
						  filePost.getRequestEntity().writeRequest(content);
                    log.debug(content);
                   }

                   progressViewer.setStep(6, "Zpracov\u00E1n\u00ED odpov\u011Bdi SDNS.");
                   // Only HTTP 200 leads to parsing the reply; any other status ends with an
                   // abort.
                   if (status == HttpStatus.SC_OK) {
                       String response = filePost.getResponseBodyAsString();

                       Pattern pattern2 = null;
                       try {
                           pattern2 = compiler.compile(Core.SDNS_PARSE_UPLOAD_RESPONSE, Perl5Compiler.SINGLELINE_MASK);
                       } catch (MalformedPatternException ex1) {
                           progressViewer.abortedWithError("Vnit\u0159n\u00ED chyba programu", ex1);
                           return;
                       }
                       if (matcher.contains(response, pattern2)) {
                           MatchResult result2 = matcher.getMatch();
                           // Group 1 holds the outcome type, compared trimmed and
                           // case-insensitively with the OK and ERROR constants; any other value
                           // counts as an unexpected reply.
                           String res_type = result2.group(1);
                           if ((res_type != null) && res_type.trim().equalsIgnoreCase(Core.SDNS_PARSE_UPLOAD_OK))
                           { progressViewer.finishedWithMessage("Nahr\u00E1n\u00ED dat na SDNS prob\u011Bhlo \u00FAsp\u011B\u0161n\u011B.\n\n" + 
                                          "Data v\u0161ak je\u0161t\u011B nejsou odesl\u00E1na do syst\u00E9mu \u010CNB. Pro jejich odesl\u00E1n\u00ED\n" +
                                          "zvolte v SDNS na \"Po\u0159\u00EDzen\u00ED dat\" a vytvo\u0159te zpr\u00E1vu stiskem tla\u010D\u00EDtka.\n" + 
                                          "Tuto zpr\u00E1vu pak ode\u0161lete pomoc\u00ED polo\u017Eky menu \"Odeslat zpr\u00E1vu\"\n" + 
                                          "v SDNS.");
                                 return;
                           } else 
                           if((res_type!=null) && res_type.trim().equalsIgnoreCase(Core.SDNS_PARSE_UPLOAD_ERROR)) {
                               // Group 2 holds the error as HTML. Tags are stripped, the text is
                               // cut to 1400 characters and a line break goes after every 70,
                               // giving at most 20 full lines; a 150-character message gives lines
                               // of 70, 70 and 10. Existing line breaks restart the count because
                               // the dot does not match them.
                               String errorText = result2.group(2).replaceAll("<[^<>]*>","");
                               progressViewer.finishedWithError("P\u0159i odesl\u00E1n\u00ED dat do SDNS do\u0161lo k chyb\u011B:\n"+errorText.substring(0,Math.min(errorText.length(),1400)).replaceAll("(.{70})","$1\n"),null);
                               return;
                           } else {
                               progressViewer.abortedWithError("SDNS reagovalo na nahr\u00E1n\u00ED dat neo\u010Dek\u00E1vanou odpov\u011Bd\u00ED.", null);
                               return;
                           }
                       } else {
                               progressViewer.abortedWithError("SDNS reagovalo na nahr\u00E1n\u00ED dat neo\u010Dek\u00E1vanou odpov\u011Bd\u00ED.", null);
                               return;
                       }
                    }else {
                        progressViewer.abortedWithError("Data se nepoda\u0159ilo do SDNS nahr\u00E1t.", null);
                    }
		    } catch (IOException e) {
                 // Covers temp-file writing, the upload and reply handling; the finally block
                 // below still releases filePost afterwards.
                 progressViewer.abortedWithError("Chyba ve vstupn\u011B-v\u00FDstupn\u00ED operaci", e);
		    } catch (Exception ex) {
		        progressViewer.abortedWithError("Nespecifikovan\u00E1 chyba: "+ex.getMessage(), ex);
                ex.printStackTrace();
		    } finally {                
			    // Release current connection to the connection pool 
			    //once you are done
			    filePost.releaseConnection();
		    }
        } catch (IOException e) {
            // Covers the login, search and selection steps, including an IOException from any of
            // their requests.
            progressViewer.abortedWithError("Chyba vstupn\u011B-v\u00FDstupn\u00ED operace.", e);
            return;
        } catch (Exception ex) {
            progressViewer.abortedWithError("Nespecifikovan\u00E1 chyba: "+ex.getMessage(), ex);
        }
    }

    public void run() {
        // name and pass must be set before this runs, and the progress viewer as well, since every
        // step reports through it.
        sendXML(name, pass);
    }
    public int getPartsCount() {
        return parts;
    }
    public void setProgressViewer(IProgressViewer progressViewer) {
        // Must be called before run, because sendXML reports every step and every outcome through
        // this viewer.
        this.progressViewer = progressViewer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
    } // class SendXML
}
