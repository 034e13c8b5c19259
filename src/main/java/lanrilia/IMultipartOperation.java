package lanrilia;

/**
 * Runnable operation split into getPartsCount parts, reporting to an IProgressViewer.
 */
public interface IMultipartOperation extends Runnable {
  public int getPartsCount();
  public void setProgressViewer(IProgressViewer progressViewer);
}
