/*
 * Tests that DUserAgent's init fills the user-agent template from the page config and sets the
 * result on the page's WebView settings, answering success once. After the activity is destroyed,
 * init is expected to answer one error and leave the user agent unchanged. A last test checks that
 * UserAgentTemplate replaces every occurrence of a placeholder.
 */
package com.evnetix.uapi.modules.duseragent;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.cylevia.vgm.PageHarness;
import com.evnetix.uapi.common.duseragent.UserAgentTemplate;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DUserAgentTest {

    static final String CONFIG = "{dUserAgent: {userAgent: '%%UA%% Vgm/%%APP_VER%% (%%OS_NAME%% %%OS_VER%%; %%MODEL%%)"
            + " %%APP_NAME%%/%%APP_VER_CODE%%'}}";

    @Test
    public void initSetsTheFilledTemplateOnThePage() throws Exception {
        PageHarness page = new PageHarness(CONFIG);
        String own = page.window.getPage().getSettings().getUserAgentString();
        List<JSONObject> answers = page.call(new DUserAgent(page.window.getPage()), "init", "{}");
        assertEquals(1, answers.size());
        assertEquals("success", answers.get(0).getString("status"));
        // %%UA%% becomes the page's own user agent, the OS name becomes "Android", the OS version
        // and model come from Build, and the app placeholders become Vgm, 1.0.3 and 3.
        assertEquals(own + " Vgm/1.0.3 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") Vgm/3",
                page.window.getPage().getSettings().getUserAgentString());

        // Placeholders with no value are emptied.
        page = new PageHarness("{dUserAgent: {userAgent: '%%UA%% r%%ROOT%%t%%TOUCHABLE%%'}}");
        assertEquals("success", page.call(new DUserAgent(page.window.getPage()), "init", "{}").get(0).getString("status"));
        assertEquals(own + " rt", page.window.getPage().getSettings().getUserAgentString());
    }

    @Test
    public void afterThePageIsCleanedInitAnswersNotReady() throws Exception {
        PageHarness page = new PageHarness(CONFIG);
        DUserAgent module = new DUserAgent(page.window.getPage());
        String own = page.window.getPage().getSettings().getUserAgentString();
        // The module is built before the activity is destroyed; init then runs against the
        // destroyed page.
        page.controller.pause().stop().destroy();
        List<JSONObject> answers = page.call(module, "init", "{}");
        assertEquals(1, answers.size());
        assertEquals("请初始化完成后调用", answers.get(0).getJSONObject("err").getString("msg"));
        assertEquals(own, page.window.getPage().getSettings().getUserAgentString());
    }

    @Test
    public void everyOccurrenceOfAPlaceholderIsReplaced() {
        // Both %%M%% become x, not just the first.
        assertEquals("a-x-b-x", new UserAgentTemplate("a-%%M%%-b-%%M%%").replaceAll("%%M%%", "x").build());
    }
}
