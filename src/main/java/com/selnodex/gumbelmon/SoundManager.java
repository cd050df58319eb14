/*
 * Drives game audio through static calls. Five looping MediaPlayer tracks carry the music, and
 * one-shot effects play through the shared MainActivity.soundPool. Muting never changes the stored
 * volumes: tracks are set to 0 and later restored from baseVolume * volumeScale, and the ids and
 * volumes of the 15 most recent effect streams are kept in StreamSlot so that mute, unmute and
 * stop can reach running streams. The muted flag is read only when an effect starts. init needs
 * the track objects and their players assigned first.
 */
package com.selnodex.gumbelmon;

import android.media.MediaPlayer;
import android.media.SoundPool;

public class SoundManager {

    /**
     * Read by every play method. Within this class it is set only by mute and unmute.
     */
    public static boolean muted = false;

    /**
     * Order matters: every track and its player must exist before this call, and the slot pool
     * must be filled before any effect plays, or push() fails on empty slots.
     */
    public static void init() {
        SoundManager.MusicTrack.prepareAll();
        // initialize stream slots
        SoundManager.SoundEffect.StreamSlot.initPool();
    }

    /**
     * Volumes are restored before the flag clears, so an effect started in between still plays
     * silently but is recorded at its full volume.
     */
    public static void unmute() {
        SoundManager.MusicTrack.restoreVolumes();
        SoundManager.SoundEffect.restoreVolumes();
        muted = false;
    }

    /**
     * Tracks keep playing at volume 0 and tracked streams are silenced. The flag is set last, so
     * an effect that starts during the call still plays audibly.
     */
    public static void mute() {
        SoundManager.MusicTrack.muteAll();
        SoundManager.SoundEffect.muteVolumes();
        muted = true;
    }

    /**
     * Pauses without rewinding, so resumeAll continues from the same positions.
     */
    public static void pauseAll() {
        SoundManager.MusicTrack.pauseAll();
        SoundManager.SoundEffect.pauseStreams();
    }

    public static void resumeAll() {
        // Only the track for the current screen restarts; the other tracks stay paused.
        SoundManager.MusicTrack.playForState();
        SoundManager.SoundEffect.resumeStreams();
    }

    /**
     * Reaches only the streams still held in the 15 slots, plus the tracks that are playing.
     */
    public static void stopAll() {
        SoundManager.MusicTrack.stopAll();
        SoundManager.SoundEffect.stopStreams();
    }

    /**
     * One MediaPlayer and its volume. Every static method here touches all five named tracks, so
     * menuMusic, finishMusic and levelMusic[0..2] must all be assigned with players before any
     * call.
     */
    public static class MusicTrack {

        public static MusicTrack menuMusic;
        public static MusicTrack[] levelMusic;
        public static MusicTrack finishMusic;

        /**
         * The constructor factor times 0.28, so a factor of 1.0 gives 0.28.
         */
        private float baseVolume;
        /**
         * Multiplies baseVolume wherever a volume is applied. The constructor sets it to 1 and
         * nothing here changes it.
         */
        private float volumeScale;

        /**
         * Not set by the constructor. It must be assigned before prepareAll.
         */
        public MediaPlayer player;

