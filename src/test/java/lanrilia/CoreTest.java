/*
 * Tests Core in two ways: as a separate JVM run from the command line, and through its static
 * helpers escapeXML and stripExtension. The process uses the test's own java binary and class path
 * and runs in the temporary folder. Its stderr is merged into stdout, so logging and usage text
 * can be checked along with the exit status.
 */
package lanrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Runs the program as `java lanrilia.Core args` in the temporary folder; returns its output. */
  private String run(int expectedStatus, String... args) throws Exception {
    // The first four slots hold the java executable, -cp, the class path and the main class; the
    // program's own arguments follow them.
    String[] cmd = new String[args.length + 4];
    cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = "lanrilia.Core";
    System.arraycopy(args, 0, cmd, 4, args.length);
    // The output is read to its end before waitFor is called, so the child cannot block on a full
    // pipe.
    Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = p.getInputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
    // The collected output is the failure message, so a wrong exit status shows what the program
    // printed.
    assertEquals(out.toString(), expectedStatus, p.waitFor());
    return out.toString();
  }

  @Test
  public void commandLineWritesTheXmlOfTheWorkbookAndLogsAtTheLevelGiven() throws Exception {
    File xls = Workbooks.xls(tmp.newFile("in.xls"), Workbooks.POPIS, "Data1", Workbooks.DATA);
    File xml = new File(tmp.getRoot(), "out.xml");
    String output = run(0, "-i", xls.getPath(), "-o", xml.getPath(), "-d", "debug");
    assertTrue(output, output.contains("[DEBUG] Core - Locale: "));
    String written = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
    assertTrue(written, written.contains("<FUNKCE-ZPRAVY KOD=\"Ostrá\"/>\n"));
    // The Stav ke dni cell is a date and comes out as yyyyMMdd: 31.12.2025 gives 20251231.
    assertTrue(written, written.contains("<DATOVY-SOUBOR>ABC.01</DATOVY-SOUBOR>\n  <VYSKYT>\n    <SUBJEKT>12345</SUBJEKT>\n"
        + "    <ROZSAH-SUBJEKTU>S</ROZSAH-SUBJEKTU>\n    <STAV-KE-DNI>20251231</STAV-KE-DNI>\n"));
    // the header row is left out by Data1.excludeRows.top, the cell "x" by Data1.omitCellMark
    assertTrue(written, written.endsWith("<DATA>\n<DATOVA-OBLAST KOD=\"Data1\">\n"
        + "  <RADEK PORADI=\"1\">\n    <SLOUPEC PORADI=\"1\">r1</SLOUPEC>\n    <SLOUPEC PORADI=\"2\">1</SLOUPEC>\n</RADEK>\n"
        + "  <RADEK PORADI=\"2\">\n    <SLOUPEC PORADI=\"1\">r2</SLOUPEC>\n    <SLOUPEC PORADI=\"2\">a&lt;b</SLOUPEC>\n</RADEK>\n"
        + "</DATOVA-OBLAST>\n</DATA>\n</VYDANI>\n"));
  }

  @Test
  public void aBadOptionPrintsTheUsageAndEndsWithStatus1() throws Exception {
    String output = run(1, "-x");
    assertTrue(output, output.contains("[(-i|--infile) <infile>] [(-o|--outfile) <outfile>] [(-d|--debug) <debug>]"));
  }

  @Test
  public void escapeXmlReplacesTheFivePredefinedEntities() {
    assertEquals("a&lt;b&gt; &amp; &quot;c&quot; &apos;d&apos;", Core.escapeXML("a<b> & \"c\" 'd'"));
    // A null input gives the empty string instead of an exception.
    assertEquals("", Core.escapeXML(null));
  }

  @Test
  public void stripExtensionCutsOnlyTheLastExtension() {
    assertEquals("data", Core.stripExtension("data.xls"));
    assertEquals("a.b", Core.stripExtension("a.b.c"));
    // A name whose only dot comes first, or whose last dot ends the name, is returned unchanged.
    assertEquals(".conf", Core.stripExtension(".conf"));
    assertEquals("name.", Core.stripExtension("name."));
  }
}
