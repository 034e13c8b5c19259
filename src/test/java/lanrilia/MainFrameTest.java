/*
 * Drives MainFrame's AWT menus without a user. click sends an ActionEvent to a menu item. answer
 * starts a thread that waits for each modal dialog that action opens and completes it on the event
 * thread, one Consumer per dialog, in order. Each test gets a new frame over a Core built with
 * null, plus a workbook made by Workbooks, and disposes of the frame afterwards.
 */
package lanrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFrameTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  MainFrame frame;
  File xls;

  @Before
  public void start() throws Exception {
    // The closing test expects a second Core(null) to see a folder that was saved through this
    // one.
    frame = new MainFrame(new Core(null));
    xls = Workbooks.xls(tmp.newFile("in.xls"), Workbooks.POPIS, "Data1", Workbooks.DATA);
  }

  @After
  public void stop() {
    frame.dispose();
  }

  /** Selects a menu item as the window does: its action listener gets the event. */
  static void click(MenuItem item) {
    // Dispatching the event, rather than calling a handler directly, runs whatever action
    // listeners the frame registered on the item.
    item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
  }

  /**
   * Depth-first search in child order: it returns the first component of the type that it finds,
   * or null if there is none.
   */
  static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      T found = child instanceof Container ? find((Container) child, type) : null;
      if (found != null) return found;
    }
    return null;
  }

  /** Answers the next dialogs that show, one step each, on the event thread; a progress dialog is left alone. */
  @SafeVarargs
  static void answer(final Consumer<JDialog>... steps) {
    // A separate thread is needed because click blocks in the modal dialog it opens until that
    // dialog is answered.
    new Thread(() -> {
      List<Window> answered = new ArrayList<Window>();
      for (Consumer<JDialog> step : steps)
        for (int i = 0; i < 400; i++) {
          JDialog dialog = null;
          for (Window w : Window.getWindows())
            if (w instanceof JDialog && !(w instanceof ProgressDialog) && w.isShowing() && !answered.contains(w)) dialog = (JDialog) w;
          try {
            if (dialog != null) {
              answered.add(dialog);
              final JDialog d = dialog;
              settle();
              // invokeAndWait runs the step on the event thread and finishes it before the next
              // dialog is looked for.
              SwingUtilities.invokeAndWait(() -> step.accept(d));
              break;
            }
            Thread.sleep(25);
          } catch (Exception e) {
            // Any failure, including an interrupt, ends the helper thread, and the remaining steps
            // are not run.
            return;
          }
        }
    }).start();
  }

  /**
   * A modal dialog shown off the event thread shows before it starts waiting for its close; closed
   * in between, it leaves its caller waiting for ever. Waiting a moment lets it start.
   */
  static void settle() throws InterruptedException {
    Thread.sleep(100);
  }

  static Consumer<JDialog> choose(File file) {
    return d -> {
      JFileChooser chooser = find(d, JFileChooser.class);
      // approveSelection closes the chooser's dialog as the approve button would, with the set
      // file as the choice.
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    };
  }

  /** Gives the option pane an input (null for none) and presses the given option. */
  static Consumer<JDialog> option(Object input, int value, AtomicReference<Object> message) {
    return d -> {
      JOptionPane pane = find(d, JOptionPane.class);
      if (message != null) message.set(pane.getMessage());
      if (input != null) pane.setInputValue(input);
      // Setting a value closes the pane's dialog as pressing that option would; the input is set
      // first, so it is taken as the answer.
      pane.setValue(value);
    };
  }

  @Test
  public void theWindowStartsWithItsMenusAndTheFileItemsDisabled() {
    assertEquals("lanriLia", frame.getTitle());
    assertEquals("Soubor", frame.getMenuBar().getMenu(0).getLabel());
    assertEquals("Datová oblast", frame.getMenuBar().getMenu(1).getLabel());
    for (MenuItem item : new MenuItem[] {frame.miExportovat, frame.miOdeslat, frame.miZavrit, frame.miNacist, frame.miOdstranit})
      assertFalse(item.getLabel(), item.isEnabled());
    assertTrue(frame.miOtevrit.isEnabled());
  }

  @Test
  public void novyShowsAnEmptyPopisForm() {
    click(frame.miNovy);
    assertEquals(1, frame.workbook.getTabCount());
    assertEquals("Popis výskytu", frame.workbook.getTitleAt(0));
    assertEquals("", frame.popisSheet.getSubjekt());
    assertEquals("Testovací", frame.popisSheet.getFunkceZpravy());
  }

  @Test
  public void otevritShowsThePopisAndOneTabPerDataSheetWithItsOffsets() {
    // The answerer must be started before the click, because the click does not return until the
    // chooser is answered.
    answer(choose(xls));
    click(frame.miOtevrit);
    assertEquals(2, frame.workbook.getTabCount());
    assertEquals("12345", frame.popisSheet.getSubjekt());
    assertEquals("Ostrá", frame.popisSheet.getFunkceZpravy());
    assertEquals(Workbooks.STAV, frame.popisSheet.getStavKeDni());
    // Tab 0 is the popis form and each data sheet follows it. Here Data1.excludeRows.top = 1 hides
    // the header row, so r1 comes first.
    DOTablePanel data = (DOTablePanel) frame.workbook.getComponentAt(1);
    assertEquals("Data1", frame.workbook.getTitleAt(1));
    assertEquals("1", data.jtfTop.getText());
    assertEquals(2, data.table.getRowCount());
    assertEquals("r1", data.table.getValueAt(0, 0));
    assertTrue(frame.miExportovat.isEnabled());
    assertEquals(tmp.getRoot().getAbsolutePath(), frame.core.getConfig("fileChooser.dir"));
  }

  @Test
  public void aFileThatIsNoWorkbookIsReportedAndOpensNothing() throws Exception {
    File bad = Workbooks.text(tmp.newFile("bad.xls"), "no workbook");
    AtomicReference<Object> error = new AtomicReference<Object>();
    answer(choose(bad), option(null, JOptionPane.OK_OPTION, error));
    click(frame.miOtevrit);
    // The error dialog shows the text of the exception thrown while the workbook library read the
    // file.
    assertEquals("Unable to recognize OLE stream", error.get());
    assertFalse(frame.miExportovat.isEnabled());
    assertFalse(frame.miOdeslat.isEnabled());
  }

  @Test
  public void textDatesInThePopisAreReadAsDayMonthYear() throws Exception {
    Object[][] popis = {{"Datum", "1.12.2025"}, {"Stav ke dni", "31.12.2025"}};
    // With no sheet name the workbook holds only the popis sheet; its dates are text, and
    // 1.12.2025 is read as the first of December.
    frame.loadExcelFile(Workbooks.xls(tmp.newFile(), popis, null, null).getPath());
    assertEquals(Workbooks.date("01.12.2025"), frame.popisSheet.getDatum());
    assertEquals(Workbooks.STAV, frame.popisSheet.getStavKeDni());
  }

  @Test
  public void exportWritesWhatTheCommandLineWritesFromWhatIsOnScreen() throws Exception {
    File fromWindow = new File(tmp.getRoot(), "window.xml");
    File fromCommandLine = new File(tmp.getRoot(), "cmd.xml");
    frame.loadExcelFile(xls.getPath());
    answer(choose(fromWindow));
    click(frame.miExportovat);
    // Core's command-line run over the same file is the reference that the window's export must
    // match character for character.
    new Core(null).runCmdLineVersion(Core.parseArgs(new String[] {"-i", xls.getPath(), "-o", fromCommandLine.getPath()}));
    assertEquals(new String(Files.readAllBytes(fromCommandLine.toPath()), "UTF-8"), new String(Files.readAllBytes(fromWindow.toPath()), "UTF-8"));
    ((DOTablePanel) frame.workbook.getComponentAt(1)).table.setValueAt("r9", 0, 0);
    answer(choose(fromWindow));
    click(frame.miExportovat);
    assertTrue(new String(Files.readAllBytes(fromWindow.toPath()), "UTF-8").contains("<SLOUPEC PORADI=\"1\">r9</SLOUPEC>"));
  }

  @Test
  public void nacistAddsACsvFileAsANamedDataTab() throws Exception {
    // The blank middle line is dropped, which leaves two rows, and the quoted "2""" unescapes to
    // 2".
    File csv = Workbooks.text(tmp.newFile("area.csv"), "a;b\n\n1;\"2\"\"\"\n");
    File bad = Workbooks.text(tmp.newFile("bad.csv"), "a;b\"c\n");
    frame.loadExcelFile(xls.getPath());
    answer(choose(csv), option("Oblast", JOptionPane.OK_OPTION, null));
    click(frame.miNacist);
    assertEquals(3, frame.workbook.getTabCount());
    assertEquals("Oblast", frame.workbook.getTitleAt(2));
    DOTablePanel area = (DOTablePanel) frame.workbook.getComponentAt(2);
    assertEquals(2, area.table.getRowCount());
    assertEquals("2\"", area.table.getValueAt(1, 1));

    answer(choose(csv), option(null, JOptionPane.CANCEL_OPTION, null));
    click(frame.miNacist);
    assertEquals(3, frame.workbook.getTabCount());

    AtomicReference<Object> error = new AtomicReference<Object>();
    // The parse error comes only after the name is given, in a third dialog whose message is the
    // parser's text.
    answer(choose(bad), option("Chybna", JOptionPane.OK_OPTION, null), option(null, JOptionPane.OK_OPTION, error));
    click(frame.miNacist);
    assertEquals("Nečekaná uvozovka v elementu 2", error.get());
    assertEquals(3, frame.workbook.getTabCount());
  }

  @Test
  public void odstranitRemovesTheSelectedDataTabButNeverThePopis() {
    frame.loadExcelFile(xls.getPath());
    frame.workbook.setSelectedIndex(1);
    click(frame.miOdstranit);
    assertEquals(1, frame.workbook.getTabCount());
    // With only the popis tab left, the second Odstranit changes nothing.
    click(frame.miOdstranit);
    assertEquals(1, frame.workbook.getTabCount());
  }

  @Test
  public void zavritAndKonecCloseTheWindowAndClosingItSavesTheLastFolder() {
    frame.core.setConfig("fileChooser.dir", tmp.getRoot().getAbsolutePath());
    for (WindowListener l : frame.getWindowListeners())
      l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    assertEquals(tmp.getRoot().getAbsolutePath(), new Core(null).getConfig("fileChooser.dir"));

    frame.setVisible(true);
    click(frame.miZavrit);
    assertFalse(frame.isDisplayable());
    MainFrame other = new MainFrame(frame.core);
    other.setVisible(true);
    click(other.miKonec);
    assertFalse(other.isDisplayable());
  }
}
