package bible.kjvbible.permissions.autostart;

/**
 * Layout resource ids for the permission guides, dialogs and toolbar.
 */
public final class R$layout {
   public static int perms_act_auto_start_guide_hw = 2131558991;
   public static int perms_act_auto_start_guide_oppo = 2131558992;
   public static int perms_act_auto_start_guide_other = 2131558993;
   public static int perms_act_guide_usage = 2131558994;
   public static int perms_dialog_autostart_perm = 2131558995;
   public static int perms_dialog_notice_perm = 2131558996;
   public static int perms_dialog_perm_user_check = 2131558997;
   public static int perms_layout_base_toolbar = 2131558998;
}
