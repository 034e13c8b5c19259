/*
 * Forwards key releases in the bottom offset field to DOTablePanel.jtfBottom_keyReleased, which
 * re-applies all four offsets.
 */
package lanrilia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DOTablePanel_jtfBottom_keyAdapter extends KeyAdapter {
  private DOTablePanel adaptee;
  DOTablePanel_jtfBottom_keyAdapter(DOTablePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jtfBottom_keyReleased(e);
  }
}
