package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards miNovy selections to the matching MainFrame handler method.
 */
class MainFrame_miNovy_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_miNovy_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miNovy_actionPerformed(e);
  }
}
