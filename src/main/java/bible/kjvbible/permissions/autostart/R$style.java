package bible.kjvbible.permissions.autostart;

/**
 * Style and theme resource ids for the dialogs and activities of the permission screens.
 */
public final class R$style {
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
