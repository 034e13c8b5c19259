/*
 * Forwards clicks on the OK button to JPasswordDialog.jbOK_actionPerformed, which approves and
 * closes the dialog.
 */
package lanrilia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPasswordDialog_jbOK_actionAdapter implements ActionListener
{
	private JPasswordDialog adaptee;
  
	JPasswordDialog_jbOK_actionAdapter(JPasswordDialog adaptee)
	{
		this.adaptee = adaptee;
	}
  
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jbOK_actionPerformed(e);
	}
}
