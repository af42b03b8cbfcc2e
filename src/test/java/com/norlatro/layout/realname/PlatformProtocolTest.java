package com.norlatro.layout.realname;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.OnlineRateInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.welfare.WelfareRebateDetailInfo;
import com.norlatro.layout.constant.ServerConfig;
import com.norlatro.layout.storage.InterfacePreferences;
import com.norlatro.layout.storage.SecurePreferences;
import com.norlatro.layout.storage.SessionHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

import standin.PlatformEndpoints;
import standin.StandInServer;

/** The platform protocol against the stand-in: encrypted, signed requests and decrypted replies. */
@RunWith(RobolectricTestRunner.class)
public class PlatformProtocolTest {

    @Before
    public void bootstrap() throws Exception {
        StandInServer.start();
        ServerConfig.imei = "10001";
        ServerConfig.serialNumber = PlatformEndpoints.GAMES.get("10001");
        ServerConfig.appVersionCode = "1";
        ServerConfig.platformBaseUrl = "http://127.0.0.1:" + StandInServer.PORT + "/";
        SecurePreferences.initDefaultCipherConfig(RuntimeEnvironment.getApplication());
        ResultWrapper<HashMap<String, HashMap<String, String>>> tables = ServerApi.fetchPlatformInfo(
                new TypeToken<ResultWrapper<HashMap<String, HashMap<String, String>>>>() {}.getType());
        InterfacePreferences.getInstance().putAll(tables.getData().get("interfaces"));
        SecurePreferences.getInstance().putAll(tables.getData().get("secretKeys"));
        UserInfo user = new UserInfo("player1", "token1");
        user.setAccessToken("access1");
        SessionHolder.setUserInfo(user);
    }

    @After
    public void logout() {
        SessionHolder.setUserInfo(null);
    }

    @Test
    public void serverApiCallRoundTrips() throws Exception {
        PlatformEndpoints.on("GET_USER_INFO", call -> PlatformEndpoints.ok(Collections.singletonMap("nikeName",
                call.param("username") + ":" + PlatformEndpoints.password(call.param("password")))));

        ResultWrapper<UserInfo> reply = ServerApi.getUserInfo(new TypeToken<ResultWrapper<UserInfo>>() {}.getType(), "pw123");

        assertEquals("0", reply.getState());
        assertEquals("player1:pw123", reply.getData().getNikeName());
    }

    @Test
    public void rebateApiCallRoundTrips() throws Exception {
        PlatformEndpoints.on("rebateDetail", call -> {
            JsonObject query = JsonParser.parseString(call.param("queryJson")).getAsJsonObject();
            return PlatformEndpoints.ok(Collections.singletonMap("activeName",
                    query.get("playerAccount").getAsString() + "#" + query.get("activeId").getAsInt()));
        });

        ResultWrapper<WelfareRebateDetailInfo> reply = RebateApi.getRebateDetail(
                new TypeToken<ResultWrapper<WelfareRebateDetailInfo>>() {}.getType(), 7);

        assertEquals("0", reply.getState());
        assertEquals("player1#7", reply.getData().getActiveName());
    }

    @Test
    public void realNameAuthDecryptsWithTheReplysTimestamp() throws Exception {
        PlatformEndpoints.on("REPORT_BEHAVIOR_LOGIN", call -> PlatformEndpoints.ok(
                Collections.singletonMap("onlineRate", call.param("realName") + "/" + call.param("idCard"))));
        // The SDK's clock is read in GMT+8, so under UTC its timestamp is not the stand-in's.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            ResultWrapper<OnlineRateInfo> reply = RealNameAuth.verifyLogin(
                    new TypeToken<ResultWrapper<OnlineRateInfo>>() {}.getType(), "张三", "110101199001011234");

            assertEquals("0", reply.getState());
            assertEquals("张三/110101199001011234", reply.getData().getOnlineRate());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
