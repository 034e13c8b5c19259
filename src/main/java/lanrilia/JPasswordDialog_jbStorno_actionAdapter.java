/*
 * Forwards clicks on the Storno button to JPasswordDialog.jbStorno_actionPerformed, which records
 * cancellation and closes the dialog.
 */
package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPasswordDialog_jbStorno_actionAdapter implements ActionListener
{
	private JPasswordDialog adaptee;
  
	JPasswordDialog_jbStorno_actionAdapter(JPasswordDialog adaptee)
	{
		this.adaptee = adaptee;
	}
  
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jbStorno_actionPerformed(e);
	}
}
