package brarono.be.nebula.ui.player;

/**
 * Player state values
 */
public enum PlayerState
{
    /**
     * getValue returns the lower-case string given here, not the constant name.
     */
    PLAYING("playing"), ERROR("error"), PAUSED("paused");

    private String mState = null;

    private PlayerState(String state)
    {
        mState = state;
    }

    /**
     * Gets the string Value
     * @return string
     */
    public final String getValue()
    {
        return mState;
    }
}
