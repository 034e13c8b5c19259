package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards miOdstranit selections to the matching MainFrame handler method.
 */
class MainFrame_miOdstranit_actionAdapter implements ActionListener  {
  private MainFrame adaptee;
  MainFrame_miOdstranit_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miOdstranit_actionPerformed(e);
  }
}
