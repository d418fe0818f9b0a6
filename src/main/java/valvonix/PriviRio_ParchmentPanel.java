package valvonix;

/** An inventory panel with several pages that also draws the parchment and outer frame. */
public interface PriviRio_ParchmentPanel {
}
