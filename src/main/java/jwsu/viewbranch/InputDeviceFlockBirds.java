package jwsu.viewbranch;

import java.io.IOException;

/**
 * The Flock of Birds in point mode: the birds are not told to stream, and each poll asks them for
 * one record (PointCMD) and decodes what has come back, as the streaming class does.
 */
class InputDeviceFlockBirds extends InputDeviceFlockBirdsAsync
{
    public InputDeviceFlockBirds(int npol,int baudrate,String devicePath)
    {
        super(npol, baudrate, devicePath, false);
    }

    public void pollAndProcessInput()
    {
        try
        {
            // The request goes out before reading, so a poll decodes whatever answer has arrived
            // by then.
            mOutputStream.write(PointCMD);
            mOutputStream.flush();
        }
        catch(IOException e)
        {
            // A failed request is only logged; the poll still decodes what has already arrived.
            System.err.println("Error writing tracker: " + e);
        }
        super.pollAndProcessInput();
    }
}
