package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes clicks on the Zrušit button to the dialog's cancel handler.
 */
class ProgressFrame_jButton1_actionAdapter implements ActionListener {
	private ProgressDialog adaptee;

	ProgressFrame_jButton1_actionAdapter(ProgressDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
