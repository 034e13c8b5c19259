/*
 * Forwards key releases in the top offset field to DOTablePanel.jtfTop_keyReleased, which
 * re-applies all four offsets.
 */
package lanrilia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DOTablePanel_jtfTop_keyAdapter extends KeyAdapter {
  private DOTablePanel adaptee;
  DOTablePanel_jtfTop_keyAdapter(DOTablePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jtfTop_keyReleased(e);
  }
}
