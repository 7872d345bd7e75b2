package bible.kjvbible.permissions.autostart;

/**
 * The R$anim … R$style files of this package as one R class, so that R.string.x and the like resolve;
 * names and values are the given ones. (A top-level R$id and a nested R.id share one binary name,
 * so the R$x files were merged here.)
 */
public final class R {
    public static final class anim {
        public static int perms_anim_no = 2130772007;
    }
    public static final class color {
        public static int perms_b1_txt_color = 2131100458;
        public static int perms_b3_txt_color = 2131100459;
        public static int perms_b5_txt_color = 2131100460;
        public static int perms_card_background = 2131100461;
        public static int perms_guide_tip_background = 2131100462;
        public static int prems_auto_hw_hint = 2131100465;
        public static int prems_c1 = 2131100466;
        public static int prems_c1_1 = 2131100467;
        public static int prems_c2 = 2131100468;
        public static int prems_c3 = 2131100469;
        public static int prems_c4 = 2131100470;
        public static int prems_c5 = 2131100471;
        public static int prems_c5_8 = 2131100472;
        public static int prems_c6 = 2131100473;
        public static int prems_c6_6 = 2131100474;
        public static int prems_i1 = 2131100475;
        public static int prems_i1_5 = 2131100476;
        public static int prems_t1 = 2131100477;
        public static int prems_t2 = 2131100478;
        public static int prems_t3 = 2131100479;
        public static int prems_t4 = 2131100480;
        public static int prems_t5 = 2131100481;
        public static int prems_t6 = 2131100482;
        public static int prems_t7 = 2131100483;
        public static int prems_translucent50 = 2131100484;
    }
    public static final class drawable {
        public static int ic_perms_about = 2131231596;
        public static int ic_perms_arrow_left = 2131231597;
        public static int ic_perms_auto_start = 2131231598;
        public static int ic_perms_close_b = 2131231599;
        public static int ic_perms_common_card = 2131231600;
        public static int ic_perms_hand = 2131231601;
        public static int ic_perms_notice = 2131231603;
        public static int ic_perms_oppo_self_start = 2131231604;
        public static int ic_perms_switch_off = 2131231605;
        public static int ic_perms_switch_on = 2131231606;
        public static int ic_perms_toobar_bg = 2131231607;
        public static int ic_perms_toolbar_normal = 2131231608;
        public static int ic_perms_toolbar_pressed = 2131231609;
        public static int perms_bg_b1 = 2131231826;
        public static int perms_bg_b1_disable = 2131231827;
        public static int perms_bg_b1_normal = 2131231828;
        public static int perms_bg_b1_pressed = 2131231829;
        public static int perms_bg_b3 = 2131231830;
        public static int perms_bg_b3_disable = 2131231831;
        public static int perms_bg_b3_normal = 2131231832;
        public static int perms_bg_b3_pressed = 2131231833;
        public static int perms_bg_b4 = 2131231834;
        public static int perms_bg_b4_disable = 2131231835;
        public static int perms_bg_b4_normal = 2131231836;
        public static int perms_bg_b4_pressed = 2131231837;
        public static int perms_bg_c2_round = 2131231838;
        public static int perms_bg_c6_round = 2131231839;
        public static int perms_default_item_selector = 2131231840;
        public static int perms_switch_selector = 2131231841;
    }
    public static final class id {
        public static int action_back = 2131361844;
        public static int action_close = 2131361852;
        public static int action_open = 2131361864;
        public static int btn_got = 2131362431;
        public static int cb_open = 2131362451;
        public static int close_tip = 2131362501;
        public static int desc = 2131362560;
        public static int hint = 2131362695;
        public static int iv_app_icon = 2131362932;
        public static int iv_close = 2131362935;
        public static int iv_hand = 2131362938;
        public static int layout_main = 2131362951;
        public static int ll_tip = 2131362969;
        public static int lottie_view = 2131362973;
        public static int permission_desc = 2131363286;
        public static int permission_name = 2131363287;
        public static int title = 2131363433;
        public static int toolbar = 2131363437;
        public static int tv_app_name = 2131363552;
        public static int tv_no = 2131363564;
        public static int tv_permission_name = 2131363565;
        public static int tv_tip1 = 2131363566;
        public static int tv_tip2 = 2131363567;
        public static int tv_title = 2131363568;
        public static int tv_yes = 2131363570;
        public static int update_content = 2131363575;
    }
    public static final class layout {
        public static int perms_act_auto_start_guide_hw = 2131558991;
        public static int perms_act_auto_start_guide_oppo = 2131558992;
        public static int perms_act_auto_start_guide_other = 2131558993;
        public static int perms_act_guide_usage = 2131558994;
        public static int perms_dialog_autostart_perm = 2131558995;
        public static int perms_dialog_notice_perm = 2131558996;
        public static int perms_dialog_perm_user_check = 2131558997;
        public static int perms_layout_base_toolbar = 2131558998;
    }
    public static final class raw {
        public static int perms_auto_start_perm = 2131820555;
        public static int perms_autostart_guide_hw_7 = 2131820556;
        public static int perms_self_start_hw = 2131820557;
    }
    public static final class string {
        public static int prems_autostart_btn_got = 2131887067;
        public static int prems_autostart_btn_opened = 2131887068;
        public static int prems_autostart_btn_unopened = 2131887069;
        public static int prems_autostart_confrim_title = 2131887070;
        public static int prems_autostart_hw_guide_content1 = 2131887071;
        public static int prems_autostart_hw_guide_content2 = 2131887072;
        public static int prems_autostart_hw_guide_content3 = 2131887073;
        public static int prems_autostart_hw_guide_content4 = 2131887074;
        public static int prems_autostart_perm_hw = 2131887079;
        public static int prems_autostart_scroll_txt = 2131887081;
        public static int prems_autostart_txt_content = 2131887082;
        public static int prems_autostart_txt_title = 2131887083;
        public static int prems_close_tips = 2131887084;
        public static int prems_notify_float_switch = 2131887085;
        public static int prems_notify_float_title = 2131887086;
        public static int prems_notify_perm_btn_go_open = 2131887087;
        public static int prems_notify_perm_title = 2131887088;
        public static int prems_notify_perm_txt = 2131887089;
        public static int prems_open_text = 2131887090;
    }
    public static final class style {
        public static int perms_DialogAnimation = 2131952808;
        public static int perms_DialogTheme = 2131952809;
        public static int perms_NoActionBar = 2131952810;
        public static int perms_T1_16 = 2131952812;
        public static int perms_T1_18 = 2131952813;
        public static int perms_T3_14 = 2131952814;
        public static int perms_T3_16 = 2131952815;
        public static int perms_TranslucentActivityStyle = 2131952816;
        public static int perms_White_16Text = 2131952817;
        public static int perms_b1 = 2131952818;
        public static int perms_b3 = 2131952819;
        public static int perms_b4 = 2131952820;
    }
}
