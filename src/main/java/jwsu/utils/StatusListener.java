package jwsu.utils;

import java.util.EventListener;

/**
 * <p>This interface defines your event processing routines</p>
 * <p>Interface should be implemented by any object that intends to wait for
 * an STA-16 event.</p>
 * <p>Package: jwsu.utils</p>
 * <p>Extends: java.util.EventListener</p>
 */

public interface StatusListener extends EventListener {

  /**
   * This handles the changeStatus from off to on
   */
  public void statusOn( StatusEvent e );

  /**
   * This handles the changeStatus from on to off
   */
  public void statusOff( StatusEvent e );

}
