package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menuItem7 selections to the matching MainFrame handler method.
 */
class MainFrame_menuItem7_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_menuItem7_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem7_actionPerformed(e);
  }
}
