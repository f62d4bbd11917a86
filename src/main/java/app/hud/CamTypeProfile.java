package app.hud;

/**
 * What AppUtils.getCamProfile gives for a camera type: its string, icon, sound and speed-box
 * resource names, whether it is selectable and verified, whether it is announced ahead only, and
 * its alert and approach distances in metres.
 */
public final class CamTypeProfile {
    /**
     * These are resource names, resolved by name rather than by id.
     */
    public String typeName;
    public String typeIcon;
    public String typeSound;
    public String speedBoxOff;
    public String speedBoxOn;
    public boolean select;
    public boolean verify;
    public boolean ahead;
    /**
     * The distances are shorts, so at most 32767 m.
     */
    public short maxDistance;
    public short approchDistance;
    // read by the radar: the type is also alerted for bikes; the end-of-zone voice follows it
    public boolean showForBikes;
    public boolean hasStopVoice;
}
