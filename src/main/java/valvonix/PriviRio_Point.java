/*
 * A position, posX and posY, held together with the reward panel that owns it.
 */
package valvonix;

class PriviRio_Point
{
  PriviRio_RewardPanel owner;
  public int posX;
  public int posY;
  
  public PriviRio_Point(PriviRio_RewardPanel owner, int posX, int posY)
  {
    this.owner = owner;
    this.posX = posX;
    this.posY = posY;
  }
}
