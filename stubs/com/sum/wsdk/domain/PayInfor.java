/*
 * Stand-in for the wsdk channel SDK's pay request (see WsdkManger): it keeps what it is given.
 */
package com.sum.wsdk.domain;

import java.util.HashMap;
import java.util.Map;

public class PayInfor {
    private final Map<String, Object> values = new HashMap<>();

    public void setAmount(float v) { values.put("amount", v); }
    public void setPrice(float v) { values.put("price", v); }
    public void setCount(int v) { values.put("count", v); }
    public void setCpOrderID(String v) { values.put("cpOrderID", v); }
    public void setExtrasParams(String v) { values.put("extrasParams", v); }
    public void setGameRoleBalance(String v) { values.put("gameRoleBalance", v); }
    public void setGoodsdesc(String v) { values.put("goodsdesc", v); }
    public void setGoodsID(String v) { values.put("goodsID", v); }
    public void setGoodsName(String v) { values.put("goodsName", v); }
    public void setPartyName(String v) { values.put("partyName", v); }
    public void setRoleId(String v) { values.put("roleId", v); }
    public void setRoleName(String v) { values.put("roleName", v); }
    public void setServerId(String v) { values.put("serverId", v); }
    public void setServerName(String v) { values.put("serverName", v); }
    public void setUserLevel(String v) { values.put("userLevel", v); }

    public String getCpOrderID() {
        return (String) values.get("cpOrderID");
    }
}
