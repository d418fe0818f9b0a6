/*
 * Pairs a character on the character selection screen with a selection marker effect.
 * initSelection creates the marker and plays a cue, and refreshSelection is called with the slot's
 * index to pace the character animation and advance the marker.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;

import com.badlogic.gdx.audio.Sound;

class PriviRio_CharSlot {
    SelectCharScreen screen;
    Char character;
    PriviRio_EffectEntity marker;
    boolean selected;

    private PriviRio_CharSlot(SelectCharScreen screen) {
        this.screen = screen;
    }

    void initSelection() {
        // Needs character to be set. The marker is effect 206, placed at the character's position.
        this.marker = new PriviRio_EffectEntity(206, this.character.cx, this.character.cy, 1);
        PriviRio_SoundManager soundManager = PriviRio_SoundManager.getInstance();
        if (!soundManager.muted) {
            try {
                // Sound 26 plays only when sound is not muted; a missing sound is skipped.
                Sound sound = soundManager.sounds[26];
                if (sound != null) {
                    sound.play();
                }
            } catch (Exception exception) {
                Utlis.println(exception);
            }
        }

    }

    PriviRio_CharSlot(SelectCharScreen screen, Object access) {
        this(screen);
    }

    void refreshSelection(int index) {
        // The animation frame is reset on one tick in three, offset by the slot index, so
        // neighbouring slots restart on different ticks; for example, slot 4 resets when gameTick
        // % 3 is 1.
        if (this.character != null && DataCenter.gI().gameTick % 3 == index % 3) {
            this.character.animFrame = 0;
        }

        if (this.marker != null) {
            this.marker.advanceFrame();
        }

    }
}
