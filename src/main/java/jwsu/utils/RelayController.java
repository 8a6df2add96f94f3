/*
 * Relay driver that reuses RelayStatusController's serial link but sends its own command bytes:
 * relay n sends 2n - 1 to switch on and 2n - 2 to switch off, so relay 3 sends 5 and 4.
 */
package jwsu.utils;

public class RelayController extends RelayStatusController {

  public RelayController(String device) {
    this(device, 9600);
  }
  
  public RelayController(String device, int baud) {
    super(device, baud);
  }

  public void Activate(int no) {
    if (no < 1) {
      System.err.println("Wrong relay id to Activate " + no);
      System.exit(-1);
    }
    SEND((byte) (no*2 - 1));
  }

  public void Deactivate(int no) {
    if (no < 1) {
      System.err.println("Wrong relay id to Deactivate " + no);
      System.exit(-1);
    }

    SEND((byte) (no*2 - 2));
  }  

}
