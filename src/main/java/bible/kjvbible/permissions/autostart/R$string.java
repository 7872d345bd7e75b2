package bible.kjvbible.permissions.autostart;

/**
 * String resource ids for the permission prompts. Names keep the prems_ prefix exactly as written.
 */
public final class R$string {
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
