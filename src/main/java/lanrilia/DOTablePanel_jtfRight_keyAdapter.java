/*
 * Forwards key releases in the right offset field to DOTablePanel.jtfRight_keyReleased, which
 * re-applies all four offsets.
 */
package lanrilia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DOTablePanel_jtfRight_keyAdapter extends KeyAdapter {
  private DOTablePanel adaptee;
  DOTablePanel_jtfRight_keyAdapter(DOTablePanel adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jtfRight_keyReleased(e);
  }
}
