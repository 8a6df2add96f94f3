package jwsu.utils;

/**
 * <p>This object is sent each time an event arrives</p>
 * <p>Package: jwsu.utils</p>
 * <p>Extends: nothing</p>
 */
public class StatusEvent {

  public int sta_port;
  public int sta_channel;


  //methods-----------------------------------------------

  /**
   * Creates a StatusEvent
   * @param port is the STA-16 port
   * @param channel is the STA-16 channel
   */
  public StatusEvent( int port, int channel ){
    // Only ports 1 and 2 are accepted; anything else ends the whole JVM with status -1 rather than
    // throwing.
    if (( port < 1) || ( port > 2 )) {
      System.err.println("WRONG STA-16 PORT number (" + port + ")" );
      System.exit(-1);
    }
    // Channels run from 1 to 8 inclusive, and a value out of range also exits the JVM.
    if (( channel < 1 )||(channel > 8 )) {
      System.err.println("WRONG STA-16 CHANNEL number (" + channel + ")" );
      System.exit(-1);
    }
    this.sta_port = port;
    this.sta_channel = channel;
  }
}
