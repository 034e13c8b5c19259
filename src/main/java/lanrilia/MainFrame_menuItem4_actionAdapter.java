package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menuItem4 selections to the matching MainFrame handler method.
 */
class MainFrame_menuItem4_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_menuItem4_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.menuItem4_actionPerformed(e);
  }
}
