package com.norlatro.layout.bean.welfare;

public class WelfareRoleItemBean {
    private String role_id;
    private String server_num;
    private String server_name;
    private String role_name;

    public String getRole_id() {
        return role_id;
    }

    public String getServer_num() {
        return server_num;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRole_name() {
        return role_name;
    }
}
