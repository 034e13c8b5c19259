/*
 * A Swing form panel that holds the descriptive header of a document: the methodology, whether the
 * message is a test or a live one, the date, the data file, the subject and its range, and the
 * as-of date. The widgets themselves store these values, so each getter reads the current widget
 * state and each setter writes straight into a widget. Beside the form, the panel keeps the
 * document name and a per-sheet map of PageConfig objects. Each entry in that map is filled on
 * first request from a default template.
 */
package lanrilia;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.toedter.calendar.JDateChooser;

import java.util.Date;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PopisSheet extends JPanel {
	XYLayout xYLayout1 = new XYLayout();
	JLabel jLabel1 = new JLabel();
	JTextField jtfMetodika = new JTextField();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JTextField jtfDatovySoubor = new JTextField();
	JTextField jtfSubjekt = new JTextField();
	JTextField jtfRozsahSubjektu = new JTextField();
	JDateChooser jdcDatum = new JDateChooser();
	JDateChooser jdcStavKeDni = new JDateChooser();
	/**
	 * Sheet name to its PageConfig. Entries come from setPageConfig or are created lazily by
	 * getPageConfig.
	 */
	HashMap<String,PageConfig> pageConfig = new HashMap<String, PageConfig>();
	/**
	 * Template for sheets with no stored entry. Replacing it with setDefaultPageConfig only
	 * affects sheet names that have not been requested yet.
	 */
	private PageConfig defaultPageConfig = new PageConfig("unknown", 0, 0, 0, 0);
	ButtonGroup bgFunkceZpravy = new ButtonGroup();
	JRadioButton jrbFunkceTestovaci = new JRadioButton();
	JRadioButton jrbFunkceOstra = new JRadioButton();
	
	/**
	 * Not shown on the panel; it is only held here for getNazevDokumentu.
	 */
	String nazevDokumentu = Core.TAG_VALUE_NAZEV_DOKUMENTU_PRIPRAVENE_VYDANI;
	
	// konstruktor, počáteční datum je nastaveno na aktuální den
	public PopisSheet() {
		// Set before jbInit, so a new sheet opens dated today. If jbInit throws, the exception is
		// only printed and the panel may be partly laid out.
		jdcDatum.setDate(new Date());
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// getter/setter pro defaultní konfiguraci stránek
	public PageConfig getDefaultPageConfig() {
		return defaultPageConfig;
	}

	public void setDefaultPageConfig(PageConfig defaultPageConfig) {
		this.defaultPageConfig = defaultPageConfig;
	}
	
	// getter/setter pro metodiku dokumentu
	public void setMetodika(String metodika) {
		jtfMetodika.setText(metodika);
	}
	
	public String getMetodika() {
		return jtfMetodika.getText();
	}
	
	// getter/setter pro konfiguraci jednotlivé stránky
	public void setPageConfig(String sheetName, PageConfig sheetConfig) {
		pageConfig.put(sheetName, sheetConfig);
	}
	
	public PageConfig getPageConfig(String sheetName) {
		// pokud nemáme uloženou konfiguraci, přejmeme ji z defaultní a uložíme
		PageConfig config = pageConfig.get(sheetName);
		if (config == null) {
			// The first request for a name creates its entry, so later calls return the same
			// object and changes made to it are kept. For example, getPageConfig("A") twice yields
			// one stored config named "A".
			config = defaultPageConfig.clone();
			config.setName(sheetName);
			pageConfig.put(sheetName, config);
		}
		return config;
	}
	
	// getter/setter pro název dokumentu
	public void setNazevDokumentu(String nazevDokumentu) {
		this.nazevDokumentu = nazevDokumentu;
	}
	
	public String getNazevDokumentu() {
		return nazevDokumentu;
	}

	// getter/setter pro funkci zprávy
	public void setFunkceZpravy(String string) {
		// Case is ignored only for the two literal spellings; the Core constant must match
		// exactly. Any other text, for example "test", selects the test button. A null argument
		// throws NullPointerException.
		if (string.equalsIgnoreCase("ostra") || string.equalsIgnoreCase("ostrá") || string.equals(Core.TAG_VALUE_FUNKCE_ZPRAVY_OSTRA)) {
			jrbFunkceOstra.setSelected(true);
		} else {
			jrbFunkceTestovaci.setSelected(true);
		}
	}
	
	public String getFunkceZpravy() {
		if (jrbFunkceOstra.isSelected()) {
			return Core.TAG_VALUE_FUNKCE_ZPRAVY_OSTRA;
		} else {
			return Core.TAG_VALUE_FUNKCE_ZPRAVY_TESTOVACI;
		}
	}
	
	public boolean isFunkceZpravyTestovaci() {
		// True whenever the live button is not selected, which includes the initial state set in
		// jbInit.
		return !(jrbFunkceOstra.isSelected());
	}
	
	// getter/setter pro datum zprávy
	public void setDatum(Date datum) {
		jdcDatum.setDate(datum);
	}
	
	public Date getDatum() {
		return jdcDatum.getDate();
	}

	// getter/setter pro datový soubor
	public void setDatovySoubor(String datovySoubor) {
		jtfDatovySoubor.setText(datovySoubor);
	}
	
	public String getDatovySoubor() {
		return jtfDatovySoubor.getText();
	}

	public String getDatovySouborBezVerze() {
		// Cuts the text at its first dot, so "abc.1.2" gives "abc". If the text has no dot,
		// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		return jtfDatovySoubor.getText().substring(0, jtfDatovySoubor.getText().indexOf("."));
	}

	// getter/setter pro popis subjektu
	public void setSubjekt(String subjekt) {
		jtfSubjekt.setText(subjekt);
	}
	
	public String getSubjekt() {
		return jtfSubjekt.getText();
	}
	
	public void setRozsahSubjektu(String rozsahSubjektu) {
		jtfRozsahSubjektu.setText(rozsahSubjektu);
	}
	
	public String getRozsahSubjektu() {
		return jtfRozsahSubjektu.getText();
	}

	public void setStavKeDni(Date date) {
		jdcStavKeDni.setDate(date);		
	}
	
	public Date getStavKeDni() {
		return jdcStavKeDni.getDate();		
	}
	
	private void jbInit() throws Exception {
		this.setLayout(xYLayout1);
		jLabel1.setText("Metodika");
		jtfMetodika.setText("");
		jLabel2.setText("Funkce zprávy");
		jLabel4.setText("Datum");
		jLabel5.setText("Datový soubor");
		jLabel6.setText("Subjekt");
		jLabel7.setText("Rozsah subjektu");
		jLabel8.setText("Stav ke dni");
		jtfDatovySoubor.setText("");
		jtfSubjekt.setText("");
		jtfRozsahSubjektu.setText("");
		
		// Test is the default, so getFunkceZpravy returns the test constant until the user or
		// setFunkceZpravy picks live.
		jrbFunkceTestovaci.setSelected(true);
		jrbFunkceTestovaci.setText("Testovací");
		jrbFunkceOstra.setText("Ostrá");
		
		// umístění
		this.add(jLabel1, new XYConstraints(23, 36, -1, -1));
		this.add(jLabel8, new XYConstraints(23, 255, -1, -1));
		this.add(jLabel4, new XYConstraints(23, 122, -1, -1));
		// Constraints are x, y, width and height in pixels, and -1 leaves that size to the
		// component. Labels sit at x 23 and their fields at x 137, with rows about 33 px apart.
		this.add(jLabel5, new XYConstraints(23, 155, -1, 15));
		this.add(jLabel6, new XYConstraints(23, 189, -1, 15));
		this.add(jLabel7, new XYConstraints(23, 222, -1, 15));
		this.add(jtfDatovySoubor, new XYConstraints(137, 152, 134, 20));
		this.add(jtfSubjekt, new XYConstraints(137, 184, 134, 20));
		this.add(jtfRozsahSubjektu, new XYConstraints(137, 217, 134, 20));
		this.add(jdcDatum, new XYConstraints(137, 120, 134, 20));
		this.add(jdcStavKeDni, new XYConstraints(137, 249, 134, 20));
		this.add(jtfMetodika, new XYConstraints(137, 34, 190, 20));
		this.add(jLabel2, new XYConstraints(23, 64, -1, -1));
		this.add(jrbFunkceOstra, new XYConstraints(137, 80, -1, -1));
		this.add(jrbFunkceTestovaci, new XYConstraints(137, 60, -1, -1));
				
		// seskupení funkce zprávy
		bgFunkceZpravy.add(jrbFunkceOstra);
		// The group makes the two buttons mutually exclusive, so getFunkceZpravy only has to test
		// one of them.
		bgFunkceZpravy.add(jrbFunkceTestovaci);
	}

}
