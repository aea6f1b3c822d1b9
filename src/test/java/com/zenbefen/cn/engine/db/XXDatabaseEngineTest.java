/*
 * Initialising XXDatabaseEngine with null as its second argument leaves it with nothing to read,
 * so the system message list comes back empty and updateSystemMessageStatus reports false.
 */
package com.zenbefen.cn.engine.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XXDatabaseEngineTest {

    @Test
    public void withoutAUserNoDatabaseIsOpenAndTheSystemMessagesReadAsNone() {
        XXDatabaseEngine engine = new XXDatabaseEngine();
        engine.init(RuntimeEnvironment.getApplication(), null);

        assertTrue(engine.getLatestSystemMessageList().isEmpty());
        assertFalse(engine.updateSystemMessageStatus("notice"));
    }
}
