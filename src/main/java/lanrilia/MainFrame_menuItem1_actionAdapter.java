package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menuItem1 selections to the matching MainFrame handler method.
 */
class MainFrame_menuItem1_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_menuItem1_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem1_actionPerformed(e);
  }
}
