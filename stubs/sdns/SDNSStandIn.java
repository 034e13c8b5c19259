/*
 * Stand-in for the SDNS reporting web application, which can't be reached from here. It is not the
 * real server: it is written from what lanriLia's upload (MainFrame.SendXML) sends and from the
 * patterns that it reads, and does that work from its own data: one user, a file of occurrences
 * and a folder for the uploaded files. Start:
 *   java -cp target/LanriLia.jar sdns.SDNSStandIn PORT USER PASSWORD OCCURRENCES-FILE UPLOAD-FOLDER
 */
package sdns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SDNSStandIn implements HttpHandler {
  /** Rows of the occurrence list on one page. */
  static final int PAGE_SIZE = 5;
  static final String IPARS = "APPL=isl";
  private static final Charset UTF8 = Charset.forName("UTF-8");

  /** One line of the occurrences file. */
  static class Occurrence {
    String dataSetId, datePoint, id, dataFile, subject, scope, stateToDate;
    boolean test;
  }

  static class Session {
    boolean loggedIn;
    Occurrence selected;
  }

  private final String user, password;
  private final List<Occurrence> occurrences = new ArrayList<Occurrence>();
  private final File uploads;
  private final Map<String, Session> sessions = new HashMap<String, Session>();

  SDNSStandIn(String user, String password, File occurrencesFile, File uploads) throws IOException {
    this.user = user;
    this.password = password;
    this.uploads = uploads;
    for (String line : Files.readAllLines(occurrencesFile.toPath(), UTF8)) {
      if (line.trim().isEmpty() || line.startsWith("#")) continue;
      String[] f = line.split(";", -1);
      Occurrence o = new Occurrence();
      o.dataSetId = f[0].trim();
      o.datePoint = f[1].trim();
      o.id = f[2].trim();
      o.dataFile = f[3].trim();
      o.subject = f[4].trim();
      o.scope = f[5].trim();
      o.stateToDate = f[6].trim();
      o.test = Boolean.parseBoolean(f[7].trim());
      occurrences.add(o);
    }
  }

  /** Serves on the loopback address; port 0 takes a free one. */
  public static HttpServer start(int port, String user, String password, File occurrencesFile, File uploads) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", new SDNSStandIn(user, password, occurrencesFile, uploads));
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    if (args.length != 5) {
      System.out.println("Použití: java -cp LanriLia.jar sdns.SDNSStandIn PORT UŽIVATEL HESLO SOUBOR-VÝSKYTŮ SLOŽKA-NAHRÁVEK");
      System.exit(1);
    }
    HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]), new File(args[4]));
    System.out.println("SDNS stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/ewi/");
  }

  public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Map<String, String> query = params(ex.getRequestURI().getRawQuery(), "UTF-8");
    Session session = session(ex);
    String page;
    if (path.equals("/ewi/gui/cnb/jsp/PrPrUnPwd.jsp")) {
      page = "<form method=\"post\" action=\"/ewi/PrDnLg?APPL=isl\">Jméno <input name=\"user_name\"> Heslo <input type=\"password\" name=\"password\">"
          + "<input type=\"hidden\" name=\"provider_type\" value=\"un-pwd\"></form>";
    } else if (path.equals("/ewi/PrDnLg") && ex.getRequestMethod().equals("POST")) {
      // the client encodes the form in ISO-8859-1
      Map<String, String> form = params(new String(read(ex.getRequestBody()), "ISO-8859-1"), "ISO-8859-1");
      session.loggedIn = user.equals(form.get("user_name")) && password.equals(form.get("password"));
      page = session.loggedIn ? "Přihlášení proběhlo úspěšně." : "Chybné jméno nebo heslo.";
    } else if (path.equals("/ewi/VyLi")) {
      if (!session.loggedIn) {
        page = "Přihlaste se prosím.";
      } else {
        if (query.containsKey("CONTEXT_VDS_IID")) session.selected = find(query);
        page = list(query.containsKey("QUERY_VDS_PAGE") ? Integer.parseInt(query.get("QUERY_VDS_PAGE")) : 1);
      }
    } else if (path.equals("/ewi/DzVyPrj") && ex.getRequestMethod().equals("POST")) {
      page = upload(session, ex);
    } else {
      send(ex, 404, "Stránka nenalezena.");
      return;
    }
    send(ex, 200, page);
  }

  private Session session(HttpExchange ex) {
    String cookie = ex.getRequestHeaders().getFirst("Cookie");
    Matcher m = Pattern.compile("JSESSIONID=([\\w-]+)").matcher(cookie == null ? "" : cookie);
    if (m.find() && sessions.containsKey(m.group(1))) return sessions.get(m.group(1));
    String id = UUID.randomUUID().toString();
    Session s = new Session();
    sessions.put(id, s);
    ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
    return s;
  }

  private Occurrence find(Map<String, String> ids) {
    for (Occurrence o : occurrences)
      if (o.dataSetId.equals(ids.get("CONTEXT_DS_IID")) && o.datePoint.equals(ids.get("CONTEXT_CASBOD")) && o.id.equals(ids.get("CONTEXT_VDS_IID")))
        return o;
    return null;
  }

  private static final String CELL = "<td bgcolor=\"white\" align=\"left\" valign=\"top\" nowrap><table cellspacing=0 cellpadding=0><tr>\n"
      + "<td bgcolor=\"white\" align=\"left\" valign=\"top\"><font face=\"Verdana,Arial\" color=\"black\" size=\"2\">%s</font></td></tr></table></td>\n";

  /** The list block with page k of the occurrences, and the hidden ipars field for the next pages. */
  private String list(int k) {
    int pages = Math.max(1, (occurrences.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    StringBuilder html = new StringBuilder("<!-- Zacatek obsahu bloku -->\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n<tr>\n"
        + "<td width=\"100%\" bgcolor=\"whitesmoke\">\n<table width=\"100%\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">\n"
        + "<tr><td bgcolor=\"gainsboro\" align=\"left\" valign=\"bottom\" nowrap colspan=\"11\"><font face=\"Verdana,Arial,Helvetica,sans-serif\" color=\"navy\" size=\"1\">"
        + "<b>&nbsp;&nbsp;Strana " + k + "/" + pages + "&nbsp;&nbsp;&nbsp;</b></font></td></tr>\n");
    for (int i = (k - 1) * PAGE_SIZE; i >= 0 && i < Math.min(k * PAGE_SIZE, occurrences.size()); i++) {
      Occurrence o = occurrences.get(i);
      html.append("<tr>\n<td bgcolor=\"white\" align=\"left\" valign=\"top\"><a href=\"javascript:document.location.href=getUrl('/ewi/VyLi?CONTEXT_DS_IID=")
          .append(o.dataSetId).append("&CONTEXT_CASBOD=").append(o.datePoint).append("&CONTEXT_VDS_IID=").append(o.id)
          .append("#TOP_REC');void(0)\"><img src=\"/ewi/gui/cnb/images/sel.gif\" alt=\"Vybrat\" border=\"0\"></a></td>\n");
      for (String value : new String[] {o.dataFile, o.subject, o.scope, o.stateToDate, o.datePoint, o.id, o.dataSetId, "",
          o.test ? "Test" : "&nbsp;", ""})
        html.append(String.format(CELL, value));
      html.append("</tr>\n");
    }
    return html.append("</table>\n</td></tr></table>\n<!-- Konec obsahu bloku -->\n<form><input type=\"hidden\" name=\"ipars\" value=\"")
        .append(IPARS).append("\"></form>").toString();
  }

  /** Checks the uploaded file against the selected occurrence and keeps it; answers a response block. */
  private String upload(Session session, HttpExchange ex) throws IOException {
    if (!session.loggedIn) return block("Chyba", "Uživatel není přihlášen.");
    Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
    if (!b.find()) return block("Chyba", "Požadavek neobsahuje soubor.");
    Map<String, String> parts = new HashMap<String, String>();
    String fileName = "vydani.xml";
    for (String part : new String(read(ex.getRequestBody()), "ISO-8859-1").split(Pattern.quote("--" + b.group(1)))) {
      int headerEnd = part.indexOf("\r\n\r\n");
      Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
      if (headerEnd < 0 || !name.find() || name.start() > headerEnd) continue;
      parts.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2));
      if (name.group(3) != null) fileName = new File(name.group(3)).getName();
    }
    Occurrence o = session.selected;
    if (o == null || parts.get("sendfile_ipars") == null || find(params(parts.get("sendfile_ipars"), "UTF-8")) != o)
      return block("Chyba", "Soubor nepatří ke zvolenému výskytu.");
    byte[] xml = parts.containsKey("DATA_NAME") ? parts.get("DATA_NAME").getBytes("ISO-8859-1") : new byte[0];
    Document doc;
    try {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    } catch (Exception e) {
      return block("Chyba", "Soubor není platný XML dokument: " + escape(e.getMessage()));
    }
    String dataFile = text(doc, "DATOVY-SOUBOR");
    String stateToDate;
    try {
      stateToDate = new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("dd.MM.yyyy").parse(o.stateToDate));
    } catch (Exception e) {
      return block("Chyba", "Výskyt má chybné datum stavu ke dni.");
    }
    String[][] checks = {
      {"DATOVY-SOUBOR", dataFile.indexOf('.') < 0 ? dataFile : dataFile.substring(0, dataFile.indexOf('.')), o.dataFile},
      {"SUBJEKT", text(doc, "SUBJEKT"), o.subject},
      {"ROZSAH-SUBJEKTU", text(doc, "ROZSAH-SUBJEKTU"), o.scope},
      {"STAV-KE-DNI", text(doc, "STAV-KE-DNI"), stateToDate}};
    for (String[] c : checks)
      if (!c[1].equals(c[2]))
        return block("Chyba", "Hodnota " + c[0] + " (" + escape(c[1]) + ") neodpovídá zvolenému výskytu (" + escape(c[2]) + ").");
    Element data = (Element) doc.getElementsByTagName("DATA").item(0);
    if (data == null || data.getElementsByTagName("DATOVA-OBLAST").getLength() == 0)
      return block("Chyba", "Soubor neobsahuje žádnou datovou oblast.");
    uploads.mkdirs();
    OutputStream out = new FileOutputStream(new File(uploads, o.id + "_" + fileName));
    out.write(xml);
    out.close();
    return block("Potvrzení", "Připravené vydání bylo úspěšně uloženo.");
  }

  private static String text(Document doc, String tag) {
    Node node = doc.getElementsByTagName(tag).item(0);
    return node == null ? "" : node.getTextContent().trim();
  }

  /** A titled response block, as the upload answers. */
  private static String block(String title, String text) {
    return "<!-- Zacatek titulku bloku -->\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n<tr>\n"
        + "<td width=\"10\">&nbsp;</td><td><font face=\"Verdana\" color=\"navy\" size=\"2\"><b>" + title + "</b></font></td><td width=\"10\">&nbsp;</td></tr>\n"
        + "</table>\n<!-- Konec titulku bloku -->\n<!-- Zacatek obsahu bloku -->\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n"
        + "<tr>\n<td bgcolor=\"whitesmoke\">\n<table width=\"100%\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">\n"
        + "<tr>\n<td></td>\n<td><font size=\"1\">&nbsp;</font></td>\n<td></td>\n</tr>\n"
        + "<tr>\n<td>&nbsp;</td>\n<td><font face=\"Verdana\" size=\"2\">" + text + "</font></td>\n<td>&nbsp;</td>\n</tr>\n"
        + "<tr>\n<td></td>\n<td><font size=\"1\">&nbsp;</font></td>\n<td></td>\n</tr>\n"
        + "</table>\n</td>\n</tr>\n</table>\n<!-- Konec obsahu bloku -->\n";
  }

  private static String escape(String s) {
    return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static Map<String, String> params(String query, String charset) throws IOException {
    Map<String, String> map = new HashMap<String, String>();
    if (query != null)
      for (String pair : query.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
      }
    return map;
  }

  private static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
    return out.toByteArray();
  }

  private static void send(HttpExchange ex, int status, String body) throws IOException {
    byte[] bytes = ("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body>\n" + body + "\n</body></html>").getBytes(UTF8);
    ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
    ex.sendResponseHeaders(status, bytes.length);
    ex.getResponseBody().write(bytes);
    ex.close();
  }
}
