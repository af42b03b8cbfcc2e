/*
 * Carries one game role's data for a role event report. role_type is meant to hold one of the
 * TYPE_ constants, which classify the event as unknown, role creation, entering the game, a
 * level-up or exiting. role_type_hint is a fixed descriptive text with no getter or setter, and it
 * only appears in toString. All fields use wrapper types, so any value left unset is null rather
 * than zero, except role_balence, which starts at 0.
 */
package com.lanritra.basicprj.bean;

public class RoleInfoBean {
    /**
     * Values intended for role_type; setRole_type does not check that a value is one of these.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CREATE_ROLE = 1;
    public static final int TYPE_ENTER_GAME = 2;
    public static final int TYPE_LEVEL_UP = 3;
    public static final int TYPE_EXIT_GAME = 4;
    /**
     * Has no accessor, and nothing here changes it; it only appears first in the toString output.
     */
    private String role_type_hint = "数据类型，0未知，1为创建角色，2为进入游戏，3为角色升级，4为退出" ;
    /**
     * A boxed Integer, so it stays null until set; unboxing it into an int while null throws
     * NullPointerException.
     */
    private Integer role_type;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_sex;
    private Integer role_level;
    private String role_level_name;
    /**
     * The only data field with an initial value, 0; setRole_balence can still replace it with
     * null.
     */
    private Float role_balence = 0f;
    /**
     * Both timestamps are boxed Longs that stay null until set, while roleCreateTime below is held
     * as a String.
     */
    private Long rolelevel_ctime;
    private Long rolelevel_mtime;
    private String roleCreateTime;

    public Integer getRole_type() {
        return role_type;
    }

    public void setRole_type(Integer role_type) {
        this.role_type = role_type;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public Integer getRole_level() {
        return role_level;
    }

    public void setRole_level(Integer role_level) {
        this.role_level = role_level;
    }

    public Float getRole_balence() {
        return role_balence;
    }

    public void setRole_balence(Float role_balence) {
        this.role_balence = role_balence;
    }

    public String getRole_level_name() {
        return role_level_name;
    }

    public void setRole_level_name(String role_level_name) {
        this.role_level_name = role_level_name;
    }

    public String getRole_sex() {
        return role_sex;
    }

    public void setRole_sex(String role_sex) {
        this.role_sex = role_sex;
    }

    public Long getRolelevel_ctime() {
        return rolelevel_ctime;
    }

    public void setRolelevel_ctime(Long rolelevel_ctime) {
        this.rolelevel_ctime = rolelevel_ctime;
    }

    public Long getRolelevel_mtime() {
        return rolelevel_mtime;
    }

    public void setRolelevel_mtime(Long rolelevel_mtime) {
        this.rolelevel_mtime = rolelevel_mtime;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    @Override
    public String toString() {
        // Null fields are printed as the text null, and the fixed hint string is printed before
        // the data fields.
        return "RoleInfoBean{" +
                "role_type_hint='" + role_type_hint + '\'' +
                ", role_type=" + role_type +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_sex='" + role_sex + '\'' +
                ", role_level=" + role_level +
                ", role_level_name='" + role_level_name + '\'' +
                ", role_balence=" + role_balence +
                ", rolelevel_ctime=" + rolelevel_ctime +
                ", rolelevel_mtime=" + rolelevel_mtime +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                '}';
    }
}
