/*
 * Sends ReportEvent calls of each type from the game and checks what the platform server records.
 * This covers the event names, seconds becoming milliseconds and a scaled amount, a role report
 * also saving the role with the channel's player client, and a malformed JSON report being dropped
 * without stopping later ones.
 */
package com.zaltevel.freakplanet.pookreunion;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.PlayersClient;

import org.json.JSONObject;
import org.junit.Test;

public class ReportEventTest extends GameTestBase {

    @Test
    public void eachReportTypeReachesTheServer() throws Exception {
        UnityPlayerActivity activity = startGame();
        activity.ReportEvent(2, "{}");
        activity.ReportEvent(3, "{}");
        activity.ReportEvent(4, "{\"userId\":10001}");
        activity.ReportEvent(5, "{\"userId\":10001}");
        activity.ReportEvent(6, "{}");
        // Type 7's fields come back as InfullSuccess below, type 8's as UserSet, and type 99 is
        // named by its own eventName field.
        activity.ReportEvent(7, "{\"orderNo\":\"A7\",\"currentTime\":1700000000,\"productId\":\"gem\",\"productName\":\"宝石\",\"amount\":6}");
        activity.ReportEvent(8, "{\"register_time\":1600000000,\"current_coin\":5,\"current_diamond\":7,"
                + "\"first_pay_time\":1650000000,\"last_pay_time\":1690000000,\"total_pay_amount\":30}");
        activity.ReportEvent(99, "{\"eventName\":\"OpenShop\",\"shop\":3}");
        waitFor(() -> eventNames().containsAll(java.util.List.of("GameStart", "GameEnd", "Register", "Login", "AppExit",
                "InfullSuccess", "UserSet", "OpenShop")));

        JSONObject infull = lastEvent("InfullSuccess");
        // currentTime 1700000000 in seconds is recorded as 1700000000000 ms, and amount 6 becomes
        // 600, a factor of 100.
        assertEquals(1700000000000L, infull.getLong("time"));
        assertEquals(600, infull.getJSONObject("properties").getInt("amount"));
        JSONObject userSet = lastEvent("UserSet").getJSONObject("properties");
        // The pay times are scaled from seconds to milliseconds the same way.
        assertEquals(1650000000000L, userSet.getLong("first_pay_time"));
        assertEquals(1690000000000L, userSet.getLong("last_pay_time"));
        // A custom event's extra fields, here shop, land in properties.
        assertEquals(3, lastEvent("OpenShop").getJSONObject("properties").getInt("shop"));
        assertEquals(10001, lastEvent("Register").getJSONObject("properties").getInt("userId"));
    }

    @Test
    public void aRoleReportSavesTheRoleToTheChannel() throws Exception {
        UnityPlayerActivity activity = startGame();
        login(activity);
        activity.ReportEvent(9, "{\"sendType\":\"createRole\",\"userId\":\"10001\",\"roleName\":\"勇者\",\"roleCreateTime\":1700000000}");
        AppPlayerInfo saved = PlayersClient.getSavedPlayerInfo();
        assertEquals("勇者", saved.role);
        // Neither area nor playerId is in the report, so both are filled in along the way.
        assertEquals("华为服", saved.area);
        assertEquals("player_local", saved.playerId);
    }

    @Test
    public void malformedJsonReportsNothing() throws Exception {
        UnityPlayerActivity activity = startGame();
        // Counting from the current size leaves out events from startGame and from earlier tests.
        int before = server.getEvents().size();
        activity.ReportEvent(2, "{not json");
        activity.ReportEvent(2, "{}");
        waitFor(() -> server.getEvents().size() > before);
        // After the first new event arrives, the 200 ms sleep gives a late event from the
        // malformed report a chance to show up before counting.
        Thread.sleep(200);
        // Exactly one new GameStart means the malformed report added none and the valid one after
        // it still went through.
        assertEquals(1, server.getEvents().subList(before, server.getEvents().size()).stream()
                .filter(e -> e.optString("name").equals("GameStart")).count());
    }
}
