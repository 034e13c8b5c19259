/*
 * Checks the CSV parser set up with ';' as separator and '"' as quote, by writing each input to a
 * temporary file and parsing that path. One test covers trimming, unescaping doubled quotes and
 * empty fields; the other expects an IOException whose message names the failing element by its
 * one-based number.
 */
package lanrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVParserTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private List<? extends List<String>> parse(String content) throws Exception {
    return new CSVParser(';', '"').parseCSV(Workbooks.text(tmp.newFile(), content).getPath());
  }

  @Test
  public void fieldsAreTrimmedUnquotedAndTheLastFieldOfALineIsKept() throws Exception {
    // A separator ending a line adds no empty field, a quoted field keeps its spaces and its ';',
    // and an empty field between separators becomes "".
    List<? extends List<String>> rows = parse("  ab  ;\"x\"\"y\" ;\nA;B;C\n\" q ; \";;z \n");
    assertEquals(Arrays.asList("ab", "x\"y"), rows.get(0));
    assertEquals(Arrays.asList("A", "B", "C"), rows.get(1));
    assertEquals(Arrays.asList(" q ;", "", "z"), rows.get(2));
  }

  private void assertError(String line, String message) throws Exception {
    try {
      parse(line);
      fail("no error for " + line);
    } catch (IOException e) {
      assertEquals(message, e.getMessage());
    }
  }

  @Test
  public void aStrayQuoteAnOpenQuoteAndTextAfterAClosingQuoteAreErrors() throws Exception {
    // The third character of the second element is a quote outside any quoting, so element 2 is
    // reported.
    assertError("a;b\"c", "Nečekaná uvozovka v elementu 2");
    assertError("a;\"b;c", "Chybí závírací uvozovka v elementu 2");
    assertError("\"a\" b;c", "Chybná závírací uvozovka v elementu 1");
    assertError("\"a\" \"b\"", "Chybná závírací uvozovka v elementu 1");
  }
}
