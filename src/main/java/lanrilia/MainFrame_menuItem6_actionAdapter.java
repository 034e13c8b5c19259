package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menuItem6 selections to the matching MainFrame handler method.
 */
class MainFrame_menuItem6_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_menuItem6_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem6_actionPerformed(e);
  }
}
