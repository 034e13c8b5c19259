package lanrilia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Makes the workbooks and CSV files that the tests read.
 */
class Workbooks {
  static final Date STAV = date("31.12.2025");

  /** A popis sheet: the header fields and the page settings of the sheet "Data1". */
  static final Object[][] POPIS = {
    {"Metodika", "M1"}, {"Funkce", "ostrá"}, {"Datový soubor", "ABC.01"}, {"Subjekt", "12345"},
    {"Rozsah subjektu", "S"}, {"Stav ke dni", STAV}, {"Data1.excludeRows.top", "1"}, {"Data1.omitCellMark", "x"}};

  static final String[][] DATA = {{"hlavička", "h2"}, {"r1", "1", "x"}, {null}, {"r2", "a<b"}};

  static Date date(String ddMMyyyy) {
    try {
      return new SimpleDateFormat("dd.MM.yyyy").parse(ddMMyyyy);
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** The popis sheet from the given rows, then the data sheet, if a name is given. */
  static File xls(File file, Object[][] popis, String sheetName, String[][] rows) throws Exception {
    WritableWorkbook w = Workbook.createWorkbook(file);
    WritableSheet p = w.createSheet("popis", 0);
    for (int i = 0; i < popis.length; i++) {
      p.addCell(new Label(0, i, (String) popis[i][0]));
      Object v = popis[i][1];
      p.addCell(v instanceof Date ? new DateTime(1, i, (Date) v) : new Label(1, i, (String) v));
    }
    if (sheetName != null) {
      WritableSheet s = w.createSheet(sheetName, 1);
      for (int i = 0; i < rows.length; i++)
        for (int j = 0; j < rows[i].length; j++)
          if (rows[i][j] != null) s.addCell(new Label(j, i, rows[i][j]));
    }
    w.write();
    w.close();
    return file;
  }

  static File text(File file, String content) throws Exception {
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(content);
    out.close();
    return file;
  }
}
