/*
 * Exercises three Mine screens under Robolectric against the backend server set up once for the
 * class. These are the car baby record list, the driving album with per-day detail, picture
 * preview, delete and storage figures, and the video player's play, pause and full-screen
 * handling. The album test writes small files into the album folders FileUtils names and fakes the
 * data partition's size with ShadowStatFs before any screen reads them. Intents a screen starts
 * are taken from its shadow and used to build the next screen by hand. Rows are reached through
 * ClubJobTest.row, and views by their text through AuthJobTest.byText.
 */
package com.md.smartcarchain.view;

import static com.md.smartcarchain.view.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.muheda.idas.video.FileUtils;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.mine.MineCarBabyActivity;
import com.md.smartcarchain.view.activity.mine.MinePhotoActivity;
import com.md.smartcarchain.view.activity.mine.MinePhotoDetilActivity;
import com.md.smartcarchain.view.activity.mine.MinePlayVideoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/** Mine → the car baby records; the driving album (I-Das screenshots and videos) with preview, delete and storage; the video player. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Three bytes are enough for a file to exist and be counted. The modification time decides
     * which day group a file falls into on the detail screen.
     */
    private static File file(String album, String name, long modified) throws Exception {
        File f = new File(FileUtils.getAlbumDir(album), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void carBabyRecords() {
        // The login is stored before the activity starts, so its first request carries user 1.
        TestBackend.loginAs(1);
        MineCarBabyActivity baby = Robolectric.buildActivity(MineCarBabyActivity.class).setup().get();
        RecyclerView list = baby.findViewById(R.id.rv_baby);
        // Records load from the server on another thread, so the test idles until both seeded
        // records are in the adapter.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("车宝总数：15", text(baby.getWindow().getDecorView(), R.id.tv_baby_sum));
        // Row 0 is expected to hold the newest record.
        View newest = ClubJobTest.row(list, 0);
        assertEquals("里程奖励", text(newest, R.id.tv_proceed_name));
        assertEquals("+5", text(newest, R.id.tv_proceed_value));
        assertEquals("增加", text(newest, R.id.tv_proceed_type));
    }

    @Test
    public void albumPreviewDeleteAndStorage() throws Exception {
        TestBackend.loginAs(1);
        File older = file(FileUtils.PHOTO_ALBUM, "a.jpg", 1714521600000L);  // 2024-05-01
        File newer = file(FileUtils.PHOTO_ALBUM, "b.png", 1714608000000L);  // 2024-05-02
        file(FileUtils.VIDEO_ALBUM, "c.mp4", 1714608000000L);
        // 16 GB of 4 KB blocks, 6 GB of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4194304, 1572864, 1572864);

        // The album list is built only after the files and the partition stats exist, because it
        // reads them when it is created.
        ActivityController<MinePhotoActivity> albums = Robolectric.buildActivity(MinePhotoActivity.class).setup();
        RecyclerView rows = albums.get().findViewById(R.id.rv_photo);
        // Two rows are expected, one for screenshots and one for videos.
        assertEquals(2, rows.getAdapter().getItemCount());
        View shots = ClubJobTest.row(rows, 0);
        assertEquals("截图", text(shots, R.id.tv_car_name));
        // Both pictures count, whatever their extension.
        assertEquals("2张图片", text(shots, R.id.tv_photo_num));
        assertEquals("1个视频", text(ClubJobTest.row(rows, 1), R.id.tv_video_num));
        shots.findViewById(R.id.cl_photo).performClick();
        // The click only records the intent under Robolectric, so the detail screen is built from
        // it by hand.
        Intent open = shadowOf(albums.get()).getNextStartedActivity();
        assertEquals(MinePhotoDetilActivity.class.getName(), open.getComponent().getClassName());

        MinePhotoDetilActivity detail = Robolectric.buildActivity(MinePhotoDetilActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("截图", text(root, R.id.tv_head_title));
        // Used space is total minus free: 16 GB less 6 GB gives 10 GB, printed with two decimals.
        assertEquals("已使用10.00GB/16.00GB", text(root, R.id.tv_storge));
        ProgressBar bar = detail.findViewById(R.id.progressBar);
        // The bar works in whole gigabytes: a maximum of 16 and a progress of 10.
        assertEquals(16, bar.getMax());
        assertEquals(10, bar.getProgress());
        RecyclerView days = detail.findViewById(R.id.rv_detil_list);
        // There are two day groups, one for each picture's modification day.
        assertEquals(2, days.getAdapter().getItemCount());
        View day = ClubJobTest.row(days, 0);
        // The newer day comes first.
        assertEquals("2024-05-02", text(day, R.id.tv_mine_time));

        // preview the newest picture and delete it there
        ClubJobTest.row(day.findViewById(R.id.rlv_photo), 0).findViewById(R.id.fl_mine_photo).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PictureExternalPreviewActivity pictures = Robolectric.buildActivity(PictureExternalPreviewActivity.class, preview).setup().get();
        AuthJobTest.byText(pictures.getWindow().getDecorView(), "删除").performClick();
        // Only the previewed file, the newer one, is removed from disk.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // The delete also empties the first day group in the list held by MinePhotoActivity's
        // companion.
        assertEquals(0, MinePhotoActivity.Companion.getItemPhotoBean().getList().get(0).getList().size());

        // Pausing and resuming makes the album list count its files again, so the picture count
        // drops to one.
        albums.pause().resume();
        assertEquals("1张图片", text(ClubJobTest.row(rows, 0), R.id.tv_photo_num));
    }

    @Test
    public void videoPlaysAndGoesFullScreen() {
        // The file is never created. The test only checks that the path reaches the VideoView and
        // how its playing state changes, which the Robolectric shadow tracks without decoding
        // anything.
        String path = new File(FileUtils.getAlbumDir(FileUtils.VIDEO_ALBUM), "trip.mp4").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MinePlayVideoActivity.class).putExtra("path", path);
        ActivityController<MinePlayVideoActivity> controller = Robolectric.buildActivity(MinePlayVideoActivity.class, intent).setup();
        MinePlayVideoActivity player = controller.get();
        VideoView video = player.findViewById(R.id.paly_video);
        assertEquals(path, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // The activity is expected to stop playback in onPause and start it again in onResume.
        controller.pause();
        assertFalse(video.isPlaying());
        controller.resume();
        assertTrue(video.isPlaying());

        AuthJobTest.byText(player.findViewById(R.id.player_parent), "全屏").performClick();
        // Requesting landscape does not change the configuration under Robolectric, so the test
        // delivers a landscape configuration itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // In landscape the content view outside the player is hidden.
        assertEquals(View.GONE, player.findViewById(R.id.contentView).getVisibility());
        // back first turns the player upright, then leaves
        player.onBackPressed();
        // The first back press only requests portrait and keeps the activity open. The second one
        // finishes it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
