package com.calrizo.webshell.dldl.tmjh.xuanzang431;

public final class R {

    public static final class array {
        public static final int index_titles = 2130771968;
    }

    public static final class color {
        public static final int app_theme_action_bar_color = 2130837504;
        public static final int app_theme_background_color = 2130837505;
        public static final int app_theme_common_color = 2130837506;
        public static final int app_theme_text_content_color = 2130837507;
        public static final int black = 2130837508;
        public static final int colorAccent = 2130837509;
        public static final int colorPrimary = 2130837510;
        public static final int colorPrimaryDark = 2130837511;
        public static final int red_fa8333 = 2130837512;
        public static final int tran = 2130837513;
        public static final int white_e8e8e9 = 2130837514;
        public static final int white_smoke = 2130837515;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130903040;
        public static final int activity_vertical_margin = 2130903041;
    }

    public static final class drawable {
        public static final int color_progressbar = 2130968576;
        public static final int filechooser = 2130968577;
        public static final int fullscreen = 2130968578;
        public static final int function = 2130968579;
        public static final int ic_launcher = 2130968580;
        public static final int ic_warn = 2130968581;
        public static final int layer_html_progress = 2130968582;
        public static final int ouni_loading_01 = 2130968583;
        public static final int ouni_loading_02 = 2130968584;
        public static final int ouni_loading_03 = 2130968585;
        public static final int ouni_loading_04 = 2130968586;
        public static final int ouni_loading_05 = 2130968587;
        public static final int ouni_loading_06 = 2130968588;
        public static final int ouni_loading_07 = 2130968589;
        public static final int ouni_loading_08 = 2130968590;
        public static final int ouni_loading_09 = 2130968591;
        public static final int ouni_updata_background = 2130968592;
        public static final int ouni_updata_bt = 2130968593;
        public static final int ouni_updata_icon = 2130968594;
        public static final int ouni_updata_loading = 2130968595;
        public static final int ouni_updata_loading1 = 2130968596;
        public static final int ouni_updata_loading2 = 2130968597;
        public static final int ouni_upload_loading = 2130968598;
        public static final int ouni_upload_loading_bg = 2130968599;
        public static final int search = 2130968600;
        public static final int tbsvideo = 2130968601;
        public static final int tbsweb = 2130968602;
        public static final int theme_adrbar_btn_refresh_normal0 = 2130968603;
        public static final int theme_menu_btn_quit_fg_normal0 = 2130968604;
        public static final int theme_toolbar_btn_back_fg_normal0 = 2130968605;
        public static final int theme_toolbar_btn_cleardata_normal0 = 2130968606;
        public static final int theme_toolbar_btn_forward_fg_normal0 = 2130968607;
        public static final int theme_toolbar_btn_home_fg_normal2 = 2130968608;
        public static final int theme_toolbar_btn_menu_fg_normal = 2130968609;
        public static final int theme_toolbar_btn_menu_fg_pressed = 2130968610;
        public static final int theme_toolbar_btn_openfile_normal0 = 2130968611;
        public static final int theme_toolbar_btn_testprocesses_fg_normal0 = 2130968612;
        public static final int theme_toolbar_btn_testwebviews_fg_normal0 = 2130968613;
    }

    public static final class id {
        public static final int Item_bt = 2131034112;
        public static final int Item_text = 2131034113;
        public static final int btnBack1 = 2131034114;
        public static final int btnExit1 = 2131034115;
        public static final int btnForward1 = 2131034116;
        public static final int btnGo1 = 2131034117;
        public static final int btnHome1 = 2131034118;
        public static final int btnMore = 2131034119;
        public static final int editUrl1 = 2131034120;
        public static final int first_Text = 2131034121;
        public static final int fr_danmu = 2131034122;
        public static final int frame_web_video = 2131034123;
        public static final int full_sys_web_webview = 2131034124;
        public static final int full_web_webview = 2131034125;
        public static final int gif_loading = 2131034126;
        public static final int item_grid = 2131034127;
        public static final int iv_background = 2131034128;
        public static final int iv_loading_background = 2131034129;
        public static final int layout_loading = 2131034130;
        public static final int layout_web = 2131034131;
        public static final int logView1 = 2131034132;
        public static final int main_layout = 2131034133;
        public static final int navigation1 = 2131034134;
        public static final int ouni_auth_bottom_tip1 = 2131034135;
        public static final int ouni_auth_bottom_tip2 = 2131034136;
        public static final int ouni_auth_bottom_tip3 = 2131034137;
        public static final int ouni_auth_bottom_tip4 = 2131034138;
        public static final int ouni_auth_logo = 2131034139;
        public static final int ouni_auth_logolayout = 2131034140;
        public static final int ouni_auth_rootlayout = 2131034141;
        public static final int ouni_auth_tip1 = 2131034142;
        public static final int ouni_auth_tip2 = 2131034143;
        public static final int ouni_auth_tip3 = 2131034144;
        public static final int ouni_auth_tip4 = 2131034145;
        public static final int ouni_auth_tiplayout = 2131034146;
        public static final int ouni_auth_tiplayout_bottom = 2131034147;
        public static final int ouni_updata_content = 2131034148;
        public static final int ouni_updata_download = 2131034149;
        public static final int ouni_updata_loading_img = 2131034150;
        public static final int ouni_updata_real = 2131034151;
        public static final int ouni_updata_speed = 2131034152;
        public static final int ouni_updata_sum = 2131034153;
        public static final int ouni_upload_loading_iv = 2131034154;
        public static final int ouni_upload_loading_llay = 2131034155;
        public static final int ouni_upload_loading_tv = 2131034156;
        public static final int progressBar1 = 2131034157;
        public static final int text = 2131034158;
        public static final int tip = 2131034159;
        public static final int toolbar1 = 2131034160;
        public static final int webView1 = 2131034161;
        public static final int web_filechooser = 2131034162;
    }

    public static final class layout {
        public static final int activity_main = 2131099648;
        public static final int activity_main_advanced = 2131099649;
        public static final int filechooser_layout = 2131099650;
        public static final int fullscreen_sys_web = 2131099651;
        public static final int fullscreen_web = 2131099652;
        public static final int function_block = 2131099653;
        public static final int main_layout = 2131099654;
        public static final int main_test = 2131099655;
        public static final int ouni_auth_layout = 2131099656;
        public static final int ouni_updata_layout = 2131099657;
        public static final int ouni_upload_loading_view = 2131099658;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131165184;
    }

    public static final class string {
        public static final int action_settings = 2131230720;
        public static final int app_name = 2131230721;
        public static final int hello_world = 2131230722;
        public static final int tag = 2131230723;
        public static final int tip = 2131230724;
        public static final int title_activity_mini_qb = 2131230725;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }

    public static final class xml {
        public static final int ouni_file_paths = 2131361792;
    }
}
