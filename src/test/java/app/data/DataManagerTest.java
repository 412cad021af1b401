/*
 * Pins how DataManager's parsers treat bad input. Translations give null for invalid JSON or any
 * incomplete entry. Qaris must come wrapped in an object with a "data" array. Articles drop
 * incomplete entries and give an empty list for null.
 */
package app.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final DataManager dataManager = new DataManager(RuntimeEnvironment.getApplication());

    @Test
    public void parsersFailAsTheirCallersExpect() {
        String ayah = "{\"A_Id\":1,\"AyatNo\":1,\"LanguageText\":\"a\",\"TransliterationText\":\"t\",\"Audio\":\"x\","
                + "\"UserLanguageText\":\"u\",\"FontInfo\":\"\",\"UserLanguageId\":1}";
        assertEquals(1, dataManager.parseTranslations("[" + ayah + "]").size());
        // One entry missing its fields makes the whole result null, not a shorter list.
        assertNull(dataManager.parseTranslations("[" + ayah + ",{\"A_Id\":2}]"));
        assertNull(dataManager.parseTranslations("not json"));

        // A bare array is rejected, while the same qari wrapped in "data" parses.
        assertNull(dataManager.parseQaris("[{\"QariName\":\"A\",\"QariLink\":\"a\",\"QariKey\":\"1\"}]"));
        assertEquals("a", dataManager.parseQaris("{\"data\":[{\"QariName\":\"A\",\"QariLink\":\"a\",\"QariKey\":\"1\"}]}").get(0).getLink());

        // Unlike ayahs, an incomplete article is dropped and the complete one kept, so the size is
        // 1.
        assertEquals(1, dataManager.parseArticles("[{\"id\":1,\"title\":\"T\",\"content\":\"C\",\"date\":\"D\"},{\"id\":2}]").size());
        assertTrue(dataManager.parseArticles(null).isEmpty());
    }
}
