/*
 * Checks that WarnSpeakManager gives each warning its own clip and holds back a repeat that falls
 * inside a shared window, with Robolectric's shadow MediaPlayer in place of real audio. A create
 * listener collects every player the manager builds. assertPlaying then polls the shadow states of
 * those players until the started source resource ids match the expected list, because playback is
 * started on other threads.
 */
package com.cybenor.adas.apiserver.out;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import com.md.smartcarchain.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Spoken warnings: each warning plays its own clip, at most once per window. */
@RunWith(RobolectricTestRunner.class)
public class WarnSpeakManagerTest {
    /**
     * Filled by the create listener in creation order, so assertPlaying's expected clips must be
     * listed in the order their players were created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void eachWarningPlaysItsClipOncePerWindow() throws Exception {
        // Gives every data source a 300 ms duration and no preparation delay, so players prepare
        // and start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier resolves each raw resource by name and returns 0 when the name is missing.
        int outLine = raw(app, "car_out_line"), distance = raw(app, "front_car_warn_level_one");
        int crash = raw(app, "front_car_warn_level_two"), launch = raw(app, "front_car_launch");
        WarnSpeakManager speaker = new WarnSpeakManager(app);
        // as the I-Das screen loads them (R.raw.*)
        speaker.initVideoPlayers(outLine, distance, crash, launch);
        // One player is built for each of the four clips passed in.
        assertEquals(4, players.size());

        speaker.frontCarCrash();
        assertPlaying(crash);
        // safe distance shares the crash window (5 s): silent now
        speaker.frontCarSafeDistance();
        speaker.carOutLine();
        speaker.frontCarLaunchWarn();
        // The three other warnings each start at once; only the safe-distance call stayed silent.
        assertPlaying(outLine, crash, launch);

        // After stop, no player is in the STARTED state, so the empty expectation matches.
        speaker.stop();
        assertPlaying();
    }

    private static int raw(Application app, String name) {
        return app.getResources().getIdentifier(name, "raw", app.getPackageName());
    }

    /** The clips playing, once the play threads have started them: fails after TestBackend.WAIT_CEILING_MS. */
    private void assertPlaying(Integer... clips) throws InterruptedException {
        List<Integer> playing = new ArrayList<>();
        // Polls every 50 ms until the list matches or the ceiling passes; the final assertEquals
        // then reports the last list seen.
        long end = System.currentTimeMillis() + TestBackend.WAIT_CEILING_MS;
        do {
            Thread.sleep(50);
            playing.clear();
            for (MediaPlayer player : players) {
                if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) playing.add(shadowOf(player).getSourceResId());
            }
        } while (System.currentTimeMillis() < end && !playing.equals(Arrays.asList(clips)));
        assertEquals(Arrays.asList(clips), playing);
    }
}
