package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards miOtevrit selections to the matching MainFrame handler method.
 */
class MainFrame_miOtevrit_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_miOtevrit_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miOtevrit_actionPerformed(e);
  }
}
