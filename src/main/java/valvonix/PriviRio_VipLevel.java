package valvonix;

/**
 * A VIP level of the shop's VIP tab: its name, the rewards that it gives, and whether it can be
 * bought (its buy button is enabled).
 */
public class PriviRio_VipLevel {
    public String name;
    public Item[] items;
    public boolean state;

    public PriviRio_VipLevel(String name, Item[] items, boolean state) {
        this.name = name;
        this.items = items;
        this.state = state;
    }
}
