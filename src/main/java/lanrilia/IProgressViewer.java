/*
 * Receives progress from an IMultipartOperation: showProgress starts the display, setStep reports
 * a step with a message, and the finished and aborted methods report how it ended.
 */
package lanrilia;

public interface IProgressViewer {
  public void showProgress(IMultipartOperation progressControlledObject);
  public void setStep(int step, String message);
  public void finished();
  public void finishedWithMessage(String message);
  public void finishedWithError(String errorMessage, Exception exception);
  public void abortedWithError(String errorMessage, Exception exception);
}
