package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards miKonec selections to the matching MainFrame handler method.
 */
class MainFrame_miKonec_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_miKonec_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miKonec_actionPerformed(e);
  }
}
