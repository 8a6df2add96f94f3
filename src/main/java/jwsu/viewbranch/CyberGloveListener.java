/*
 * Callback interface for glove events: touched, released, fly, drive and interact, each receiving
 * a CyberGloveEvent.
 */
package jwsu.viewbranch;

import java.util.EventListener;

public interface CyberGloveListener extends EventListener
{
    public void CyberGloveTouched(CyberGloveEvent e);
    public void CyberGloveReleased(CyberGloveEvent e);

    public void CyberGloveFly(CyberGloveEvent e);
    public void CyberGloveDrive(CyberGloveEvent e);
    public void CyberGloveInteract(CyberGloveEvent e);
}
