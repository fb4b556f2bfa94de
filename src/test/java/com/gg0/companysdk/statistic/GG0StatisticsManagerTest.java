/*
 * Checks the records GG0StatisticsManager writes, read back line by line from
 * statistics_records.txt in the activity's files directory. setUp clears the static inited flag,
 * sets UnityPlayer.currentActivity and calls init(), so each test runs a fresh init on a new
 * activity. A record is fields joined by ||, as buildString joins them; most tests compare whole
 * lines, and the 59 record is split because it holds a timestamp and ids the test does not fix.
 */
package com.gg0.companysdk.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;

import com.cs.statistic.StatisticsManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class GG0StatisticsManagerTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        // inited is static, so without this reset an init from an earlier test would make init()
        // here return early.
        GG0StatisticsManager.inited = false;
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;
        GG0StatisticsManager.init();
    }

    private List<String> records() throws Exception {
        return Files.readAllLines(new File(mActivity.getFilesDir(), "statistics_records.txt").toPath(),
                StandardCharsets.UTF_8);
    }

    @Test
    public void gameUploadsAreRecordedInOrder() throws Exception {
        // The ANDROID_ID set here must appear as the second field of the 59 record.
        Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        GG0StatisticsManager.upload101Statistics(5, "op", "obj", "src", "tab", true);
        GG0StatisticsManager.upload103Statistics(6, "op3", "obj3", "tab3", "src3");
        GG0StatisticsManager.upload105Statistics(7, "op5", "obj5", "tab5", "src5", "rel", "ad");
        GG0StatisticsManager.upload19Statistics(true, "chan");
        GG0StatisticsManager.upload59Statistics(8, "obj9", "op9", 1, "ent", "pos", "ass", "rem", "ord", "tab9");

        List<String> records = records();
        // Arguments are rearranged and padded: upload101Statistics(5, op, obj, src, tab, true)
        // writes 5 twice, obj before op, 1 for true, then src, tab and three empty slots; the 19
        // record with no stored A/B ids carries -1, then 1 for true.
        assertEquals(Arrays.asList("101||5||5||obj||op||1||src||tab||||||",
                "103||6||6||obj3||op3||1||src3||tab3||||||",
                "105||7||7||obj5||op5||1||src5||tab5||||rel||ad||",
                "19||200||chan||-1||1"), records.subList(0, 4));
        // The -1 limit keeps trailing empty fields, so this record splits into exactly 20 fields,
        // empty ones included.
        String[] fields = records.get(4).split("\\|\\|", -1);
        assertEquals(5, records.size());
        assertEquals(20, fields.length);
        assertEquals(Arrays.asList("59", "device-1"), Arrays.asList(fields).subList(0, 2));
        assertTrue(fields[2].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Fields 3 to 8 hold 8, obj9, op9 and 1 followed by US and 200; fields 9 and 10 are not
        // checked, and fields 11 to 19 take ent, tab9 and pos, then 0, the user id, ass, rem, ord
        // and the ad id.
        assertEquals(Arrays.asList("8", "obj9", "op9", "1", "US", "200"), Arrays.asList(fields).subList(3, 9));
        assertEquals(Arrays.asList("ent", "tab9", "pos", "0", StatisticsManager.getUserId(mActivity),
                "ass", "rem", "ord", StatisticsManager.getGoogleAdID(mActivity)),
                Arrays.asList(fields).subList(11, 20));
    }

    @Test
    public void buildStringKeepsEmptySlots() {
        // No arguments and a null array both give an empty string, and a null element becomes an
        // empty slot, as an empty string does.
        assertEquals("", GG0StatisticsManager.buildString());
        assertEquals("", GG0StatisticsManager.buildString((String[]) null));
        assertEquals("a||||b||", GG0StatisticsManager.buildString("a", null, "b", ""));
    }

    @Test
    public void upload101ResultFieldTellsSuccess() throws Exception {
        // The boolean becomes 0 or 1 in the sixth field, and the two records follow the order of
        // the calls.
        GG0StatisticsManager.upload101Statistics(5, "op", "obj", "src", "tab", false);
        GG0StatisticsManager.upload101Statistics(5, "op", "obj", "src", "tab", true);
        assertEquals(Arrays.asList("101||5||5||obj||op||0||src||tab||||||",
                "101||5||5||obj||op||1||src||tab||||||"), records());
    }

    @Test
    public void upload19SendsOneRecordPerStoredAbTestId() throws Exception {
        // Each stored A/B id gives its own 19 record with that id in the fourth field; the set has
        // no order, so lines are compared as a set plus a count.
        mActivity.getSharedPreferences("GG0ABTestManager", Context.MODE_PRIVATE).edit()
                .putStringSet("AllABTestCfgId", new HashSet<>(Arrays.asList("11", "12"))).commit();
        GG0StatisticsManager.upload19Statistics(false, "chan");
        assertEquals(new HashSet<>(Arrays.asList("19||200||chan||11||0", "19||200||chan||12||0")),
                new HashSet<>(records()));
        assertEquals(2, records().size());

        // An empty stored set falls back to a single record with -1, appended after the two
        // earlier ones.
        mActivity.getSharedPreferences("GG0ABTestManager", Context.MODE_PRIVATE).edit()
                .putStringSet("AllABTestCfgId", new HashSet<String>()).commit();
        GG0StatisticsManager.upload19Statistics(false, "chan");
        assertEquals("19||200||chan||-1||0", records().get(2));
        assertEquals(3, records().size());
    }

    @Test
    public void onlyAFinishedInitCounts() throws Exception {
        // Once inited, a second init returns before it touches its context.
        GG0StatisticsManager.init(new ContextWrapper(null));
        assertTrue(GG0StatisticsManager.didInit());

        // A setup that throws leaves it not inited, so a later init runs setup again.
        GG0StatisticsManager.inited = false;
        try {
            // A ContextWrapper with a null base throws NullPointerException once it is used, which
            // makes this init fail partway.
            GG0StatisticsManager.init(new ContextWrapper(null));
            fail();
        } catch (NullPointerException expected) {
            assertFalse(GG0StatisticsManager.didInit());
        }
        // The no-argument init then finishes, and the single upload after it gives exactly one
        // record.
        GG0StatisticsManager.init();
        assertTrue(GG0StatisticsManager.didInit());
        GG0StatisticsManager.upload101Statistics(5, "op", "obj", "src", "tab", true);
        assertEquals(1, records().size());
    }
}
