/*
 * Holds an item option as the int array parsed from a comma list. Index 0 is the option template,
 * 1 the value, 2 an optional maximum (-1 or absent means none) and 3 an optional extra such as a
 * gem level. The describe methods build display text as "(id)" plus the template name combined
 * with the value text through Utlis.replaceAll. toOptionIndex and toItemOptionId convert between
 * two parallel id ranges.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.ItemOptionTemplate;
import norvirix.Utlis;

import com.tgame.model.Caption;

public class ItemOption {
    public int[] values;

    /**
     * Maps 406–413 to 199–206 and 826, 827 to 344, 345; any other id gives -1. toItemOptionId is
     * the reverse.
     */
    public static int toOptionIndex(final int id) {
        switch (id) {
            case 406:
                return 199;
            case 407:
                return 200;
            case 408:
                return 201;
            case 409:
                return 202;
            case 410:
                return 203;
            case 411:
                return 204;
            case 412:
                return 205;
            case 413:
                return 206;
            case 826:
                return 344;
            case 827:
                return 345;
            default:
                return -1;
        }
    }

    public String describe(final int idChar) {
        // Type 54 shows the value formatted by Utlis.numberFormat.
        if (this.getItemOptionTemplate().type == 54) {
            final int idItemOpDelete = this.values[0];
            return "(" + idItemOpDelete + ")" + Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name,
                    Utlis.numberFormat(this.values[1]));
        }
        if (this.getItemOptionTemplate().type == 52) {
            final String s = Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name, this.values[1] + "");
            // Type 52 also needs a skill: the first skill template of the given character whose
            // levelNeed equals the option template's level supplies the name for every "@". With
            // no match the result is null.
            for (int i = 0; i < DataCenter.gI().SkillTemplate.length; i++)
                if (DataCenter.gI().SkillTemplate[i].idChar == idChar && DataCenter.gI().SkillTemplate[i].levelNeed == this.getItemOptionTemplate().level) {
                    final String name = DataCenter.gI().SkillTemplate[i].name;
                    return "(" + this.values[0] + ")" + s.replaceAll("@", name);
                }
            return null;
        }
        // Template 98 shows the value divided by 100 as a float, so 250 reads as 2.5; any other
        // template shows the raw int.
        return "(" + this.values[0] + ")" + (this.getItemOptionTemplate().id == 98
                ? Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name, "" + this.values[1] / 100.0f)
                : Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name, "" + this.values[1]));
    }

    public String describeAll() {
        // Option 340 with a positive value names an item, because the value indexes ItemTemplate.
        if (this.values[0] == 340 && this.values[1] > 0)
            return "(" + this.values[0] + ")" + Caption.itemCaption + " " + DataCenter.gI().ItemTemplate[this.values[1]].name;
        // A set maximum that differs from the value shows a range, so values {5, 10, 20} give
        // "(10-20)" as formatted by numberFormat. A negative value shows only the maximum, or just
        // the id prefix when there is none.
        if (this.values[1] >= 0 && this.getMax() >= 0 && this.values[1] != this.getMax())
            return "(" + this.values[0] + ")" + Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name,
                    "(" + Utlis.numberFormat(this.values[1]) + "-" + Utlis.numberFormat(this.getMax()) + ")");
        if (this.values[1] >= 0)
            return "(" + this.values[0] + ")"
                    + Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name, Utlis.numberFormat(this.values[1]));
        return "(" + this.values[0] + ")"
                + (this.getMax() >= 0
                ? Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name, Utlis.numberFormat(this.getMax()))
                : "");
    }

    public String describeWithMax() {
        return "(" + this.values[0] + ")"
                + Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name, this.values[1] + "")
                .replaceAll("@", this.getMax() + "");
    }

    public int getId() {
        return this.values[0];
    }

    public int getValue() {
        return this.values[1];
    }

    /**
     * Joins the numbers with commas in the form the constructor parses.
     */
    public String toCsv() {
        String s = "";
        for (int i = 0; i < this.values.length; i++) {
            s += this.values[i];
            if (i < this.values.length - 1) s += ",";
        }
        return s;
    }

    public int setValue(final int n) {
        return this.values[1] = n;
    }

    public int addValue(final int n) {
        return this.values[1] += n;
    }

    public int setMax(final int n) {
        return this.values[2] = n;
    }

    public int getMax() {
        // Options with fewer than three numbers have no maximum and report -1.
        return (this.values.length < 3) ? -1 : this.values[2];
    }

    public static ItemOption create(final int id) {
        final int optionId = toOptionIndex(id);
        // New options start at value 0, no maximum and extra 0; an unknown id gives index -1.
        return new ItemOption(optionId + ",0,-1,0");
    }

    /**
     * Adds a tenth of bonus plus extra, by integer division, to the value and caps it at the
     * maximum. Values {7, 50, 100, 30} with bonus 20 give 50 + 5 = 55.
     */
    public String describeWithBonus(final int bonus) {
        int value;
        if (this.values.length > 3) value = bonus + this.values[3];
        else value = bonus;
        value = this.values[1] + value / 10;
        if (this.getMax() >= 0 && value > this.getMax()) value = this.getMax();
        return "(" + this.values[0] + ")"
                + Utlis.replaceAll(DataCenter.gI().ItemOptionTemplate[this.values[0]].name, "" + value)
                .replaceAll("@", this.getMax() + "");
    }

    public boolean meetsRequirement(final Item item) {
        boolean b = false;
        try {
            // Without a fourth number the lookup throws and is caught, so the answer stays false.
            if (this.values[3] >= item.getUpgrade()) b = true;
        } catch (Exception ex) {
        }
        return b;
    }

    public ItemOption(final String s) {
        final String[] split = Utlis.split(s, ",");
        this.values = new int[split.length];
        // A part that is not a number makes Integer.parseInt throw NumberFormatException out of
        // the constructor.
        for (int i = 0; i < split.length; i++) this.values[i] = Integer.parseInt(split[i]);
    }

    public ItemOptionTemplate getItemOptionTemplate() {
        return DataCenter.gI().ItemOptionTemplate[this.values[0]];
    }

    public int toItemOptionId() {
        switch (this.values[0]) {
            case 199:
                return 406;
            case 200:
                return 407;
            case 201:
                return 408;
            case 202:
                return 409;
            case 203:
                return 410;
            case 204:
                return 411;
            case 205:
                return 412;
            case 206:
                return 413;
            case 344:
                return 826;
            case 345:
                return 827;
            default:
                return -1;
        }
    }

    public int getExtra() {
        try {
            return this.values[3];
        } catch (final Exception ex) {
            return 0;
        }
    }

    public boolean isSpecialOption() {
        final int n = this.values[0];
        return n == 159 || n == 163 || n == 164 || n == 165;
    }

    /** An inlaid gem at the item's highest gem level (its extra value is the gem's level). */
    public boolean isMaxed(final Item item) {
        return this.getExtra() >= item.getMaxGemLevel();
    }

    public boolean isFixedOption() {
        return this.values[0] == 361;
    }
}
