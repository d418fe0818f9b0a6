package valvonix;

/**
 * What holds a control in a group of its own and keeps the group's order: PriviRio_WidgetGroup,
 * whose top item the container also brings to the front.
 */
public interface PriviRio_Handler {
	void bringToFront(PriviRio_Control control);

	PriviRio_Control getTopItem();
}
