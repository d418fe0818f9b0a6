/*
 * One timed weather event with its particles and an optional sound. When config flag 0 is set,
 * construction plays a bundled track: it is decoded, written as an mp3 under the data path and
 * loaded as a Sound. The written music files are then removed and the sound is started. isFinished
 * turns true 5000 ms after startTime and then stops and disposes the sound.
 */
package valvonix;

import norvirix.Binary;
import norvirix.Utlis;
import norvirix.mConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class WeatherEffect {

    private short id;
    private Sound sound;
    private long startTime;
    public WeatherParticle[] monsters;
    private long durationMillis;
    private int stage;

    public WeatherEffect(short id, long startTime, WeatherParticle[] monsters, int stage) {
        this.id = id;
        this.startTime = startTime;
        this.monsters = monsters;
        this.durationMillis = 5000L;
        this.stage = stage;
        playMusic();
    }

    public void playMusic() {
        try {
            if (mConfig.gI().readBoolean(
                    0)) {
                byte[] t;
                // Stage 7 picks track 28 and every other stage picks 26.
                int id = this.stage == 7 ? 28 : 26;
                // decode the bundled track into a temporary mp3 file
                t = Utlis
                        .decode(Utlis
                                .internal(
                                        "music/"
                                                + id)
                                .readBytes());
                Binary
                        .write(
                                "music" + id,
                                t, "mp3");
                sound = Gdx.audio.newSound(
                        Utlis
                                .external(
                                        Binary.dataPath
                                                + "music"
                                                + id + ".mp3"));
                Binary.deleteStartsWith("music");
                sound.play();
            }
        } catch (Exception e) {
            // On failure sound stays null, so stop does nothing.
            Utlis.println(e);
        }
    }

    public short getId() {
        return id;
    }

    public boolean isFinished() {
        // startTime must be in System.currentTimeMillis terms: an effect started at t ends at t +
        // 5000 or later.
        boolean end = System.currentTimeMillis() - startTime >= durationMillis;
        if (end) {
            stop();
        }
        return end;
    }

    public void stop() {
        if (sound != null) {
            sound.stop();
            sound.dispose();
        }
    }
}
