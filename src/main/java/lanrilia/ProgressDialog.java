/*
 * A dialog that runs an IMultipartOperation on a background thread and reports its progress.
 * showProgress sizes the bar to the operation's part count, registers the dialog as the
 * operation's viewer, starts the thread and then shows the dialog. The operation moves the bar
 * forward with setStep and ends through one of the finished or aborted methods, each of which
 * disposes the dialog. Zrušit interrupts the thread. After that interrupt, the message and error
 * callbacks return without showing anything.
 */
package lanrilia;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProgressDialog extends JDialog implements IProgressViewer {
	JProgressBar jpbCelkovyStav = new JProgressBar();
	XYLayout xYLayout1 = new XYLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jlPrubeh = new JLabel();
	JLabel jLabel3 = new JLabel();
	JButton jbZrusit = new JButton();
	private Log log = LogFactory.getLog(ProgressDialog.class);
	/**
	 * Set only by showProgress and read by the Zrušit handler.
	 */
	Thread backgroundThread;
	
	public ProgressDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ProgressDialog() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		getContentPane().setLayout(xYLayout1);
		jlPrubeh.setText("Příprava operace...");
		jLabel1.setText("Průběh:");
		jLabel3.setText("Celkový stav zpracování:");
		this.setSize(new Dimension(420, 220));
		// A dialog made with the no-argument constructor has an empty title, so it gets the
		// default; a title passed to the other constructor is kept.
		if (this.getTitle().equals("")) this.setTitle("Průběh zpracování");
		xYLayout1.setWidth(420);
		xYLayout1.setHeight(220);
		jbZrusit.setText("Zrušit");
		jbZrusit.addActionListener(new ProgressDialog_jbZrusit_actionAdapter(this));

	    this.getContentPane().add(jLabel3, new XYConstraints(20, 22, -1, -1));
	    this.getContentPane().add(jLabel1, new XYConstraints(20, 63, -1, -1));
	    this.getContentPane().add(jlPrubeh, new XYConstraints(66, 63, -1, -1));
	    this.getContentPane().add(jpbCelkovyStav, new XYConstraints(20, 41, 367, 7));
	    this.getContentPane().add(jbZrusit, new XYConstraints(179, 133, 62, -1));

		// centrování
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is clamped to the screen before centring. For example, 420x220 on a 1920x1080
		// screen is placed at (750, 430).
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		this.setLocation(
			(screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
	}

	public void setStep(int wp, String operace) {
		// Steps are counted from 1, and the bar shows the parts completed before this one. With 5
		// parts, setStep(3, ...) sets 2 of 5.
		jpbCelkovyStav.setValue(wp - 1);
		jlPrubeh.setText(operace);
		log.info(this.getTitle() + " - " + operace);
	}
	
	public void finished() {
		jpbCelkovyStav.setValue(jpbCelkovyStav.getMaximum());
		jlPrubeh.setText("Dokončeno");
		log.info(this.getTitle() + " - dokončeno");
		try {
			// The pause keeps "Dokončeno" visible for a second on the calling thread before the
			// dialog closes. An interrupt only cuts the pause short.
			Thread.sleep(1000);
		} catch (InterruptedException ex) {}
		this.dispose();		
	}
	
	public void finishedWithMessage(String message) {
		// After Zrušit the operation's thread is interrupted, and nothing more is shown.
		if (Thread.currentThread().isInterrupted()) return;
		jpbCelkovyStav.setValue(jpbCelkovyStav.getMaximum());
		log.info(this.getTitle() + " - dokončeno se zprávou: " + message);
		// The message box blocks the calling thread until the user closes it; only then is the
		// dialog disposed.
		JOptionPane.showMessageDialog(this, message, this.getTitle(), JOptionPane.INFORMATION_MESSAGE);
		this.dispose();			
	}

	public void finishedWithError(String message, Exception e) {
		if (Thread.currentThread().isInterrupted()) return;
		jpbCelkovyStav.setValue(jpbCelkovyStav.getMaximum());
		log.error(this.getTitle() + " - dokončeno s chybou: " + message, e);
		JOptionPane.showMessageDialog(this, message, "Chyba!", JOptionPane.ERROR_MESSAGE);
		this.dispose();					
	}
	
	public void abortedWithError(String message, Exception e) {
		// Unlike finishedWithError, this leaves the bar where the last step put it.
		if (Thread.currentThread().isInterrupted()) return;
		log.error(getTitle() + " - přerušeno s chybou: " + message, e);
		JOptionPane.showMessageDialog(this, message, "Chyba!", JOptionPane.ERROR_MESSAGE);	
		this.dispose();			
	}
	
	public void showProgress(IMultipartOperation process) {
		jpbCelkovyStav.setMaximum(process.getPartsCount());
		process.setProgressViewer(this);
		// The thread is started before setVisible because a modal dialog blocks this call until it
		// is disposed.
		backgroundThread = new Thread(process);
		backgroundThread.start();
		this.setVisible(true);
	}

	public void jbZrusit_actionPerformed(ActionEvent e) {
		// backgroundThread is null if showProgress was never called. The interrupt asks the
		// operation to stop; it ends at its next step.
		if (backgroundThread != null) backgroundThread.interrupt();
		this.dispose();		
	}
}
