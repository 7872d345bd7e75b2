package bible.kjvbible.permissions.autostart;

/**
 * Drawable resource ids for icons, backgrounds and selectors on the permission screens.
 */
public final class R$drawable {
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
   /**
    * The _normal, _pressed and _disable variants belong to each perms_bg_ base name. Keep them
    * together when adding a new one.
    */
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
