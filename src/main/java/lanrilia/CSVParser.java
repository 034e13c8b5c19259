/*
 * Splits delimited text into rows of string fields. parseCSV reads a file line by line and passes
 * each line to parseRow, a per-character state machine that handles quoted fields and doubled
 * quotes inside quotes. The delimiter and quote characters set in the constructor are the only
 * state shared between calls. Bad quoting is reported as an IOException that names the field by
 * its 1-based position.
 */
package lanrilia;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class CSVParser {
	
	/**
	 * The parseRow states are: before a field's content, collecting content, whitespace after a
	 * closing quote, and just after a quote seen inside a quoted field.
	 */
	private static final int ST_START = 1;
	private static final int ST_COLLECT = 2;
	private static final int ST_TAILSPACE = 3;
	private static final int ST_END_QUOTE = 4;
	
	private char delimiter = ';';
	private char quote = '"';
	
	public CSVParser(char delimiter, char quote) {
		this.delimiter = delimiter;
		this.quote = quote;
	}
	
	/**
	 * With trim, textLength marks the end of the last non-whitespace character, and each field is
	 * cut to buf.substring(0, textLength), so ' ab  ;' yields 'ab'. An empty line gives an empty
	 * list, and a trailing delimiter adds no empty last field, so 'a;' gives one field.
	 */
	private ArrayList<String> parseRow(String input, boolean trim) throws IOException {
		
		boolean inquotes = false;
		char ch = '\0';
		StringBuffer buf = new StringBuffer();
		int state = ST_START;
		int elementIndex = 0;
		int textLength = 0;
		ArrayList<String> row = new ArrayList<String>();
		
		//postupne prochazime znaky radku; element se ulozi po nalezeni oddelovace, posledni na konci radku
		for (int i = 0; i < input.length(); ++i) {
			ch = input.charAt(i);
			switch (state) {
			case ST_START:
				if (Character.isWhitespace(ch)) {
					if (!trim) {
						buf.append(ch);
						textLength++;
					}
					break;
				}
				// An opening quote discards any leading whitespace kept while not trimming.
				if (ch == quote) {
					textLength = 0;
					buf = new StringBuffer();
					state = ST_COLLECT;
					inquotes = true;
					break;
				}
				state = ST_COLLECT;
				// zamerne bez break, znak se zpracuje ve stavu ST_COLLECT
			case ST_COLLECT:
				if (inquotes) {
					// A quote inside quotes either closes the field or, when another quote follows
					// at once, becomes one literal quote in ST_END_QUOTE.
					if (ch == quote) {
						state = ST_END_QUOTE;
						break;
					}
				} else {
					if (ch == delimiter) {
						row.add(buf.substring(0, textLength));
						textLength = 0;
						elementIndex++;
						buf = new StringBuffer();
						state = ST_START;
						inquotes = false;
						break;
					}
					if (ch == quote) {
						throw new IOException("Nečekaná uvozovka v elementu " + (elementIndex+1));
					}
				}
				buf.append(ch);
				if (!trim || !Character.isWhitespace(ch))
					textLength = buf.length();
				break;
			case ST_TAILSPACE:
			case ST_END_QUOTE:
				if (ch == delimiter) {
					row.add(buf.substring(0, textLength));
					textLength = 0;
					elementIndex++;
					buf = new StringBuffer();
					state = ST_START;
					inquotes = false;
					break;
				}
				// Once whitespace has followed the closing quote, a further quote is no longer an
				// escape, and it throws like any other character that is not the delimiter.
				if (ch == quote && state != ST_TAILSPACE) {
					buf.append(quote);
					textLength = buf.length();
					state = ST_COLLECT;
					break;
				}
				if (Character.isWhitespace(ch)) {
					state = ST_TAILSPACE;
					break;
				}
				throw new IOException("Chybná závírací uvozovka v elementu " + (elementIndex+1));
			default:
				break;
			}
		}
		if (state == ST_COLLECT && inquotes)
			throw new IOException("Chybí závírací uvozovka v elementu " + (elementIndex+1));
		if (state != ST_START)
			row.add(buf.substring(0, textLength));
		
		return row;
	}
	
	
	/**
	 * Each line read is one row, so a quoted field cannot span lines: a quote still open at the end
	 * of a line is an error. Fields are always trimmed.
	 */
	public ArrayList<ArrayList<String>> parseCSV(String filename) throws FileNotFoundException, IOException {
		BufferedReader br = new BufferedReader(new FileReader(filename));
		
		ArrayList<ArrayList<String>> table = new ArrayList<ArrayList<String>>();
		
		try {
			String line = br.readLine();
			while (line != null) {
				table.add(parseRow(line, true));
				line = br.readLine();
			}
		} finally {
			// Closing in finally releases the file even when a row fails to parse; the exception
			// propagates, and no partial table is returned.
			br.close();
		}
		
		return table;
	}
}
