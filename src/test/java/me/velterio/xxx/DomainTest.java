/*
 * Tests the domain layer against the stub shop server that AppHost.serve() starts, with no screen
 * involved. The call helper turns each callback-style API request into a plain return value by
 * running the main looper until Retrofit reports back. One test maps a server configuration into
 * AppConfigs, stores it in preferences, reads it back, and checks both the mapped values and the
 * defaults for a bare response. The other saves API responses into the local Realm store and reads
 * them back. It keeps its own Realm open the whole time so that the end of the test can tell
 * whether any store call left an instance open.
 */
package me.velterio.xxx;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import io.realm.Realm;
import me.velterio.xxx.domain.models.Response.LoginResponse;
import me.velterio.xxx.domain.models.Response.UserResponse;
import me.velterio.xxx.domain.models.Response.configuration.AppConfigResponse;
import me.velterio.xxx.domain.models.display.History;
import me.velterio.xxx.domain.models.display.Topic;
import me.velterio.xxx.domain.models.display.config.AppConfigs;
import me.velterio.xxx.domain.models.display.config.Pages;
import me.velterio.xxx.domain.models.display.stamp.StampCard;
import me.velterio.xxx.domain.models.requestparameter.TopicParams;
import me.velterio.xxx.domain.models.requestparameter.VisitHistoryParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubs.server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DomainTest {
    /**
     * Robolectric's application, used as the Context for preference reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The body of one request through the app's API. */
    private static <T> T call(Consumer<Callback<T>> request) throws Exception {
        // Holds either the response body or the failure's Throwable, so one reference records both
        // outcomes and a non-null value means some callback has run.
        AtomicReference<Object> got = new AtomicReference<>();
        request.accept(new Callback<T>() {
            // A response with a null body leaves the reference null, so the wait below runs out
            // after 5000 ms instead of returning.
            @Override public void onResponse(Call<T> c, Response<T> r) { got.set(r.body()); }
            @Override public void onFailure(Call<T> c, Throwable t) { got.set(t); }
        });
        // Callbacks are delivered on the main looper, so that looper has to be run here until one
        // of them fires.
        AppHost.idleUntil(() -> got.get() != null, 5000);
        // A failure fails the test, and its toString becomes the assertion message.
        assertFalse(String.valueOf(got.get()), got.get() instanceof Throwable);
        return (T) got.get();
    }

    @Test
    public void serverConfigBecomesAppConfigs() throws Exception {
        // Starts the stub server the API requests go to.
        AppHost.serve();
        // TOPIC is marked as last viewed one second before this time and TOP exactly at it, so
        // only TOPIC counts as unread.
        long newest = 1797325200L; // the TOPIC and TOP pages' lastUpdate
        PreferenceUseCase.setPageViewTime(context, "TOPIC", newest - 1);
        PreferenceUseCase.setPageViewTime(context, "TOP", newest);
        // The config data is shared with the other tests, so the change to the QR page is undone
        // in the finally block even when the request fails.
        ObjectNode qr = (ObjectNode) ShopServer.data.at("/config/pagesObject/6"); // the QR page
        qr.put("login", false);
        AppConfigResponse response;
        try {
            response = call(cb -> APIUsecase.getConfigs("domain-test", "1234", "", cb));
        } finally {
            qr.put("login", true);
        }
        AppConfigs configs = new AppConfigs();
        // Maps the response into display config, using the page view times saved above to set the
        // badges.
        configs.setFromServerConfig(context, response);
        // as the app does before building the screen
        PreferenceUseCase.setAppConfigs(context, configs);
        // Reading back from preferences means the assertions check what survived storage, not just
        // the object in memory.
        configs = PreferenceUseCase.getAppConfigs(context);

        Map<String, Pages> pages = new HashMap<>();
        for (Pages page : configs.getPagesObject()) {
            pages.put(page.getId(), page);
        }
        // Viewed at newest - 1, which is before the page's lastUpdate, so the page gets a badge of
        // 1. TOP was viewed at newest, so it gets 0.
        assertEquals(1, pages.get("TOPIC").getBadge());
        assertEquals(0, pages.get("TOP").getBadge());
        // The server sent login false for QR in this response, yet the stored page still reports
        // that it needs login.
        assertTrue(pages.get("QR").isLogin());
        assertEquals("http://shop.example/reserve", pages.get("RESERVE").getSource());
        assertEquals(1, pages.get("RESERVE").getExternalBrowser());
        // The fourth tab bar item, at index 3.
        assertEquals("CLIP", configs.getTabBar().getItems().get(3).getId());
        assertEquals("来店履歴", configs.getMenu().get(0).getTitle());
        assertFalse(configs.getInvite().isInvite());
        assertTrue(configs.getInvite().isAuthResult());
        assertFalse(configs.getAuthRequired().isAuthrequired());
        assertFalse(configs.getAuthRequired().isAuthrequiredResult());
        assertEquals("#C8102E", configs.getHighlightColor());
        assertTrue(configs.isHasClip());

        // defaults: no tab bar, an empty menu, the default navigation colour
        AppConfigResponse bare = new ObjectMapper().readValue("{\"menu\":[],\"navigation\":{\"background-color\":"
                + "\"#FFFFFF\",\"items\":[]},\"pagesObject\":[],\"support\":{},\"invite\":{},\"authrequired\":{}}",
                AppConfigResponse.class);
        // A fresh AppConfigs, so none of the values mapped above carry into the default checks.
        configs = new AppConfigs();
        configs.setFromServerConfig(context, bare);
        // A tab bar object is still created even though the response had none.
        assertNotNull(configs.getTabBar());
        assertTrue(configs.getMenu().isEmpty());
        // The navigation background of #FFFFFF in the bare response does not become the highlight
        // colour; the fixed default is used instead.
        assertEquals("#EA616F", configs.getHighlightColor());
    }

    @Test
    public void localStoreReadsBackWhatTheServerSent() throws Exception {
        // Each store call below must close every Realm it opens, or the check at the end fails.
        AppHost.serve();
        // this thread's Realm, held open here: the store's calls must each close what they open
        Realm held = Realm.getDefaultInstance();
        // One device id is used for every request in this test.
        String device = "domain";
        LoginResponse login = call(cb -> APIUsecase.login(device, "09012345678", "hanako123", cb));
        String key = login.getApiKey();
        // The member comes from a user read made with the login's API key, and is then looked up
        // again by the user id the login returned.
        LocalUseCase.updateMember(DomainTest.<UserResponse>call(cb -> APIUsecase.userRead(device, key, cb)).getMember());
        assertEquals("hanako@example.jp", LocalUseCase.getMember(login.getUser().getId()).getEmail());

        VisitHistoryParams visits = new VisitHistoryParams();
        // Integer.MAX_VALUE as the limit puts every visit on page 1.
        visits.setLimit(Integer.MAX_VALUE);
        visits.setPage(1L);
        LocalUseCase.updateHistory(call(cb -> APIUsecase.getVisitHistories(device, key, visits, cb)));
        // Each of the three visits returned is stored and listed.
        assertEquals(3, LocalUseCase.getHistories().size());
        History visit = LocalUseCase.getVisitHistoryById(11);
        assertEquals("本日はご来店ありがとうございました。", visit.getMessage());
        assertEquals("トリートメント", visit.getFees().get(1).getName());
        assertEquals("鈴木 一郎", visit.getPersonInCharge().getName());
        assertEquals(List.of("http://img-host.example/img/history/11-1.png", "http://img-host.example/img/history/11-2.png"), visit.getImages());

        LocalUseCase.updateStampCards(call(cb -> APIUsecase.getStampList(device, key, cb)));
        List<StampCard> cards = LocalUseCase.getStamps();
        assertEquals(2, cards.size());
        assertEquals("カット無料", cards.get(0).getStamp().getCompletePrize());
        assertEquals("トリートメント無料", cards.get(0).getStampCardGoals().get(0).getStampGoal().getGoalPrize());

        TopicParams topicParams = new TopicParams();
        topicParams.setKeyword("");
        topicParams.setType("");
        topicParams.setLimit(Integer.MAX_VALUE);
        // Topics are requested from page 0, while visits above start at page 1.
        topicParams.setPage(0L);
        LocalUseCase.updateTopics(call(cb -> APIUsecase.getTopics(device, topicParams, cb)));
        List<Topic> topics = LocalUseCase.getTopics();
        assertEquals(6, topics.size());
        // Index 0 is the newest topic.
        assertEquals("年末年始の営業について", topics.get(0).getTitle()); // newest first
        assertEquals("NEWS", topics.get(1).getType()); // a push notice is listed as news

        AtomicReference<String> saved = new AtomicReference<>();
        // The memo is written in an asynchronous Realm transaction, and onSuccess is the only
        // signal that the write has finished.
        LocalUseCase.saveHistoryMemo(11, "次回はカラー", new Realm.Transaction.Callback() {
            @Override public void onSuccess() { saved.set("ok"); }
        });
        // The transaction callback also runs on the main looper, so the looper must be run until
        // it fires.
        AppHost.idleUntil(() -> saved.get() != null, 5000);
        assertEquals("ok", saved.get());
        assertEquals("次回はカラー", LocalUseCase.getHistoryMemoById(11).getContent());
        // A visit with no saved memo gives null rather than an empty memo.
        assertNull(LocalUseCase.getHistoryMemoById(12));

        // another member's visits replace the stored ones
        LoginResponse ken = call(cb -> APIUsecase.login(device, "ken@example.jp", "ken12345", cb));
        // The same paging parameters, now used with the second member's key.
        LocalUseCase.updateHistory(call(cb -> APIUsecase.getVisitHistories(device, ken.getApiKey(), visits, cb)));
        // Only the second member's single visit, id 21, is left, so the update replaces the table
        // instead of adding to it.
        assertEquals(1, LocalUseCase.getHistories().size());
        assertEquals(21, LocalUseCase.getHistories().get(0).getId());
        // Realm hands back the same cached instance per thread while any reference to it is still
        // open. After closing the held instance, a new instance means no store call left one of
        // its own open.
        held.close();
        Realm reopened = Realm.getDefaultInstance();
        reopened.close();
        assertNotSame("a call left the Realm open", held, reopened);
    }
}
