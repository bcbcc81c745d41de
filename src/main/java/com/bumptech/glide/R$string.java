/*
 * Publishes a table of named integer constants as static fields of a class that cannot be
 * instantiated, so other code reads them by field name, such as R$string.abc_search_hint. The
 * class holds no logic, and every field is public, static and not final, so any code can reassign
 * a value at runtime and later readers see the change.
 */
package com.bumptech.glide;

/**
 * Declared final so it cannot be subclassed, and with the private constructor it serves only as a
 * holder of static values.
 */
public final class R$string {
   /**
    * Field order carries no meaning, and no two fields share a value.
    */
   public static int status_bar_notification_info_overflow = 2132017912;
   public static int abc_action_menu_overflow_description = 2132017161;
   public static int abc_menu_delete_shortcut_label = 2132017169;
   public static int abc_searchview_description_submit = 2132017181;
   public static int abc_shareactionprovider_share_with_application = 2132017184;
   public static int abc_action_bar_up_description = 2132017160;
   public static int abc_menu_ctrl_shortcut_label = 2132017168;
   public static int abc_menu_meta_shortcut_label = 2132017172;
   public static int abc_menu_sym_shortcut_label = 2132017175;
   public static int abc_searchview_description_voice = 2132017182;
   public static int abc_shareactionprovider_share_with = 2132017183;
   public static int abc_toolbar_collapse_description = 2132017185;
   public static int abc_activity_chooser_view_see_all = 2132017163;
   public static int abc_menu_enter_shortcut_label = 2132017170;
   public static int abc_menu_shift_shortcut_label = 2132017173;
   public static int abc_prepend_shortcut_label = 2132017176;
   public static int search_menu_title = 2132017838;
   public static int abc_action_bar_home_description = 2132017159;
   public static int abc_action_mode_done = 2132017162;
   public static int abc_activitychooserview_choose_application = 2132017164;
   public static int abc_capital_off = 2132017165;
   public static int abc_menu_space_shortcut_label = 2132017174;
   public static int abc_searchview_description_clear = 2132017178;
   public static int abc_search_hint = 2132017177;
   public static int abc_menu_alt_shortcut_label = 2132017167;
   public static int abc_menu_function_shortcut_label = 2132017171;
   public static int abc_searchview_description_query = 2132017179;
   public static int abc_capital_on = 2132017166;
   public static int abc_searchview_description_search = 2132017180;

   /**
    * Kept private and empty so no instance is created, since all fields are reached statically.
    */
   private R$string() {
   }
}
