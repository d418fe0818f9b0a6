package valvonix;

/**
 * A store of silver apart from the character's own (PriviRio_SilverDepositDialog deposits into
 * it).
 */
public class PriviRio_Fund {
    public int silver;
}
