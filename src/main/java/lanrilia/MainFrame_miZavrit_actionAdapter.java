package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards miZavrit selections to the matching MainFrame handler method.
 */
class MainFrame_miZavrit_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_miZavrit_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miZavrit_actionPerformed(e);
  }
}
