package norvirix;

/**
 * A pet's template, by pet id in DataCenter.petTemplates: the effects that it is made of, each
 * started at its tick of the pet's cycle and placed at its offset, and its colour (above 2, the
 * effects' tint is colorType - 2).
 */
public class PriviRio_PetTemplate {
	public byte colorType;
	public Part[] parts;

	public static class Part {
		public short effectId;
		public short offsetX;
		public short offsetY;
		public byte startTick;
	}
}
