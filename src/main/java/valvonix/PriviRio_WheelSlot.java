/*
 * Holds one wheel sector's inclusive angle bounds in degrees, which SpinWheel.update checks to
 * stop a spin.
 */
package valvonix;

class PriviRio_WheelSlot {
	PriviRio_SpinWheel owner;
	public int minAngle;
	public int maxAngle;
	
	public PriviRio_WheelSlot(PriviRio_SpinWheel owner,int minAngle,int maxAngle) {
		this.owner = owner;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}
}
