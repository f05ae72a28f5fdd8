/*
 * Gives string resource ids as int fields, mixing compile-time constants with blank finals set in
 * the static block, so only the latter are read from this class at run time. Values rise with
 * declaration order from 2131755008 to 2131755309.
 */
package app.resources;

/**
 * String resource ids.
 */
public abstract class StringIds {
	public static final int abc_action_bar_home_description = 2131755008;
	public static final int abc_action_bar_up_description;
	public static final int abc_action_menu_overflow_description = 2131755010;
	public static final int abc_action_mode_done = 2131755011;
	public static final int abc_activity_chooser_view_see_all;
	public static final int abc_activitychooserview_choose_application;
	public static final int abc_capital_off = 2131755014;
	public static final int abc_capital_on = 2131755015;
	/**
	 * These ten label fields, through abc_prepend_shortcut_label, take the consecutive values
	 * 2131755016 to 2131755025, all set in the static block, so none of them can be used as a
	 * switch case label.
	 */
	public static final int abc_menu_alt_shortcut_label;
	public static final int abc_menu_ctrl_shortcut_label;
	public static final int abc_menu_delete_shortcut_label;
	public static final int abc_menu_enter_shortcut_label;
	public static final int abc_menu_function_shortcut_label;
	public static final int abc_menu_meta_shortcut_label;
	public static final int abc_menu_shift_shortcut_label;
	public static final int abc_menu_space_shortcut_label;
	public static final int abc_menu_sym_shortcut_label;
	public static final int abc_prepend_shortcut_label;
	public static final int abc_search_hint = 2131755026;
	public static final int abc_searchview_description_clear = 2131755027;
	public static final int abc_searchview_description_query = 2131755028;
	public static final int abc_searchview_description_search;
	public static final int abc_searchview_description_submit = 2131755030;
	public static final int abc_searchview_description_voice = 2131755031;
	public static final int abc_shareactionprovider_share_with = 2131755032;
	public static final int abc_shareactionprovider_share_with_application = 2131755033;
	public static final int abc_toolbar_collapse_description = 2131755034;
	/**
	 * Jumps from 2131755034 to 2131755284, then to 2131755309 on the next line; the values between
	 * have no field in this class.
	 */
	public static final int search_menu_title = 2131755284;
	public static final int status_bar_notification_info_overflow = 2131755309;

	// Assigned here rather than inline, so these are not compile-time constants.
	static {
	    abc_action_bar_up_description = 2131755009;
	    abc_activity_chooser_view_see_all = 2131755012;
	    abc_activitychooserview_choose_application = 2131755013;
	    abc_menu_alt_shortcut_label = 2131755016;
	    abc_menu_ctrl_shortcut_label = 2131755017;
	    abc_menu_delete_shortcut_label = 2131755018;
	    abc_menu_enter_shortcut_label = 2131755019;
	    abc_menu_function_shortcut_label = 2131755020;
	    abc_menu_meta_shortcut_label = 2131755021;
	    abc_menu_shift_shortcut_label = 2131755022;
	    abc_menu_space_shortcut_label = 2131755023;
	    abc_menu_sym_shortcut_label = 2131755024;
	    abc_prepend_shortcut_label = 2131755025;
	    abc_searchview_description_search = 2131755029;
	}
}
