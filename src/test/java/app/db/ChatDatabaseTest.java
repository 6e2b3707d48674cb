package app.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.cacore.services.CACommonService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {
    @Before
    public void startService() {
        Robolectric.buildService(CACommonService.class).create();
    }

    @Test
    public void sentMessageIsStored() {
        ChatDatabase.insertMessage("c1", "hello", 1000, 1, 1, 0, "+111", "", 1, "", "", "", "", 0, false, "", "", "", false);
        Cursor c = ChatDatabase.queryChatsByField("chat_id", "c1");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("hello", c.getString(c.getColumnIndexOrThrow("message")));
        c.close();
    }
}