        /**
         * Each track is started and paused at zero volume so this warm-up stays silent, then
         * rewound and given its real volume.
         */
        public static void prepareAll() {

            // loop all tracks
            menuMusic.player.setLooping(true);
            levelMusic[0].player.setLooping(true);
            levelMusic[1].player.setLooping(true);
            levelMusic[2].player.setLooping(true);
            finishMusic.player.setLooping(true);

            // mute by default
            menuMusic.player.setVolume(0f, 0f);
            levelMusic[0].player.setVolume(0f, 0f);
            levelMusic[1].player.setVolume(0f, 0f);
            levelMusic[2].player.setVolume(0f, 0f);
            finishMusic.player.setVolume(0f, 0f);

            // initialize playback
            menuMusic.player.start();
            menuMusic.player.pause();
            menuMusic.player.seekTo(0);

            levelMusic[0].player.start();
            levelMusic[0].player.pause();
            levelMusic[0].player.seekTo(0);

            levelMusic[1].player.start();
            levelMusic[1].player.pause();
            levelMusic[1].player.seekTo(0);

            levelMusic[2].player.start();
            levelMusic[2].player.pause();
            levelMusic[2].player.seekTo(0);

            finishMusic.player.start();
            finishMusic.player.pause();
            finishMusic.player.seekTo(0);

            // restore volume (both loudspeakers)
            menuMusic.player.setVolume(menuMusic.baseVolume * menuMusic.volumeScale, menuMusic.baseVolume * menuMusic.volumeScale);
            levelMusic[0].player.setVolume(levelMusic[0].baseVolume * levelMusic[0].volumeScale, levelMusic[0].baseVolume * levelMusic[0].volumeScale);
            levelMusic[1].player.setVolume(levelMusic[1].baseVolume * levelMusic[1].volumeScale, levelMusic[1].baseVolume * levelMusic[1].volumeScale);
            levelMusic[2].player.setVolume(levelMusic[2].baseVolume * levelMusic[2].volumeScale, levelMusic[2].baseVolume * levelMusic[2].volumeScale);
            finishMusic.player.setVolume(finishMusic.baseVolume * finishMusic.volumeScale, finishMusic.baseVolume * finishMusic.volumeScale);

        }

        /**
         * Player volume is reapplied from baseVolume and volumeScale, which muting leaves
         * untouched.
         */
        public static void restoreVolumes() {
            // restore volume (both loudspeakers)
            menuMusic.player.setVolume(menuMusic.baseVolume * menuMusic.volumeScale, menuMusic.baseVolume * menuMusic.volumeScale);
            levelMusic[0].player.setVolume(levelMusic[0].baseVolume * levelMusic[0].volumeScale, levelMusic[0].baseVolume * levelMusic[0].volumeScale);
            levelMusic[1].player.setVolume(levelMusic[1].baseVolume * levelMusic[1].volumeScale, levelMusic[1].baseVolume * levelMusic[1].volumeScale);
            levelMusic[2].player.setVolume(levelMusic[2].baseVolume * levelMusic[2].volumeScale, levelMusic[2].baseVolume * levelMusic[2].volumeScale);
            finishMusic.player.setVolume(finishMusic.baseVolume * finishMusic.volumeScale, finishMusic.baseVolume * finishMusic.volumeScale);
        }

        /**
         * Only the volume changes. Playing tracks keep running silently and keep their positions.
         */
        public static void muteAll() {
            // mute
            menuMusic.player.setVolume(0f, 0f);
            for (int i = 0; i < 3; i++)
                levelMusic[i].player.setVolume(0f, 0f);
            finishMusic.player.setVolume(0f, 0f);
        }

        /**
         * Only playing tracks are paused. The others keep their current state and position.
         */
        public static void pauseAll() {
            if (menuMusic.player.isPlaying())
                menuMusic.player.pause();
            for (int i = 0; i < 3; i++)
                if (levelMusic[i].player.isPlaying())
                    levelMusic[i].player.pause();
            if (finishMusic.player.isPlaying())
                finishMusic.player.pause();
        }

        /**
         * Only tracks that are playing are rewound; a paused track keeps its position.
         */
        public static void stopAll() {
            if (menuMusic.player.isPlaying()) {
                menuMusic.player.pause();
                menuMusic.player.seekTo(0);
            }
            for (int i = 0; i < 3; i++)
                if (levelMusic[i].player.isPlaying()) {
                    levelMusic[i].player.pause();
                    levelMusic[i].player.seekTo(0);
                }
            if (finishMusic.player.isPlaying()) {
                finishMusic.player.pause();
                finishMusic.player.seekTo(0);
            }
        }

        /**
         * Chooses one track from Game.screen: the menu track for the start and main menu screens,
         * and the finish track for the finish screen. Otherwise it uses the current level track,
         * unless there is no player or the player's fall is active, in which case nothing starts.
         * Starting one track does not pause the others.
         */
        public static void playForState() {
            MusicTrack track = null;
            if (Game.screen == Game.Screen.Start_Screen
                    || Game.screen == Game.Screen.Menu_Main) {
                track = menuMusic;
            } else if (Game.screen == Game.Screen.Finish_Level) {
                track = finishMusic;
            } else if (Game.player == null || Game.player.falling.isActive()) {
                return;
            } else {
                // musicIndex() must return 0, 1 or 2, since only three level tracks exist.
                track = levelMusic[Game.theme.get()];
            }
            // resume playback
            track.player.start();
        }

