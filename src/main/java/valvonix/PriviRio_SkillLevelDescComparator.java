/*
 * Sorts skills by their template's levelNeed, highest first, by subtracting in reverse order.
 */
package valvonix;

import norvirix.Skill;

import java.util.Comparator;

public class PriviRio_SkillLevelDescComparator implements Comparator {

    public int compare(Object a, Object b) {
        Skill aa = (Skill) a, bb = (Skill) b;
        return bb.getSkillTemplate().levelNeed - aa.getSkillTemplate().levelNeed;
    }
}
