package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menuItem2 selections to the matching MainFrame handler method.
 */
class MainFrame_menuItem2_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_menuItem2_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem2_actionPerformed(e);
  }
}
