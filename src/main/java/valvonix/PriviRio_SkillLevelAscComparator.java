/*
 * Sorts skills by their template's levelNeed, lowest first; a negative result means a needs less.
 */
package valvonix;

import norvirix.Skill;

import java.util.Comparator;

public class PriviRio_SkillLevelAscComparator implements Comparator {

    public int compare(Object a, Object b) {
        Skill aa = (Skill) a, bb = (Skill) b;
        return aa.getSkillTemplate().levelNeed - bb.getSkillTemplate().levelNeed;
    }
}
