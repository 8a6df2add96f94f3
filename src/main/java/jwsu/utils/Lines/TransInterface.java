package jwsu.utils.Lines;

/**
 * Lets a scene object switch between a solid and a blended appearance.
 */
public interface TransInterface
{
    /**
     * Sets transparent on/off
     */
    public void makeTransparent(boolean yes);

    /**
     * Returns whether the object is transparent
     */
    public boolean isTransparent();
}
