package bible.kjvbible.permissions.autostart;

/**
 * Raw resource ids for files bundled for the permission guides.
 */
public final class R$raw {
   public static int perms_auto_start_perm = 2131820555;
   public static int perms_autostart_guide_hw_7 = 2131820556;
   public static int perms_self_start_hw = 2131820557;
}
