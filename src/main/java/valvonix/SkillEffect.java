/*
 * Times a skill's effect on an entity: 50 ticks plus an effect entity for template 36, else 20;
 * tick is true once timer reaches 0, on the twentieth call for 20.
 */
package valvonix;

import norvirix.Skill;

public class SkillEffect {

    public Skill skill;
    public Entity target;
    public int timer;
    public PriviRio_EffectEntity hitbox;

    public SkillEffect(Skill s, Entity e) {
        skill = s;
        target = e;
        switch (skill.idTemplate) {
            case 36:
                timer = 50;
                hitbox = new PriviRio_EffectEntity(
                        390, 0, -18);
                break;
            default:
                timer = 20;
                break;
        }
    }

    public boolean tick() {
        timer--;
        return timer <= 0;
    }
}
