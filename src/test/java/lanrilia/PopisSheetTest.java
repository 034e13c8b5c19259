/*
 * Tests how PopisSheet hands out page settings for each sheet and how it normalises the message
 * function.
 */
package lanrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PopisSheetTest {
  @Test
  public void aSheetWithoutSettingsGetsAStoredCopyOfTheDefault() {
    PopisSheet popis = new PopisSheet();
    popis.getDefaultPageConfig().setExcludeRowsLeft(2);
    popis.getDefaultPageConfig().setOmitCellMark("x");
    // A sheet with no settings of its own gets a copy of the default, under the sheet's name. The
    // copy is stored, so later calls return the same object and its edits leave the default alone.
    PageConfig list1 = popis.getPageConfig("List1");
    assertEquals("List1", list1.getName());
    assertEquals(2, list1.getExcludeRowsLeft());
    assertEquals("x", list1.getOmitCellMark());
    list1.setExcludeRowsTop(3);
    assertSame(list1, popis.getPageConfig("List1"));
    assertEquals(0, popis.getDefaultPageConfig().getExcludeRowsTop());
    popis.setDefaultPageConfig(new PageConfig("d", 5, 0, 0, 0));
    assertEquals(3, popis.getPageConfig("List1").getExcludeRowsTop());
    // Replacing the default affects only sheets that were not asked for before.
    assertEquals(5, popis.getPageConfig("List2").getExcludeRowsTop());
  }

  @Test
  public void aFunkceOtherThanOstraSelectsTestovaciAgain() {
    PopisSheet popis = new PopisSheet();
    popis.setFunkceZpravy("ostrá");
    popis.setFunkceZpravy("test");
    assertEquals("Testovací", popis.getFunkceZpravy());
    assertTrue(popis.isFunkceZpravyTestovaci());
  }
}
