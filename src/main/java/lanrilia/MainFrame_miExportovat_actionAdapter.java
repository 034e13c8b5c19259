package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards miExportovat selections to the matching MainFrame handler method.
 */
class MainFrame_miExportovat_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_miExportovat_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miExportovat_actionPerformed(e);
  }
}
