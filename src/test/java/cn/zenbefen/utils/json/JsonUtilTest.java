/*
 * Checks how JSON becomes beans and back. ContentLiveBean.parse reads a ContentBean built from a
 * JSONObject into underscored fields and a nested user. JsonUtil.parseList binds an array of
 * ConfigMain with nested module lists. Response splits an envelope into error_code, error_message
 * and a raw result that JsonUtil.parseBean binds later.
 */
package cn.zenbefen.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigMain;
import com.lorvotra.core.http.res.Response;
import com.sytetec.livelib.bean.ContentLiveBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void liveBeanIsBoundFromUnderscoredKeysWithItsNestedUser() throws Exception {
        // room_id and audience_num are JSON numbers while id is a string, and the nested user
        // carries its own underscored key.
        ContentBean content = new ContentBean(new JSONObject("{\"id\":\"7\",\"type\":\"live\",\"title\":\"Hi\","
                + "\"room_id\":12,\"audience_num\":3,\"group_id\":\"g1\",\"user\":{\"id\":\"u1\",\"nick_name\":\"Nick\"}}"));

        ContentLiveBean live = ContentLiveBean.parse(content);

        assertEquals(12, live.getRoom_id());
        assertEquals(3, live.getAudience_num());
        assertEquals("g1", live.getGroup_id());
        assertEquals("Hi", live.getTitle());
        assertEquals("Nick", live.getUser().getNick_name());
        // Serialising the parsed bean must keep the underscored key with its number, so the
        // mapping holds in both directions.
        assertTrue(JsonUtil.toJson(live).contains("\"audience_num\":3"));
    }

    @Test
    public void listsOfBeansWithNestedListsAreBound() {
        List<ConfigMain> list = JsonUtil.parseList(
                "[{\"main_ui\":\"tab\",\"modules\":[{\"page\":\"home\"},{\"page\":\"live\"}]}]", ConfigMain.class);

        assertEquals("tab", list.get(0).getMain_ui());
        // get(1) also checks that order is kept: the second module is the one whose page is live.
        assertEquals("live", list.get(0).getModules().get(1).getPage());
    }

    @Test
    public void responseEnvelopeIsReadByKey() {
        Response response = new Response("{\"error_code\":4001,\"error_message\":\"taken\",\"result\":{\"nick_name\":\"Nick\"}}");

        assertEquals(4001, response.error_code);
        assertEquals("taken", response.error_message);
        assertEquals("Nick", JsonUtil.parseBean(response.result, UserBean.class).getNick_name());
        // A JSON null result must read as a Java null, not as an empty object or a string.
        assertNull(new Response("{\"error_code\":0,\"error_message\":\"\",\"result\":null}").result);
    }
}
