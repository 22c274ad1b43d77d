// Sound and music on javax.microedition.media: one MIDI player per sound id, read from the resource "/s<id>.mid".
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays background music and one-shot sound effects, each id backed by a lazily created MIDI
 * player that is cached in players[]. An id whose resource is missing or fails to load is marked
 * in absent[] and never retried. play tracks the music id in currentSound and playEffect tracks
 * the effect id in currentEffect, and each stops the previous sound of its own kind first. The
 * Effects instance listens for end of media and clears the matching current id, so it must be
 * constructed before tracks load.
 */
final class Effects implements PlayerListener {

    static final int SOUND_COUNT = 11;
    static int[] preloadList = {2, 7, 9};
    static int[] defaultTracks = {0, 1, 3, 4, 5, 6, 9, 10};
    static int[] challengeTracks = {1, 3, 4, 5, 6, 9, 10};
    static int[] dunkContestTracks = {0, 3, 4, 5, 6, 9, 10};
    /**
     * -1 means no music is playing; play sets it only after a successful start, and stop clears
     * it.
     */
    static int currentSound = -1;
    static int currentEffect = -1;
    static boolean titleMusicStarted;
    static Effects instance;
    static Player[] players = new Player[SOUND_COUNT];
    /**
     * Set for ids that have no resource or whose player could not be created; releaseAll does not
     * reset it.
     */
    static boolean[] absent = new boolean[SOUND_COUNT];

    Effects() {
        instance = this;
    }

    static void loadBank() {
        currentSound = -1;
        currentEffect = -1;
    }

    static void loadTrack(int id) {
        if (id < 0 || id >= SOUND_COUNT || players[id] != null || absent[id]) {
            return;
        }
        Player p = null;
        try {
            InputStream in = Effects.class.getResourceAsStream("/s" + id + ".mid");
            if (in == null) {
                absent[id] = true;
                return;
            }
            p = Manager.createPlayer(in, "audio/midi");
            // A player loaded before an Effects instance exists never gets the listener, so its
            // end of media will not clear currentSound or currentEffect.
            if (instance != null) {
                p.addPlayerListener(instance);
            }
            // The player is stored only after realize succeeds; otherwise the catch closes the
            // partial player and marks the id absent.
            p.realize();
            players[id] = p;
        } catch (Throwable t) {
            absent[id] = true;
            close(p);
        }
    }

    static void play(int id, boolean loop) {
        // An out-of-range id, such as -1, works as a request to stop the music.
        if (id < 0 || id >= SOUND_COUNT) {
            stop();
            return;
        }
        if (!GameScreen.soundEnabled) {
            return;
        }
        try {
            Player p = players[id];
            // Asking again for music that is already playing does nothing, so the track is not
            // restarted from the beginning.
            if (id == currentSound && p != null && p.getState() == Player.STARTED) {
                return;
            }
            stop();
            if (p == null) {
                loadTrack(id);
                p = players[id];
                if (p == null) {
                    return;
                }
            }
            // A loop count of -1 repeats until stopped, and 1 plays the track once.
            start(p, loop ? -1 : 1);
            currentSound = id;
        } catch (Throwable t) {
        }
    }

    static void playEffect(int id) {
        if (id < 0 || id >= SOUND_COUNT) {
            stopEffects();
            return;
        }
        if (!GameScreen.soundEnabled) {
            return;
        }
        try {
            stopEffects();
            Player p = players[id];
            if (p == null) {
                loadTrack(id);
                p = players[id];
                if (p == null) {
                    return;
                }
            }
            start(p, 1);
            currentEffect = id;
        } catch (Throwable t) {
        }
    }

    static void stop() {
        int id = currentSound;
        currentSound = -1;
        if (id >= 0) {
            halt(players[id]);
        }
    }

    static void stopEffects() {
        int id = currentEffect;
        currentEffect = -1;
        if (id >= 0) {
            halt(players[id]);
        }
    }

    static void releaseAll() {
        stop();
        stopEffects();
        for (int i = 0; i < SOUND_COUNT; i++) {
            close(players[i]);
            players[i] = null;
        }
    }

    private static void start(Player p, int loops) throws Exception {
        if (p.getState() == Player.STARTED) {
            p.stop();
        }
        p.setLoopCount(loops);
        // Rewinding may fail on some players; the failure is ignored so that the sound still
        // starts.
        try {
            p.setMediaTime(0L);
        } catch (Throwable t) {
        }
        p.start();
    }

    private static void halt(Player p) {
        try {
            if (p != null && p.getState() == Player.STARTED) {
                p.stop();
            }
        } catch (Throwable t) {
        }
    }

    private static void close(Player p) {
        try {
            if (p != null) {
                p.close();
            }
        } catch (Throwable t) {
        }
    }

    public void playerUpdate(Player p, String event, Object data) {
        try {
            // Only END_OF_MEDIA on a stopped player counts; a player that is started again is left
            // alone.
            if (!PlayerListener.END_OF_MEDIA.equals(event) || p.getState() == Player.STARTED) {
                return;
            }
            int id = currentSound;
            // Compared by identity, so only the slot that owns this player is cleared.
            if (id >= 0 && players[id] == p) {
                currentSound = -1;
            }
            id = currentEffect;
            if (id >= 0 && players[id] == p) {
                currentEffect = -1;
            }
        } catch (Throwable t) {
        }
    }
}
