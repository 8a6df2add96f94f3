/*
 * Holds one glove event: its creation time, a DIJnumber and the hand. isLeft and isRight both
 * derive from RightHand, so exactly one is true.
 */
package jwsu.viewbranch;

import java.util.Date;

public class CyberGloveEvent
{
    public Date date = new Date();
    public int DIJnumber;
    public boolean RightHand; // false if left hand

    public CyberGloveEvent(int num, boolean right)
    {
	DIJnumber = num;
	RightHand = right;
    }

    public boolean isLeft()
    {
	if (RightHand)
	{
	    return false;
	}
	else
	{
	    return true;
	}
    }

    public boolean isRight()
    {
	if (RightHand)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }
}
