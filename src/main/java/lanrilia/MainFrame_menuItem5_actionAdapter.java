package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menuItem5 selections to the matching MainFrame handler method.
 */
class MainFrame_menuItem5_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_menuItem5_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem5_actionPerformed(e);
  }
}
