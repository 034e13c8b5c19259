/*
 * Asks for a name and a password in a centred 360 by 230 pixel dialog, above a red read-only
 * notice. showDialog makes the dialog modal and blocks until it closes. The OK and Storno buttons
 * reach their handlers through two adapter classes, and each handler records its choice and
 * disposes the dialog. After showDialog returns, the caller reads the typed values through getName
 * and getPassword, since the fields keep their text after disposal.
 */
package lanrilia;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class JPasswordDialog extends JDialog
{
	public static final int ERROR_OPTION = 0, APPROVE_OPTION = 1, CANCEL_OPTION = 2;
	/**
	 * Only the two button handlers change this value, so closing the window by other means makes
	 * showDialog return ERROR_OPTION.
	 */
	int result = ERROR_OPTION;

	public JPasswordDialog()
	{
		try
		{
			jbInit();
			
			//Center the window
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Runs after jbInit has set the size, so getSize is 360 by 230 here. The size is
			// clamped to the screen so the location is never negative. On a 1920 by 1080 screen
			// the dialog lands at (780, 425).
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		this.getContentPane().setLayout(xYLayout1);
		this.setTitle("Přihlášení do SDNS");
		// Tab order cycles name, password, OK, Storno and back to name.
		jtfName.setNextFocusableComponent(jtfPass);
		jtfName.setText("");
		jLabel2.setText("Heslo");
		jLabel1.setText("Jméno");
		jbOK.setNextFocusableComponent(jbStorno);
		jbOK.setText("OK");
		jbOK.addActionListener(new JPasswordDialog_jbOK_actionAdapter(this));
		jbStorno.setNextFocusableComponent(jtfName);
		jbStorno.setText("Storno");
		jbStorno.addActionListener(new JPasswordDialog_jbStorno_actionAdapter(this));
		this.setSize(new Dimension(360, 230));
		jtfPass.setNextFocusableComponent(jbOK);
		jtfPass.setText("");
		xYLayout1.setWidth(360);
		xYLayout1.setHeight(230);
		// The notice uses the control background colour and takes no focus on click, so it reads
		// as a red label that still wraps by words.
		jTextArea1.setBackground(SystemColor.control);
		jTextArea1.setFont(new Font("SansSerif", Font.PLAIN, 12));
		jTextArea1.setForeground(Color.red);
		jTextArea1.setRequestFocusEnabled(false);
		jTextArea1.setToolTipText("");
		jTextArea1.setEditable(false);
		jTextArea1.setText("Odeslání dat do SDNS funguje POUZE pro uživatele, kteří se přihlašují pomocí jména a hesla. Uživatelé využívající certifikát ji nemohou použít.");
		jTextArea1.setLineWrap(true);
		jTextArea1.setWrapStyleWord(true);
		this.getContentPane().add(jTextArea1, new XYConstraints(28, 10, 306, 60));
		this.getContentPane().add(jtfPass, new XYConstraints(105, 112, 222, 25));
		this.getContentPane().add(jLabel1, new XYConstraints(28, 80, 72, 24));
		this.getContentPane().add(jLabel2, new XYConstraints(28, 109, 68, 30));
		this.getContentPane().add(jtfName, new XYConstraints(105, 81, 222, 25));
		this.getContentPane().add(jbOK, new XYConstraints(105, 152, 80, -1));
		this.getContentPane().add(jbStorno, new XYConstraints(216, 152, 80, -1));
		
		//Center the window
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
  
	JTextField jtfName = new JTextField();
	JPasswordField jtfPass = new JPasswordField();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JButton jbOK = new JButton();
	JButton jbStorno = new JButton();
	XYLayout xYLayout1 = new XYLayout();
	JTextArea jTextArea1 = new JTextArea();

	public void jbOK_actionPerformed(ActionEvent e)
	{
		// The result is set before dispose, because dispose ends the blocking setVisible in
		// showDialog, which returns the result straight away.
		result = APPROVE_OPTION;
		dispose();
	}

	public void jbStorno_actionPerformed(ActionEvent e)
	{
		result = CANCEL_OPTION;
		dispose();
	}
	
	/**
	 * The modal setVisible blocks until OK or Storno disposes the dialog, so result is read only
	 * after a choice.
	 */
	public int showDialog()
	{
		setModal(true);
		setVisible(true);
		return result;
	}
	
	/**
	 * Overrides Component.getName to return the typed user name instead of the component name.
	 */
	public String getName()
	{
		return jtfName.getText();
	}
	
	/**
	 * Builds a String from the password field's char array.
	 */
	public String getPassword()
	{
		return new String(jtfPass.getPassword());
	}
}
