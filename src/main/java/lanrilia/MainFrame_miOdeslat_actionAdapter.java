/*
 * Forwards action events from the miOdeslat menu item to MainFrame.miOdeslat_actionPerformed,
 * passing the event unchanged.
 */
package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_miOdeslat_actionAdapter implements ActionListener {
  private MainFrame adaptee;
  MainFrame_miOdeslat_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.miOdeslat_actionPerformed(e);
  }
}
