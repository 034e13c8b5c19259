package lanrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import sdns.SDNSStandIn;

public class SendXMLTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  @Rule
  public Timeout timeout = Timeout.seconds(60);
  HttpServer server;
  File uploads;
  MainFrame frame;

  @Before
  public void start() throws Exception {
    // seven occurrences, five a page: 12345 stands on page 1, 77777 on page 2
    StringBuilder lines = new StringBuilder();
    for (int i = 1; i <= 7; i++)
      lines.append("101;31.12.2025;900" + i + ";ABC;" + (i == 2 ? "12345" : i == 7 ? "77777" : "1111" + i) + ";S;31.12.2025;false\n");
    uploads = new File(tmp.getRoot(), "uploads");
    // Port 0 lets the system pick a free port, which is read back from the server's address below.
    server = SDNSStandIn.start(0, "uzivatel", "heslo", Workbooks.text(tmp.newFile(), lines.toString()), uploads);
    System.setProperty("sdns.host", "127.0.0.1");
    System.setProperty("sdns.port", String.valueOf(server.getAddress().getPort()));
    System.setProperty("sdns.protocol", "http");
    frame = new MainFrame(new Core(null));
  }

  @After
  public void stop() {
    server.stop(0);
    frame.dispose();
  }

  static Consumer<JDialog> login(String user, String password) {
    return d -> {
      // The login dialog is a JPasswordDialog; a null password means pressing Storno instead of
      // OK.
      JPasswordDialog p = (JPasswordDialog) d;
      p.jtfName.setText(user);
      p.jtfPass.setText(password);
      (password == null ? p.jbStorno : p.jbOK).doClick();
    };
  }

  /** Opens a workbook with the given subject, uploads it from the menu and returns the message shown at the end. */
  private String upload(String subject, String sheetName, String password) throws Exception {
    // clone copies only the outer array, so replacing row 3, the Subjekt row, leaves
    // Workbooks.POPIS unchanged.
    Object[][] popis = Workbooks.POPIS.clone();
    popis[3] = new Object[] {"Subjekt", subject};
    return upload(popis, sheetName, password);
  }

  private String upload(Object[][] popis, String sheetName, String password) throws Exception {
    frame.loadExcelFile(Workbooks.xls(tmp.newFile(), popis, sheetName, Workbooks.DATA).getPath());
    AtomicReference<Object> message = new AtomicReference<Object>();
    // Two dialogs are expected: the login, then the message whose text is returned. If that
    // message never came, the result is "null".
    MainFrameTest.answer(login("uzivatel", password), MainFrameTest.option(null, JOptionPane.OK_OPTION, message));
    MainFrameTest.click(frame.miOdeslat);
    return String.valueOf(message.get());
  }

  private String kept(String prefix) throws Exception {
    File[] files = uploads.listFiles();
    // Exactly one file must have been kept, and its name must start with the occurrence's prefix.
    assertEquals(1, files.length);
    assertTrue(files[0].getName(), files[0].getName().startsWith(prefix));
    return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
  }

  @Test
  public void theUploadEndsInTheConfirmationAndTheServerKeepsTheFile() throws Exception {
    assertTrue(upload("12345", "Data1", "heslo").startsWith("Nahrání dat na SDNS proběhlo úspěšně."));
    assertTrue(kept("9002_").contains("<SUBJEKT>12345</SUBJEKT>"));
  }

  @Test
  public void anOccurrenceOnALaterPageIsFound() throws Exception {
    assertTrue(upload("77777", "Data1", "heslo").startsWith("Nahrání dat na SDNS proběhlo úspěšně."));
    kept("9007_");
  }

  @Test
  public void aWrongPasswordFindsNoListOfOccurrences() throws Exception {
    // With a wrong password the list of occurrences cannot be read, and nothing is uploaded.
    assertEquals("Na SDNS se nepodařilo se najít tabulku výskytů.", upload("12345", "Data1", "spatne"));
    assertFalse(uploads.exists());
  }

  @Test
  public void aSubjectWithoutAnOccurrenceIsNotFound() throws Exception {
    assertEquals("Nepodařilo se nalézt specifikovaný výskyt.", upload("99999", "Data1", "heslo"));
  }

  @Test
  public void anUploadTheServerRefusesShowsItsText() throws Exception {
    // A null sheet name gives a workbook with no data sheet, and the server's refusal text is
    // added to the error message.
    assertEquals("Při odeslání dat do SDNS došlo k chybě:\nSoubor neobsahuje žádnou datovou oblast.", upload("12345", null, "heslo"));
    assertFalse(uploads.exists());
  }

  @Test
  public void aPopisWithoutStavKeDniEndsInAMessage() throws Exception {
    // the rows up to Rozsah subjektu
    assertTrue(upload(Arrays.copyOf(Workbooks.POPIS, 5), "Data1", "heslo").startsWith("Nespecifikovaná chyba: "));
  }

  @Test
  public void stornoStopsBeforeLoggingIn() throws Exception {
    frame.loadExcelFile(Workbooks.xls(tmp.newFile(), Workbooks.POPIS, "Data1", Workbooks.DATA).getPath());
    AtomicReference<JDialog> dialog = new AtomicReference<JDialog>();
    MainFrameTest.answer(d -> { dialog.set(d); login("uzivatel", null).accept(d); });
    MainFrameTest.click(frame.miOdeslat);
    assertFalse(uploads.exists());
    // a login dialog that is only hidden keeps the JVM alive after Konec
    assertFalse(dialog.get().isDisplayable());
  }

  /** Presses Zrušit in the progress dialog once it shows, then lets the server go on; returns the dialog. */
  static AtomicReference<ProgressDialog> cancelWhen(CountDownLatch held, CountDownLatch release) {
    // The reference is returned at once and filled in only when the dialog is found, so the caller
    // must not read it before that.
    AtomicReference<ProgressDialog> progress = new AtomicReference<ProgressDialog>();
    new Thread(() -> {
      try {
        // This waits until the server is holding a request, so Zrušit is pressed while that
        // request is open. With a zero-count latch it goes on at once, and the 10 s bound limits
        // the wait.
        held.await(10, TimeUnit.SECONDS);
        for (int i = 0; progress.get() == null && i < 400; i++) {
          for (Window w : Window.getWindows())
            if (w instanceof ProgressDialog && w.isShowing()) progress.set((ProgressDialog) w);
          Thread.sleep(25);
        }
        MainFrameTest.settle();
        SwingUtilities.invokeAndWait(() -> progress.get().jbZrusit.doClick());
      } catch (Exception e) {
      }
      // release is counted down even after a failure, so a held request handler does not wait its
      // full 10 s.
      release.countDown();
    }).start();
    return progress;
  }

  @Test
  public void zrusitDuringTheLoginEndsTheUploadWithNoFurtherRequestOrMessage() throws Exception {
    frame.loadExcelFile(Workbooks.xls(tmp.newFile(), Workbooks.POPIS, "Data1", Workbooks.DATA).getPath());
    AtomicBoolean listed = new AtomicBoolean();
    // Any request for the list of occurrences is recorded, to show that none follows the cancelled
    // login.
    server.createContext("/ewi/VyLi", e -> { listed.set(true); e.sendResponseHeaders(404, -1); e.close(); });
    // the login is answered after Zrušit: first with a page, then with a dropped connection
    for (boolean answers : new boolean[] {true, false}) {
      CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
      // The login handler holds its request until Zrušit has been pressed, then either answers
      // with 200 or closes the exchange with no response.
      HttpContext login = server.createContext("/ewi/PrDnLg", e -> {
        held.countDown();
        try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException ex) { }
        if (answers) e.sendResponseHeaders(200, -1);
        e.close();
      });
      AtomicReference<ProgressDialog> progress = cancelWhen(held, release);
      MainFrameTest.answer(login("uzivatel", "heslo"));
      MainFrameTest.click(frame.miOdeslat);
      // a message left showing would keep the upload's thread waiting
      progress.get().backgroundThread.join(10000);
      // backgroundThread is the thread the dialog ran the upload on, and it has had up to 10 s to
      // end.
      assertFalse(progress.get().backgroundThread.isAlive());
      server.removeContext(login);
    }
    assertFalse(listed.get());
  }

  @Test
  public void zrusitInterruptsTheOperationInsteadOfKillingIt() throws Exception {
    AtomicBoolean interrupted = new AtomicBoolean();
    IMultipartOperation operation = new IMultipartOperation() {
      public int getPartsCount() { return 1; }
      public void setProgressViewer(IProgressViewer viewer) { }
      public void run() {
        try { Thread.sleep(30000); } catch (InterruptedException e) { interrupted.set(true); }
      }
    };
    ProgressDialog dialog = new ProgressDialog(frame, "Test", true);
    // A latch with count 0 lets the helper look for the progress dialog straight away.
    cancelWhen(new CountDownLatch(0), new CountDownLatch(1));
    // The operation sleeps for 30 s, so the flag can be set before the 10 s join ends only if that
    // sleep is interrupted.
    dialog.showProgress(operation);
    dialog.backgroundThread.join(10000);
    assertTrue(interrupted.get());
  }
}
