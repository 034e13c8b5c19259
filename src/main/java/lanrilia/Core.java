/*
 * Starts the application and holds state it shares. main parses the command-line flags and, when
 * an input file is given, runs a load-and-save through MainFrame; otherwise it builds the GUI on
 * the Swing event thread. The constructor first restores a serialized configuration map from the
 * working directory, then sets commons-logging and JSSE system properties before obtaining its
 * Log. Each MainFrame is created with this Core, which gives it the configuration accessors. The
 * class also keeps XML element names, HTTP request paths, HTML-matching regular expressions and
 * two static string helpers.
 */
package lanrilia;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Core {

	/**
	 * nastavit na true, aby při startu používala aplikace preferovanou velikost
	 * okna
	 */
	boolean packFrame = false;

	public static final String SHEET_VYSKYT_POPIS = "popis";

	/**
	 * These are fixed pieces that open and close a generated XML document: the declaration, the
	 * root start tag with its namespace and schema location, and the root end tag.
	 */
	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	public static final String XML_FOOTER = "";
	public static final String TAG_VYDANI_OPENING = "<VYDANI xmlns=\"http://www.ewi.vydani\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.ewi.vydani vydani.xsd\">";
	public static final String TAG_VYDANI_CLOSING = "</VYDANI>";
	/**
	 * These are bare element and attribute names without angle brackets, unlike the full root tags
	 * above.
	 */
	public static final String TAG_NAME_IDENTIFIKACE_ZPRAVY = "IDENTIFIKACE-ZPRAVY";
	public static final String TAG_NAME_NAZEV_DOKUMENTU = "NAZEV-DOKUMENTU";
	public static final String TAG_NAME_METODIKA = "METODIKA";
	public static final String TAG_NAME_FUNKCE_ZPRAVY = "FUNKCE-ZPRAVY";
	public static final String TAG_NAME_DATUM = "DATUM";
	public static final String TAG_NAME_IDENTIFIKACE_VYKAZU = "IDENTIFIKACE-VYKAZU";
	public static final String TAG_NAME_DATOVY_SOUBOR = "DATOVY-SOUBOR";
	public static final String TAG_NAME_VYSKYT = "VYSKYT";
	public static final String TAG_NAME_SUBJEKT = "SUBJEKT";
	public static final String TAG_NAME_ROZSAH_SUBJEKTU = "ROZSAH-SUBJEKTU";
	public static final String TAG_NAME_STAV_KE_DNI = "STAV-KE-DNI";
	public static final String TAG_NAME_DATA = "DATA";
	public static final String TAG_NAME_DATOVA_OBLAST = "DATOVA-OBLAST";
	public static final String TAG_NAME_RADEK = "RADEK";
	public static final String TAG_NAME_SLOUPEC = "SLOUPEC";
	public static final String ATTRIBUTE_NAME_KOD = "KOD";
	public static final String ATTRIBUTE_NAME_PORADI = "PORADI";
	/**
	 * These element values contain non-ASCII letters, so they stay valid only if the output really
	 * uses the UTF-8 encoding the header declares.
	 */
	public static final String TAG_VALUE_NAZEV_DOKUMENTU_PRIPRAVENE_VYDANI = "Připravené-vydání-výskytu-výkazu";
	public static final String TAG_VALUE_FUNKCE_ZPRAVY_OSTRA = "Ostrá";
	public static final String TAG_VALUE_FUNKCE_ZPRAVY_TESTOVACI = "Testovací";

	/**
	 * These are the server connection settings and request paths relative to that host.
	 * SDNS_URL_VYSKYT_NEXT_PAGE ends with '=' so that a page number can follow it directly.
	 */
	public static final String SDNS_HOST = "wsi.cnb.cz";
	public static final int SDNS_PORT = 443;
	public static final String SDNS_PROTOCOL = "https";
	public static final String SDNS_URL_LOGIN = "/ewi/gui/cnb/jsp/PrPrUnPwd.jsp?APPL=isl";
	public static final String SDNS_URL_LOGIN_POST = "/ewi/PrDnLg?APPL=isl&LANGUAGE=cs&COUNTRY=CZ";
	public static final String SDNS_URL_UPLOAD = "/ewi/gui/cnb/jsp/DzVyOd.jsp?APPL=isl";
	public static final String SDNS_URL_UPLOAD_POST = "/ewi/DzVyPrj?APPL=isl";
	public static final String SDNS_URL_VYSKYT = "/ewi/VyLi?APPL=isl";
	public static final String SDNS_URL_VYSKYT_NEXT_PAGE = "/ewi/VyLi?QUERY_VDS_PAGE=";
	/**
	 * Matches the block between the page's start and end comments. Group 1 captures the inner
	 * table's content greedily, so it runs to the last closing marker the match can reach.
	 */
	public static final String SDNS_PARSE_VYSKYT_TABLE = "<!--\\s+Zacatek\\s+obsahu\\s+bloku\\s+-->\\s*<table\\s+width=\"100%\"\\s+border=\"0\"\\s+cellpadding=\"0\"\\s+cellspacing=\"0\">\\s*<tr>\\s*" // vnejsi tabulka bloku
			+ "<td width=\"100%\"\\s+bgcolor=\"whitesmoke\">\\s+"
			+ "<table\\s+width=\"100%\"\\s+border=\"0\"\\s+cellpadding=\"2\"\\s+cellspacing=\"0\">\\s*" // vnitrni tabulka s vyskyty
			+ "(.*)\\s*" // vlastni obsah tabulky
			+ "</table>\\s*"
			+ "</td>\\s*</tr>\\s*</table>\\s*"
			+ "<!--\\s+Konec\\s+obsahu\\s+bloku\\s+-->";
	/**
	 * Group 1 captures the total from the 'Strana current/total' caption; the current page number
	 * is matched but not captured.
	 */
	public static final String SDNS_PARSE_VYSKYT_PAGE_COUNT = "<td\\s+bgcolor=\"gainsboro\"\\s+align=\"left\"\\s+valign=\"bottom\"\\s+nowrap\\s+colspan=\"11\">\\s*"
			+ "<font\\s+face=\"Verdana,Arial,Helvetica,sans-serif\"\\s+color=\"navy\"\\s+size=\"1\">\\s*"
			+ "<b>&nbsp;&nbsp;Strana \\d+/(\\d+)&nbsp;&nbsp;&nbsp;"; // pocet stran
	/**
	 * Matches one listing row. Groups 1 to 3 capture the two numeric IDs and the dotted date from
	 * the row's link. Group 4 is the block repeated four times, and it keeps only its last
	 * repetition. The @...@ tokens are not regex syntax, so left as they are they match only that
	 * literal text.
	 */
	public static final String SDNS_PARSE_VYSKYT_ROW = "<tr>\\s*"
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\">\\s*"
			/* odkaz na vyskyt (ID datoveho souboru, datum, ID vyskytu) */
			+ "<a\\s+href=\"javascript:document.location.href=getUrl\\('/ewi/VyLi\\?CONTEXT_DS_IID=(\\d+)&CONTEXT_CASBOD=(\\d+\\.\\d+\\.\\d+)&CONTEXT_VDS_IID=(\\d+)\\#\\w+'\\);void\\(0\\)\"><img\\s+src=\"/ewi/gui/cnb/images/sel.gif\"\\s+alt=\"Vybrat\"\\s+border=\"0\"></a></td>\\s*"
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"\\s+nowrap>\\s*"
			+ "<table\\s+cellspacing=0\\s+cellpadding=0>\\s*<tr>\\s+"
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\">\\s*"
			+ "\\s*<font\\s+face=\"[^\"]*\"\\s+color=\"\\w+\"\\s+size=\"2\">@DAT_SOUB@</font></td>\\s*</tr></table></td>\\s+" // datovy soubor
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"\\s+nowrap>\\s*"
			+ "<table\\s+cellspacing=0\\s+cellpadding=0>\\s*<tr>\\s+"
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\">\\s*"
			+ "<font\\s+face=\"[^\"]*\"\\s+color=\"\\w+\"\\s+size=\"2\">@SUBJEKT@</font></td>\\s*</tr></table></td>\\s*" // subjekt
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"\\s+nowrap>"
			+ "<table\\s+cellspacing=0\\s+cellpadding=0><tr>\\s*"
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"\\w+\"\\s+valign=\"top\"><font\\s+face=\"[^\"]*\"\\s+color=\"\\w+\"\\s+size=\"2\">@ROZSAH@</font></td>\\s*" // rozsah subjektu
			+ "</tr></table></td>\\s*"
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"\\s+nowrap><table\\s+cellspacing=0\\s+cellpadding=0>\\s*"
			+ "<tr>\\s*<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\">"
			+ "<font\\s+face=\"[^\"]*\"\\s+color=\"\\w+\"\\s+size=\"2\">@STAV_KE_DNI@</font></td>\\s*</tr></table></td>" // stav ke dni
			+ "(\\s*<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"\\s+nowrap><table\\s+cellspacing=0\\s+cellpadding=0>\\s*"
			+ "<tr>\\s*<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"><font\\s+face=\"[^\"]*\"\\s+color=\"\\w+\"\\s+size=\"2\">[^<>]*</font></td>\\s*</tr></table></td>"
			+ "){4}" // ctyri nezajimave sloupce
			+ "\\s*" + "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"\\s+nowrap><table\\s+cellspacing=0\\s+cellpadding=0>\\s*"
			+ "<tr>\\s*<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"><font\\s+face=\"[^\"]*\"\\s+color=\"\\w+\"\\s+size=\"2\">@TEST@</font></td>\\s*</tr></table></td>\\s*" // sloupec TEST
			+ "<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"\\s+nowrap><table\\s+cellspacing=0\\s+cellpadding=0>\\s*"
			+ "<tr>\\s*<td\\s+bgcolor=\"\\w+\"\\s+align=\"left\"\\s+valign=\"top\"><font\\s+face=\"[^\"]*\"\\s+color=\"\\w+\"\\s+size=\"2\">[^<>]*</font></td>\\s*</tr></table></td>\\s*" // posledni sloupec
			+ "</tr>";

	/**
	 * Group 1 captures the value of the hidden input named ipars, which may be empty.
	 */
	public static final String SDNS_PARSE_VYSKYT_TABLE_IPARS = "<input\\s+type=\"hidden\"\\s+name=\"ipars\"\\s+value=\"([^\"]*)\">";
	/**
	 * Matches the upload result block. Group 1 captures the bold heading and group 2 the text in
	 * the second table row; the reluctant (.*?) stops at the first closing font tag after it.
	 */
	public static final String SDNS_PARSE_UPLOAD_RESPONSE = "\\s*" +
			// titulek bloku
			"<!--\\s+Zacatek\\s+titulku\\s+bloku\\s+-->\\s*" + "<table[^>]*>\\s*" + "<tr\\s*>\\s*" + "<td[^>]*>[^<>]*</td>\\s*" + "<td[^>]*><font[^>]*>\\s*" + "<b>([^<>]*)</b>\\s*" // nadpis odpovedi
			+ "</font>\\s*</td>\\s*"
			+ "<td[^<>]*>[^<>]*</td>\\s*" + "</tr>\\s*" + "</table>\\s*" + "<!--\\s+Konec\\s+titulku\\s+bloku\\s+-->\\s*" + "<!--\\s+Zacatek\\s+obsahu\\s+bloku\\s+-->\\s*" + "<table[^<>]*>\\s*" + "<tr>\\s*" + "<td[^<>]*>\\s*" + "<table[^<>]*>\\s*" + "<tr>\\s*" + "<td[^<>]*>\\s*" + "</td>\\s*" + "<td[^<>]*><font[^<>]*>[^<>]*</font>\\s*" + "</td>\\s*" + "<td[^<>]*>\\s*" + "</td>\\s*" + "</tr>\\s*" +
			// radek s textem odpovedi
			"<tr>\\s*" + "<td[^<>]*>[^<>]*</td>\\s*" + "<td[^<>]*>\\s*" + "<font[^<>]*>(.*?)</font>\\s*" + "</td>\\s*" + "<td[^<>]*>[^<>]*</td>\\s*" + "</tr>\\s*" +
			"<tr>\\s*" + "<td[^<>]*></td>\\s*" + "<td[^<>]*>\\s*" + "<font[^<>]*>[^<>]*</font>\\s*" + "</td>\\s*" + "<td[^<>]*></td>\\s*" + "</tr>\\s*"
			+ "</table>\\s*" + "</td>\\s*" + "</tr>\\s*" + "</table>\\s*" + "<!--\\s+Konec\\s+obsahu\\s+bloku\\s+-->\\s*";
	public static final String SDNS_PARSE_UPLOAD_OK = "Potvrzení";
	public static final String SDNS_PARSE_UPLOAD_OK_2 = "Připravené vydání bylo úspěšně uloženo.";
	public static final String SDNS_PARSE_UPLOAD_ERROR = "Chyba";

	/**
	 * Because the path is relative, the file is read and written in the process's working
	 * directory.
	 */
	public static final String CONFIG_FILE_PATH = "lanrilia.conf";
	private Log log;
	/**
	 * The map starts empty and is replaced as a whole by loadConfig. Its values must be
	 * Serializable for saveConfig to write them.
	 */
	private HashMap<String, Object> configuration = new HashMap<String, Object>();

	/**
	 * Any failure, including a missing file on first start, only prints a stack trace and keeps
	 * the current map. The raw cast accepts whatever was stored, and a ClassCastException from
	 * another type is caught here too.
	 */
	public void loadConfig() {
		try (ObjectInputStream configFile = new ObjectInputStream(new FileInputStream(CONFIG_FILE_PATH))) {
			configuration = (HashMap) configFile.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opening the stream truncates the file first, so if writeObject then fails, for example on a
	 * value that is not Serializable, the error is only printed and the file is left cut short.
	 */
	public void saveConfig() {
		try (ObjectOutputStream configFile = new ObjectOutputStream(new FileOutputStream(CONFIG_FILE_PATH))) {
			configFile.writeObject(configuration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both for a missing key and for a key stored with null. setConfig changes only
	 * memory until saveConfig runs.
	 */
	public Object getConfig(String key) {
		return configuration.get(key);
	}

	public void setConfig(String key, Object value) {
		configuration.put(key, value);
	}

	/**
	 * The size is clamped to the screen before centering so the offset is never negative; a
	 * 2000x600 frame on a 1920x1080 screen goes to (0, 240). getSize returns a copy, so the clamp
	 * affects only the position and not the frame's own size.
	 */
	public void showGui() {
		MainFrame frame = new MainFrame(this);
		// Validate frames that have preset sizes
		// Pack frames that have useful preferred size info, e.g. from their
		// layout
		if (packFrame) {
			frame.pack();
		} else {
			frame.validate();
		}
		// Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}

	/**
	 * setVisible is never called here. The file named by -i goes through a MainFrame, and the
	 * saved message prints only when saveXMLFile returns true.
	 */
	public void runCmdLineVersion(JSAPResult config) {
		MainFrame mf = new MainFrame(this);
		mf.loadExcelFile(config.getString("infile"));
		System.out.println();
		System.out.println("Načten soubor: " + config.getString("infile"));
		if (mf.saveXMLFile(config.getString("outfile")))
			System.out.println("Uložen soubor: " + config.getString("outfile"));
	}

	/* Construct the application */
	public Core(JSAPResult config) {
		
		// A null config, or one with no debug value, leaves every level set below at error.
		loadConfig();
		String debug = "error";
		if (config != null) {
			if (config.getString("debug") != null)
				debug = config.getString("debug");
		}
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
		System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");

		// At trace the full wire log is enabled; at any other level only the header part of the
		// wire log gets that level.
		if (debug.equalsIgnoreCase("trace"))
			System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", debug);
		else
			System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire.header", debug);
		System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", debug);
		System.setProperty("org.apache.commons.logging.simplelog.log.lanrilia", debug);
		System.setProperty("org.apache.commons.logging.simplelog.log.lanrilia.Core", debug);
		System.setProperty("org.apache.commons.logging.simplelog.log.lanrilia.MainFrame", debug);
		// The Log is taken only now, so that commons-logging picks SimpleLog with these levels.
		log = LogFactory.getLog(Core.class);

		// JSSE reads these when it builds its default SSL context, so they must be set before the
		// first HTTPS connection. The trust store file is resolved against the working directory.
		System.setProperty("javax.net.ssl.trustStore", "cnb-cacert");
		System.setProperty("javax.net.ssl.trustStorePassword", "change-it");
		log.debug("Locale: " + Locale.getDefault().getDisplayName());
	}

	/**
	 * All three flags are optional, and for debug the later setDefault call wins, so it defaults
	 * to error. A registration error only prints a message. A parse failure prints usage and help
	 * and exits with status 1, so callers only receive a successful result.
	 */
	public static JSAPResult parseArgs(String[] args) {
		JSAP jsap = new JSAP();

		FlaggedOption opt1 = new FlaggedOption("infile").setStringParser(JSAP.STRING_PARSER).setDefault(JSAP.NO_DEFAULT).setRequired(false).setShortFlag('i').setLongFlag("infile");

		FlaggedOption opt2 = new FlaggedOption("outfile").setStringParser(JSAP.STRING_PARSER).setDefault(JSAP.NO_DEFAULT).setRequired(false).setShortFlag('o').setLongFlag("outfile");

		FlaggedOption opt3 = new FlaggedOption("debug").setStringParser(JSAP.STRING_PARSER).setDefault(JSAP.NO_DEFAULT).setRequired(false).setShortFlag('d').setLongFlag("debug")
				.setDefault("error");
		opt3.setHelp("nastavení úrovně podrobnosti chybových/ladících hlášení (trace, debug, info, warn, error, fatal)");

		try {
			jsap.registerParameter(opt1);
			jsap.registerParameter(opt2);
			jsap.registerParameter(opt3);
		} catch (JSAPException ex) {
			System.out.println();
			System.out.println("Došlo k interní chybě programu.");
		}

		JSAPResult config = jsap.parse(args);

		if (!config.success()) {
			System.out.println();
			System.out.println("Použití: java -jar LanriLia.jar");
			System.out.println("                " + jsap.getUsage());
			System.out.println();
			System.out.println(jsap.getHelp());
			System.exit(1);

		}
		return config;
	}

	/* Main method */
	public static void main(String[] args) {

		JSAPResult config = parseArgs(args);
		// A non-blank -i selects the batch run. With no -i, or one holding only spaces, the GUI
		// starts on the event thread, trying the system look and feel first and keeping the
		// default if that fails.
		if ((config.getString("infile") != null) && !(config.getString("infile").trim().equals(""))) {
			Core core = new Core(config);
			core.runCmdLineVersion(config);
		} else {
			final Core core = new Core(config);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Set System L&F
					try {
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					core.showGui();
				}
			});
		}

		LogFactory.releaseAll();
	}

	/** Escape a string for XML **/
	public static String escapeXML(String s) {

		// null gives an empty string. All five predefined XML entities are replaced, so the result
		// fits text and quoted attributes. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		StringBuffer result = new StringBuffer();
		int len = (s != null ? s.length() : 0);
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '&':
				result.append("&amp;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\'':
				result.append("&apos;");
				break;
			default:
				result.append(ch);
			}
		}
		return result.toString();

	}

	/** odstrani priponu ze jména souboru **/
	public static String stripExtension(String s) {
		// Only a dot with text on both sides counts: 'data.xls' gives 'data' and 'a.b.c' gives
		// 'a.b', while '.conf' and 'data.' are returned unchanged. A null argument throws
		// NullPointerException.
		int i = s.lastIndexOf('.');
		if ((i > 0) && (i < (s.length() - 1))) {
			return s.substring(0, i);
		}
		return s;
	}
}
