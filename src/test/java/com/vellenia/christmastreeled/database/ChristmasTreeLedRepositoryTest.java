package com.vellenia.christmastreeled.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.entity.CustomTextInfo;
import com.vellenia.christmastreeled.entity.DiyGifInfo;
import com.vellenia.christmastreeled.entity.PictureFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Each kind of row goes through the repository and the DAO implementations on Robolectric's
 * SQLite, on the main thread as the screens call it. The database is a process-wide singleton, so
 * each test works on the row it inserted (the last one by id).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChristmasTreeLedRepositoryTest {

    private ChristmasTreeLedRepository repository;

    @Before
    public void setUp() {
        repository = ChristmasTreeLedRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void pictureFileRowIsInsertedListedAndDeletedById() {
        int before = repository.findAllPictureFileInfo().size();
        repository.insert(new PictureFileInfo("[[1,2],[3,4]]"));
        List<PictureFileInfo> all = repository.findAllPictureFileInfo();
        assertEquals(before + 1, all.size());
        PictureFileInfo saved = last(all);
        assertEquals("[[1,2],[3,4]]", saved.getDiyArrayStr());

        repository.deleteById(saved.getId());
        for (PictureFileInfo info : repository.findAllPictureFileInfo()) {
            assertFalse(info.getId() == saved.getId());
        }
    }

    @Test
    public void diyDrawingRowIsInsertedUpdatedAndDeleted() {
        CustomDiyGifInfo drawing = new CustomDiyGifInfo();
        drawing.setName("star");
        drawing.setDiyArray("[[5]]");
        drawing.setNormalColor(0xFF000000);
        drawing.setSelectColor(0xFFFF0000);
        repository.insert(drawing);

        CustomDiyGifInfo saved = last(repository.findAllCustomDiyGifInfo());
        assertEquals("star", saved.getName());
        assertEquals("[[5]]", saved.getDiyArray());
        assertEquals(0xFF000000, saved.getNormalColor());
        assertEquals(0xFFFF0000, saved.getSelectColor());

        saved.setDiyArray("[[6]]");
        saved.setSelectColor(0xFF00FF00);
        repository.update(saved);
        CustomDiyGifInfo updated = last(repository.findAllCustomDiyGifInfo());
        assertEquals(saved.getId(), updated.getId());
        assertEquals("[[6]]", updated.getDiyArray());
        assertEquals(0xFF00FF00, updated.getSelectColor());

        int count = repository.findAllCustomDiyGifInfo().size();
        repository.deleteByIdCustomDiyGifInfo(updated);
        assertEquals(count - 1, repository.findAllCustomDiyGifInfo().size());
    }

    @Test
    public void diyGifRowIsInsertedUpdatedAndDeleted() {
        repository.insert(new DiyGifInfo("[{\"mDiyArray\":\"[[1]]\"}]"));
        DiyGifInfo saved = last(repository.findAllDiyGifInfo());
        assertEquals("[{\"mDiyArray\":\"[[1]]\"}]", saved.getDiyGifArr());

        saved.setDiyGifArr("[]");
        repository.update(saved);
        DiyGifInfo updated = last(repository.findAllDiyGifInfo());
        assertEquals(saved.getId(), updated.getId());
        assertEquals("[]", updated.getDiyGifArr());

        int count = repository.findAllDiyGifInfo().size();
        repository.deleteByIdDiyGifInfo(updated);
        assertEquals(count - 1, repository.findAllDiyGifInfo().size());
    }

    @Test
    public void customTextRowIsFoundByTextArrayUpdatedAndDeleted() {
        CustomTextInfo text = new CustomTextInfo();
        text.setNormalColor(0xFF3B393A);
        text.setSelectColor(0xFF00FF00);
        text.setTextArray("[[[7]]]");
        repository.insert(text);

        CustomTextInfo saved = repository.findCustomTextInfoByTextArray("[[[7]]]");
        assertEquals(0xFF3B393A, saved.getNormalColor());
        assertEquals(0xFF00FF00, saved.getSelectColor());
        assertNull(repository.findCustomTextInfoByTextArray("[[[8]]]"));

        saved.setSelectColor(0xFFFF0000);
        repository.update(saved);
        CustomTextInfo updated = last(repository.findAllCustomTextInfo());
        assertEquals(saved.getId(), updated.getId());
        assertEquals(0xFFFF0000, updated.getSelectColor());

        repository.delete(updated);
        assertNull(repository.findCustomTextInfoByTextArray("[[[7]]]"));
    }
}
