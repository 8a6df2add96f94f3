/*
 * Java 3D InputDevice that reports no sensors. It polls two 8-bit status inputs through
 * RelayStatusController and turns bit changes into statusOn and statusOff calls on the listener.
 * Activate and Deactivate pass straight through to that controller.
 */
package jwsu.utils;

import javax.media.j3d.InputDevice;
import javax.media.j3d.Sensor;

public class InputDeviceStatus implements InputDevice {
  private RelayStatusController relayStatus = null;
  private StatusListener listener = null;
  private static final int TOTAL_NUM_CHANNELS = 16;
  private int[] channel_statuses;
  private static final int OFF = 0;
  private static final int WASON = 1;
  private static final int ISON = 2;
  

  public InputDeviceStatus(StatusListener l, String device) {
    this(l, device, 9600);
  }

  public InputDeviceStatus(StatusListener l, String device, int baud) {
    listener = l;
    relayStatus = new RelayStatusController(device, baud);
    channel_statuses = new int[TOTAL_NUM_CHANNELS];

    for (int i = 0; i < TOTAL_NUM_CHANNELS; i++)
      channel_statuses[i] = OFF;
  }
  
  public void Activate(int no) {
    relayStatus.Activate(no);
  }

  public void Deactivate(int no) {
    relayStatus.Deactivate(no);
  }
  
  public void close() {
  }

  public Sensor getSensor(int id) {
    return null;
  }

  public int getSensorCount() {
    return 0;
  }

  public boolean initialize() {
    return true;
  }

  public void processStreamInput() {
  }

  public void setNominalPositionAndOrientation() {
  }  

  public int getProcessingMode() {
    return InputDevice.BLOCKING;
  }

  public void setProcessingMode(int mode) {
  }  

  /**
   * Each poll first marks ISON channels as WASON. A set bit turns WASON back to ISON without an
   * event, or turns OFF into ISON and calls statusOn. A channel still WASON after its board is
   * read had its bit clear, so it turns OFF and statusOff is called. Channel j is bit j % 8 of
   * board j / 8 + 1, so bit 2 of board 2 is channel 10, reported as (2, 3).
   */
  public void pollAndProcessInput() {
    for (int i = 0; i < TOTAL_NUM_CHANNELS; i++) {
      if (channel_statuses[i] == ISON)
        channel_statuses[i] = WASON;
    }

    // poll all the inputs
    for (int i = 0; i < 2; i++) {
      int id = i+1;
      // A failed read returns -1, whose low eight bits are all set, so every channel of that board
      // reads as on.
      int status = relayStatus.getStatus(id);
    
      for (int j = i*8, k = 0; j < 8+i*8; j++, k++)  {
        if ((status & (1 << k)) != 0) {
          if (channel_statuses[j] == OFF) {
            channel_statuses[j] = ISON;
            listener.statusOn(new StatusEvent(id, (j % 8) + 1));
          } else if (channel_statuses[j] == WASON)
            channel_statuses[j] = ISON;
        }
      }

      for (int j = i*8; j < 8+i*8; j++)  {
        if (channel_statuses[j] == WASON) {
          channel_statuses[j] = OFF;
          listener.statusOff(new StatusEvent(id, (j % 8) + 1));
        }
      }      
    }
  }
}
