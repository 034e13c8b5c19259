package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards miNacist selections to the matching MainFrame handler method.
 */
class MainFrame_miNacist_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_miNacist_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miNacist_actionPerformed(e);
  }
}
