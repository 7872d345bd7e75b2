package bible.kjvbible.permissions.autostart;

/**
 * Color resource ids. Both prefixes, perms_ and prems_, are in use, so match names exactly.
 */
public final class R$color {
   /**
    * Every field here is static and not final. Callers read each value when it runs, and it is
    * never copied in at compile time.
    */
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
