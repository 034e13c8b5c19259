/*
 * Forwards key releases in the left offset field to DOTablePanel.jtfLeft_keyReleased, which
 * re-applies all four offsets.
 */
package lanrilia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DOTablePanel_jtfLeft_keyAdapter extends KeyAdapter {
  private DOTablePanel adaptee;
  DOTablePanel_jtfLeft_keyAdapter(DOTablePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jtfLeft_keyReleased(e);
  }
}
