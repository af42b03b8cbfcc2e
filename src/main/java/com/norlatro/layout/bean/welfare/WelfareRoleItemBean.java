/*
 * A read-only role record that implements IPickerViewData, so the picker library can ask it for
 * its display text. Its four fields keep their snake_case names.
 */
package com.norlatro.layout.bean.welfare;

import com.yzleru.pickwheellibrary.pickview.model.IPickerViewData;

/**
 * A role of the player; the role picker shows it as "server_name-role_name".
 */
public class WelfareRoleItemBean implements IPickerViewData {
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

    @Override
    public String getPickerViewText() {
        // Plain concatenation, so a null field prints as "null"; for example, server_name "S1"
        // with no role_name gives "S1-null".
        return server_name + "-" + role_name;
    }
}
