/*
 * Inserts one photo row through the app's repository on Robolectric's SQLite, finds it as the last
 * listed row, and deletes it by id. Counting the rows first keeps the test correct even if other
 * tests left rows in the shared database.
 */
package com.vellenia.christmastreeled.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.vellenia.christmastreeled.entity.PictureFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A photo's row deleted by id, as the photo list's long press does (PicturesJobsTest saves and sends
 * photos, drawings and GIFs and edits and deletes the last two through the screens), on Robolectric's
 * SQLite. The database is a process-wide singleton, so the test works on the row it inserted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChristmasTreeLedRepositoryTest {

    private ChristmasTreeLedRepository repository;

    @Before
    public void setUp() {
        repository = ChristmasTreeLedRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pictureFileRowIsInsertedListedAndDeletedById() {
        // Rows may already exist from other tests, so later checks compare with this count instead
        // of zero.
        int before = repository.findAllPictureFileInfo().size();
        repository.insert(new PictureFileInfo("[[1,2],[3,4]]"));
        List<PictureFileInfo> all = repository.findAllPictureFileInfo();
        assertEquals(before + 1, all.size());
        // The new row is taken to be the last one in the list, which relies on
        // findAllPictureFileInfo keeping insertion order.
        PictureFileInfo saved = all.get(all.size() - 1);
        assertEquals("[[1,2],[3,4]]", saved.getDiyArrayStr());

        repository.deleteById(saved.getId());
        for (PictureFileInfo info : repository.findAllPictureFileInfo()) {
            // Only the deleted id is checked, so other rows in the shared database do not affect
            // the result.
            assertFalse(info.getId() == saved.getId());
        }
    }
}
