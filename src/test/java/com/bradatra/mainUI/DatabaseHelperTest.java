/*
 * Checks how the database helper treats repeated rows. A second user profile with the same userid
 * replaces the first, while a second truck with the same number is skipped.
 */
package com.bradatra.mainUI;

import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void repeatedRowsReplaceTheProfileAndAreSkippedInLists() throws Exception {
        DBManager.initialize(RuntimeEnvironment.getApplication());
        DatabaseHelper myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        myDB.createDataBase();
        myDB.openDataBase();
        // There are two inserts for userid 7 with another user between them. The query below must
        // find one row holding the later name, so this insert replaces rather than ignores.
        myDB.insertorIgnoreUserProfile("7", "driver1", "old", "Old Name", "", "", "", "");
        myDB.insertorIgnoreUserProfile("8", "driver2", "pw", "Other", "", "", "", "");
        myDB.insertorIgnoreUserProfile("7", "driver1", "new", "New Name", "", "", "", "");
        try (android.database.Cursor c = myDB.getReadableDatabase().rawQuery(
                "SELECT full_name FROM user_profile WHERE userid = ?", new String[]{"7"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("New Name", c.getString(0));
        }
        // Truck TR-1 is inserted twice, with odometer 100 and then 250. The list keeps one entry
        // and the last odometer stays 100, the opposite of the profile case.
        myDB.insertorIgnoreTruckList("1", "TR-1", "100");
        myDB.insertorIgnoreTruckList("1", "TR-1", "250");
        assertEquals(1, myDB.getTruckListData().size());
        assertEquals("100", myDB.getTruckLastOdo("TR-1"));
    }
}
