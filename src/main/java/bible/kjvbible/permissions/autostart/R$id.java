package bible.kjvbible.permissions.autostart;

/**
 * View ids that the permission layouts and the code looking up views must share.
 */
public final class R$id {
   /**
    * Changing a value breaks lookups in every layout that declares this id.
    */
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
