/*
 * Forwards each click on the Zrušit button to jbZrusit_actionPerformed of the ProgressDialog it
 * was built with.
 */
package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressDialog_jbZrusit_actionAdapter implements ActionListener {
	private ProgressDialog adaptee;

	ProgressDialog_jbZrusit_actionAdapter(ProgressDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jbZrusit_actionPerformed(e);
	}
}
