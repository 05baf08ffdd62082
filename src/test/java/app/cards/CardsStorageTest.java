/*
 * Robolectric tests of two stores: NoShowList, built from a JSON object, and PersistentStringList,
 * kept through a context.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardsStorageTest {

    @Test
    public void noShowListReadsItsArrayAndAMissingKeyGivesAnEmptyList() throws Exception {
        // The "noshowlist" array keeps its order. An object without that key yields an empty list
        // rather than an error.
        NoShowList list = NoShowList.fromJson(new JSONObject("{\"noshowlist\":[\"+4512\",\"+4534\"]}"));
        assertEquals(Arrays.asList("+4512", "+4534"), list.getNoShowList());
        assertTrue(NoShowList.fromJson(new JSONObject("{}")).getNoShowList().isEmpty());
    }

    @Test
    public void persistentStringListSurvivesANewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        PersistentStringList list = new PersistentStringList(context, "seen");
        list.add("a");
        list.add("b");
        list.remove("a");
        // A second instance under the same name reads what the first stored, so adds and removes
        // persist. The comparison with Arrays.asList passes only if the instance is a List with
        // equal elements.
        assertEquals(Arrays.asList("b"), new PersistentStringList(context, "seen"));
    }
}
