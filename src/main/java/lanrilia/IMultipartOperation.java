package lanrilia;

/**
 * Runnable operation split into getPartsCount parts, reporting to an IProgressViewer. The viewer
 * asks it to stop by interrupting its thread.
 */
public interface IMultipartOperation extends Runnable {
  public int getPartsCount();
  public void setProgressViewer(IProgressViewer progressViewer);
}
