package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menuItem3 selections to the matching MainFrame handler method.
 */
class MainFrame_menuItem3_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_menuItem3_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem3_actionPerformed(e);
  }
}