        /**
         * A factor of 1.0 plays at 0.28 on both channels when unmuted.
         */
        MusicTrack(float vol) {
            baseVolume = vol * 0.28f;
            volumeScale = 1f;
        }

    }

    /**
     * A one-shot effect with a fixed volume. Its play methods return silently until
     * loaded[soundId] is true, and each started stream is recorded in StreamSlot.
     */
    public static class SoundEffect {

        /**
         * Every soundId used must be below 60; before setSoundId() is called, an effect uses id 0.
         */
        public static boolean[] loaded = new boolean[60];

        /**
         * Built on first use of the class, each with soundId 0 until setSoundId runs. The factors
         * here range from 0.06 to 1.5 before the 0.4 scaling.
         */
        public static SoundEffect
        playerMove = new SoundEffect(0.55f),
        playerLiftoff = new SoundEffect(0.8f),
        playerTeleport = new SoundEffect(1.4f),
        playerShot = new SoundEffect(1.5f),
        playerReloaded = new SoundEffect(0.8f),
        playerDie = new SoundEffect(0.9f),
        destroy = new SoundEffect(0.9f),
        explosion = new SoundEffect(1.25f),
        gumbelPickup = new SoundEffect(1.0f),
        gumbelLiftoff = new SoundEffect(0.6f),
        steamhole = new SoundEffect(1.1f),
        stingblockDown = new SoundEffect(1.0f),
        ufoCannonShot = new SoundEffect(1.5f),
        ufoCharge = new SoundEffect(1.0f),
        vaseVulcanShot = new SoundEffect(0.8f),
        menuOpen = new SoundEffect(0.6f),
        menuClose = new SoundEffect(0.9f),
        menuOpen2 = new SoundEffect(0.6f),
        menuClose2 = new SoundEffect(0.9f),
        boostCollect = new SoundEffect(0.6f),
        boostActivated = new SoundEffect(0.8f),
        timeOver = new SoundEffect(0.8f),
        blockSet = new SoundEffect(1.5f),
        blockOver = new SoundEffect(1.25f),
        blockReloaded = new SoundEffect(1.1f),
        select = new SoundEffect(0.85f),
        selectLocked = new SoundEffect(1.0f),
        playButton = new SoundEffect(1.25f),
        enabled = new SoundEffect(1.0f),
        timeOver2 = new SoundEffect(0.8f),
        timeClockQuietly = new SoundEffect(0.6f),
        timeClockLoudly = new SoundEffect(1.0f),
        reward = new SoundEffect(0.8f),
        teleporterSlow = new SoundEffect(0.06f),
        teleporterFast = new SoundEffect(0.09f),
        checkFirstLine = new SoundEffect(0.8f),
        checkLastLine = new SoundEffect(0.8f),
        crossFirstLine = new SoundEffect(0.8f),
        crossLastLine = new SoundEffect(0.8f),
        pageTurnoverLeft = new SoundEffect(0.6f),
        pageTurnoverRight = new SoundEffect(0.6f),
        symbolFlyMiddle = new SoundEffect(1.4f),
        symbolFlyRight = new SoundEffect(1.4f),
        symbolFlyLeft = new SoundEffect(1.4f),
        symbolLand = new SoundEffect(1.4f),
        levelCompleted = new SoundEffect(1.0f);

        /**
         * The unmuted volume, set only in the constructor.
         */
        private float volume;
        /**
         * Index into loaded and the id passed to SoundPool.play.
         */
        private int soundId;

        /**
         * The pool keeps the 15 most recently started streams, newest at index 0, so that mute,
         * unmute and stop can reach them.
         */
        private static class StreamSlot {
            /**
             * Entries stay null until initPool runs, and push dereferences them.
             */
            public static StreamSlot[] pool = new StreamSlot[15];
            /**
             * A slot keeps -1 until a stream is pushed into it.
             */
            int streamId = -1;
            float streamVolume = 0f;

            /**
             * Slots are copied from the top down, so each one is read before it is overwritten;
             * the oldest entry in pool[14] is dropped.
             */
            public static void push(int id, float vol) {
                // shift up
                for (int i = 1; i < 15; i++)
                    pool[15 - i].copyFrom(pool[15 - i - 1]);
                pool[0].streamId = id;
                pool[0].streamVolume = vol;
            }

