/*
 * Lets a MainFrame receive its own window-closing event: the adapter keeps the frame and passes
 * each closing event to its this_windowClosing handler.
 */
package lanrilia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the window's closing event to MainFrame.this_windowClosing.
 */
class MainFrame_this_windowAdapter extends WindowAdapter {
  private MainFrame adaptee;
  MainFrame_this_windowAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
