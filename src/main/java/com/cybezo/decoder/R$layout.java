/*
 * Binds each layout resource name to a fixed int, the kind of value Android's layout inflation and
 * setContentView accept. Only static final int literals appear, with no methods or shared mutable
 * state. The Java compiler inlines such constants into reading classes, so changing one here
 * without recompiling callers leaves them holding the old number.
 */
package com.cybezo.decoder;

public final class R$layout
{
	/**
	 * Values start at 2130903040, which is 0x7F030000 in the standard 0xPPTTEEEE packing: package
	 * 0x7F, type 0x03, entry 0. The 27 abc_ entries climb by one each in name order, up to
	 * 2130903066 for abc_select_dialog_material.
	 */
	public static final int abc_action_bar_title_item = 2130903040;
	public static final int abc_action_bar_up_container = 2130903041;
	public static final int abc_action_bar_view_list_nav_layout = 2130903042;
	public static final int abc_action_menu_item_layout = 2130903043;
	public static final int abc_action_menu_layout = 2130903044;
	public static final int abc_action_mode_bar = 2130903045;
	public static final int abc_action_mode_close_item_material = 2130903046;
	public static final int abc_activity_chooser_view = 2130903047;
	public static final int abc_activity_chooser_view_list_item = 2130903048;
	public static final int abc_alert_dialog_button_bar_material = 2130903049;
	public static final int abc_alert_dialog_material = 2130903050;
	public static final int abc_alert_dialog_title_material = 2130903051;
	public static final int abc_dialog_title_material = 2130903052;
	public static final int abc_expanded_menu_layout = 2130903053;
	public static final int abc_list_menu_item_checkbox = 2130903054;
	public static final int abc_list_menu_item_icon = 2130903055;
	public static final int abc_list_menu_item_layout = 2130903056;
	public static final int abc_list_menu_item_radio = 2130903057;
	public static final int abc_popup_menu_header_item_layout = 2130903058;
	public static final int abc_popup_menu_item_layout = 2130903059;
	public static final int abc_screen_content_include = 2130903060;
	public static final int abc_screen_simple = 2130903061;
	public static final int abc_screen_simple_overlay_action_mode = 2130903062;
	public static final int abc_screen_toolbar = 2130903063;
	public static final int abc_search_dropdown_item_icons_2line = 2130903064;
	public static final int abc_search_view = 2130903065;
	public static final int abc_select_dialog_material = 2130903066;
	/**
	 * From here the sequence breaks: activity_media is 2130903090, 24 above the previous entry, so
	 * values cannot be derived by position and must be copied exactly. Its namesake in R$id is a
	 * different number.
	 */
	public static final int activity_media = 2130903090;
	public static final int controlbar_layout = 2130903137;
	public static final int layout_image_page = 2130903266;
	public static final int layout_media_preview_fragment = 2130903268;
	public static final int layout_web_preview = 2130903284;
	/**
	 * notification_action through notification_template_part_time are fifteen consecutive values,
	 * 2130903325 to 2130903339, in the same order as their names.
	 */
	public static final int notification_action = 2130903325;
	public static final int notification_action_tombstone = 2130903326;
	public static final int notification_media_action = 2130903327;
	public static final int notification_media_cancel_action = 2130903328;
	public static final int notification_template_big_media = 2130903329;
	public static final int notification_template_big_media_custom = 2130903330;
	public static final int notification_template_big_media_narrow = 2130903331;
	public static final int notification_template_big_media_narrow_custom = 2130903332;
	public static final int notification_template_custom_big = 2130903333;
	public static final int notification_template_icon_group = 2130903334;
	public static final int notification_template_lines_media = 2130903335;
	public static final int notification_template_media = 2130903336;
	public static final int notification_template_media_custom = 2130903337;
	public static final int notification_template_part_chronometer = 2130903338;
	public static final int notification_template_part_time = 2130903339;
	public static final int preview_pager_item_layout = 2130903358;
	public static final int select_dialog_item_material = 2130903374;
	public static final int select_dialog_multichoice_material = 2130903375;
	public static final int select_dialog_singlechoice_material = 2130903376;
	public static final int support_simple_spinner_dropdown_item = 2130903403;
	/**
	 * textentry, 2130903407, is both the last name and the largest value in this class.
	 */
	public static final int textentry = 2130903407;
}