            /**
             * A second call replaces every slot with a fresh one holding -1, so any streams
             * recorded earlier are no longer reached by mute or stop.
             */
            public static void initPool() {
                for (int i = 0; i < 15; i++)
                    pool[i] = new StreamSlot();
            }

            StreamSlot() {
            }

            /**
             * Copies the two values rather than the slot object, so shifting never leaves two
             * slots sharing one object.
             */
            private void copyFrom(StreamSlot s) {
                streamId = s.streamId;
                streamVolume = s.streamVolume;
            }
        }

        /**
         * Visits all 15 slots, including ones still at -1 and ones whose streams have ended, and
         * applies each stored volume to both channels.
         */
        public static void restoreVolumes() {
            for (int i = 0; i < 15; i++)
                MainActivity.soundPool.setVolume(StreamSlot.pool[i].streamId, StreamSlot.pool[i].streamVolume, StreamSlot.pool[i].streamVolume);
        }

        /**
         * Sets only the playing volume. The stored streamVolume values are kept for
         * restoreVolumes.
         */
        public static void muteVolumes() {
            for (int i = 0; i < 15; i++)
                MainActivity.soundPool.setVolume(StreamSlot.pool[i].streamId, 0f, 0f);
        }

        /**
         * autoPause() and autoResume() act on every stream in the shared SoundPool, including
         * streams no longer tracked here.
         */
        public static void pauseStreams() {
            MainActivity.soundPool.autoPause();
        }

        public static void resumeStreams() {
            MainActivity.soundPool.autoResume();
        }

        /**
         * The slots keep their ids after stopping, so later mute or unmute calls still visit them.
         */
        public static void stopStreams() {
            for (int i = 0; i < 15; i++) {
                MainActivity.soundPool.stop(StreamSlot.pool[i].streamId);
            }
        }

        SoundEffect(float vol) {
            // A factor of 1.5 gives a volume of 0.6, and 0.06 gives 0.024.
            volume = vol * 0.4f;
        }

        /**
         * The id is not checked here. A value of 60 or more makes the next play call throw
         * ArrayIndexOutOfBoundsException on loaded.
         */
        public void setSoundId(int s) {
            soundId = s;
        }

        /**
         * Plays once (loop 0) at priority 1 and normal speed. The id SoundPool.play returns is
         * pushed as is, even when it is 0.
         */
        public void play() {
            if (!loaded[soundId]) return;
            float v = !muted ? volume : 0f;
            int vId = MainActivity.soundPool.play(soundId, v, v, 1, 0, 1f);
            // The unmuted volume is stored even when the stream starts silent, so that unmute()
            // can bring it up later.
            StreamSlot.push(vId, volume);
        }

        /**
         * Rates outside 0.5 to 2.0 fall back to 1, so 3.0 plays at normal speed while 0.75 plays
         * slower.
         */
        public void playAtRate(float r) {
            if (!loaded[soundId]) return;
            float v = !muted ? volume : 0f;
            // The negated range test also turns NaN into 1, because every comparison with NaN is
            // false.
            if (!(r >= 0.5f && r <= 2.0f)) r = 1f;
            int vId = MainActivity.soundPool.play(soundId, v, v, 1, 0, r);
            StreamSlot.push(vId, volume);
        }

        public void playAttenuated(float distance) {
            // full volume up to 2.5, falling linearly to 30% at 16 and beyond
            if (!loaded[soundId]) return;
            // At distance 9.25 the factor is 1 - (6.75 / 13.5) * 0.7 = 0.65.
            float nDist;
            if (distance <= 2.5f)
                nDist = 1f;
            else if (distance >= 16f)
                nDist = 0.3f;
            else
                nDist = 1.0f - ((distance - 2.5f) / 13.5f) * 0.7f;
            // explosion has volume 0.5, so at distance 9.25 this gives 0.325.
            float vol = volume * nDist;
            float v = !muted ? vol : 0f;
            int vId = MainActivity.soundPool.play(soundId, v, v, 1, 0, 1f);
            // The attenuated volume is stored, so unmute() restores the distance-scaled level
            // rather than the full one.
            StreamSlot.push(vId, vol);
        }
    }
}
